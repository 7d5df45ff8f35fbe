/*
 * Shows one store order's details, looked up by the order id in the launching intent, and lets the
 * user pay, review the goods, open the shop, navigate to it or call it. beforeSetView binds the
 * views and the goods adapter, then getData posts the id and token; setData parses the reply into
 * the record and shop fields and shows or hides each section by the order's numeric status and
 * delivery mode. Click handlers and dialog callbacks read those two fields later, so they return
 * early while no reply has been parsed. For an unpaid order a countdown runs until the payment
 * deadline, and onEnd then disables paying and offers a dialog. EventBus subscribers hide the
 * bottom bar once every item is reviewed, and close the screen on a refresh event.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.AuthorPayActivity;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.evaluation.activity.EvaluateChoiceActivity;
import com.fenrimex.team.lexbst.ui.activity.evaluation.model.EvaluationGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.evaluation.model.EventCommentBus;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.UserOrderDetailGoodsAdapter;
import com.fenrimex.team.lexbst.ui.activity.store.model.UserOrderDetailBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.UserOrderDetailGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.UserOrderDetailRecordBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.UserOrderDetailShopBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.BaiBuSkipUtils;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.OrderDetailView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.BottomMenuFragment;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItem;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItemOnClickListener;
import com.fenrimex.team.lexbst.widge.countdowntimer.CountdownView;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * One instance acts as the click listener for its views, the goods item listener and the countdown
 * end listener, so every callback shares the fields below.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, CountdownView.OnCountdownEndListener {
    /**
     * Read from the "orderId" extra and never changed; it is sent in the detail request and passed
     * on to the payment and evaluation screens.
     */
    private String orderId;
    private TextView tv_total_money, tv_order_no, tv_store_name, tv_store_describle, tv_shop_name;
    private RecyclerView goodsRv;
    private TextView tv_time;
    private View v_line, cl_address, cl_code, cl_self, tv_to_evaluate;
    private TextView tv_write_off, tv_user_notes, tv_delivery_type, tv_delivery_num, tv_freight, tv_contact, tv_contact_phone, tv_address;
    private View tv_write_off_title;
    private ImageView qr_code_img;
    private TextView tv_price, tv_status;
    private TextView tv_to_pay;
    private UserOrderDetailGoodsAdapter orderGoodsAdapter;
    /**
     * Both stay null until a reply with code 0 is parsed; every handler that uses them checks for
     * null first, except the map menu callbacks, which open only after the guide click has checked
     * shop.
     */
    private UserOrderDetailShopBean shop;
    private UserOrderDetailRecordBean record;

    /**
     * Bottom bar views whose visibility setData and setState switch by order status.
     */
    private View tv_left, tv_need_pay, cl_bottom;
    private CountdownView cv_down;
    private View ll_status;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void beforeSetView() {
        // Subscribers get events only after this call; the matching unregister in onDestroy stops
        // the bus from holding a destroyed activity.
        EventBus.getDefault().register(this);
        QMUIStatusBarHelper.translucent(this);
        // Order matters: initView assigns goodsRv and orderId, initAdapter needs goodsRv, and
        // getData must come last because setData writes into these views.
        initView();
        initAdapter();
        getData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        orderId = getIntent().getStringExtra("orderId");
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("订单详情");
        tv_total_money = findViewById(R.id.tv_total_money);
        tv_order_no = findViewById(R.id.tv_order_no);
        tv_store_name = findViewById(R.id.tv_store_name);
        tv_store_describle = findViewById(R.id.tv_store_describle);
        goodsRv = findViewById(R.id.goods_recycle);
        v_line = findViewById(R.id.v_line);
        qr_code_img = findViewById(R.id.qr_code_img);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_shop_name.setOnClickListener(this);
        tv_time = findViewById(R.id.tv_time);
        cl_address = findViewById(R.id.cl_address);
        cl_code = findViewById(R.id.cl_code);
        ll_status = findViewById(R.id.ll_status);
        tv_status = findViewById(R.id.tv_status);
        tv_left = findViewById(R.id.tv_left);
        cv_down = findViewById(R.id.cv_down);
        // Needed so onEnd runs when the payment countdown reaches zero.
        cv_down.setOnCountdownEndListener(this);
        tv_to_pay = findViewById(R.id.tv_to_pay);
        tv_to_pay.setOnClickListener(this);
        cl_bottom = findViewById(R.id.cl_bottom);
        tv_need_pay = findViewById(R.id.tv_need_pay);
        tv_price = findViewById(R.id.tv_price);
        tv_to_evaluate = findViewById(R.id.tv_to_evaluate);
        tv_to_evaluate.setOnClickListener(this);
        cl_self = findViewById(R.id.cl_self);
        tv_write_off_title = findViewById(R.id.tv_write_off_title);
        tv_write_off = findViewById(R.id.tv_write_off);
        tv_user_notes = findViewById(R.id.tv_user_notes);

        tv_delivery_type = findViewById(R.id.tv_delivery_type);
        tv_delivery_num = findViewById(R.id.tv_delivery_num);
        tv_freight = findViewById(R.id.tv_freight);
        tv_contact = findViewById(R.id.tv_contact);
        tv_contact_phone = findViewById(R.id.tv_contact_phone);
        tv_address = findViewById(R.id.tv_address);


        // These views only need clicks, so they are not kept in fields.
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_guide).setOnClickListener(this);
        findViewById(R.id.tv_phone).setOnClickListener(this);

    }

    private void initAdapter() {
        orderGoodsAdapter = new UserOrderDetailGoodsAdapter();
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        // Scrolling is switched off on the custom layout manager, so the goods list does not
        // scroll on its own inside the page.
        layoutManager.setScrollEnabled(false);
        goodsRv.setLayoutManager(layoutManager);
        // Attaches the adapter to the recycler; the item listener set next reaches onItemClick.
        orderGoodsAdapter.bindToRecyclerView(goodsRv);
        orderGoodsAdapter.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item is ignored, so a click without a matching item does nothing.
        UserOrderDetailGoodsBean item = (UserOrderDetailGoodsBean) adapter.getItem(position);
        if (item != null) {
            // Only an is_active value of exactly "1" opens the panic-buy page with the extra "id";
            // any other value, null included, opens the mall detail page with the same id under
            // "good_id".
            if ("1".equals(item.getIs_active())) {
                Intent intent = new Intent(this, PanicBuyDetailActivity.class);
                intent.putExtra("id", item.getId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, IntegraMallDetailActivity_W.class);
                intent.putExtra("good_id", item.getId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_shop_name:
                // Null until the detail reply arrives, so early taps do nothing.
                if (record == null) {
                    return;
                }
                Intent i = new Intent(this, HomeStoreDetailActivity_New.class);
                // If the order's shop is the user's own shop id, type "2" is sent with the user's
                // shop id; otherwise type "1" with the order's shop id.
                if (HUtils.getShop_id().equals(record.getShop_id())) {
                    i.putExtra("type", "2");
                    i.putExtra("shop_id", HUtils.getShop_id());
                } else {
                    i.putExtra("shop_id", record.getShop_id());
                    i.putExtra("type", "1");
                }
                startActivity(i);
                break;
            case R.id.tv_guide:
                if (shop == null) {
                    return;
                }
                showDaoHangBotommMenu();
                break;
            case R.id.tv_phone:
                // Calling needs both a loaded shop and a non-empty mobile; requestPhone repeats
                // the empty check.
                if (shop == null || TextUtils.isEmpty(shop.getMobile())) {
                    return;
                }
                requestPhone(shop.getMobile());
                break;
            case R.id.tv_to_evaluate:
                if (shop == null) return;
                // With no goods there is nothing to review, so the evaluation screen is not
                // opened.
                if (orderGoodsAdapter.getData().size() <= 0) {
                    return;
                }
                List<EvaluationGoodsBean.GoodDataBean> goods = new ArrayList<>();
                EvaluationGoodsBean good = new EvaluationGoodsBean();
                // Each order item is copied into a GoodDataBean; the spec id is turned into a
                // string by concatenating with "", so 12 becomes "12".
                for (UserOrderDetailGoodsBean bean : orderGoodsAdapter.getData()) {
                    EvaluationGoodsBean.GoodDataBean goodbean = new EvaluationGoodsBean.GoodDataBean();
                    goodbean.setHas_comment(bean.getHas_comment());
                    goodbean.setId(bean.getId());
                    goodbean.setImages(bean.getImages());
                    goodbean.setName(bean.getName());
                    goodbean.setNumber(bean.getNumber());
                    goodbean.setPrice(bean.getPrice());
                    goodbean.setAttr_id(bean.getGoods_spec_id() + "");
                    goodbean.setAttr_value(bean.getAttr_values());
                    goods.add(goodbean);
                }
                good.setGoodsData(goods);
                // The order id travels inside the bean so the evaluation screen can tie reviews to
                // this order.
                good.setOrder_id(orderId);
                Intent evaluation = new Intent(this, EvaluateChoiceActivity.class);
                evaluation.putExtra("goods", good);
                evaluation.putExtra("store_name", shop.getName());
                startActivity(evaluation);
                break;
            case R.id.tv_to_pay:
                if (record == null) {
                    toast("数据异常");
                    return;
                }
                // The amount comes from the parsed record; type "200" and the title go to the
                // payment screen with the order id.
                String money = record.getAmount();
                Intent intent = new Intent(this, AuthorPayActivity.class);
                intent.putExtra("order_id", orderId);
                intent.putExtra("title", "订单支付");
                intent.putExtra("amount", "" + money);
                intent.putExtra("type", "200");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void getData() {
        try {
            // The progress shown here is closed by the callback's finish, or by the catch when
            // building the JSON or starting the request throws.
            showProgress();
            JSONObject obj = new JSONObject();
            obj.put("order_id", orderId);
            obj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/morder/details_v2", obj.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String response) {
                    // The raw reply string is handed to setData, which does all parsing and view
                    // binding.
                    setData(response);

                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    private void setData(String response) {
        try {
            // A first untyped parse only reads the code; just when it is 0 is the reply parsed
            // again with a TypeToken so info becomes a UserOrderDetailBean.
            BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (bean.getCode() == 0) {
                Type type = new TypeToken<BaseBean<UserOrderDetailBean>>() {
                }.getType();
                BaseBean<UserOrderDetailBean> Bean = BstRequestClient.getInstance().getGson().fromJson(response, type);
                UserOrderDetailBean info = Bean.getInfo();
                List<UserOrderDetailGoodsBean> goodsList = info.getGoods();
                // Stored in fields so click handlers, the countdown dialog and event subscribers
                // can read them after this method returns.
                record = info.getRecord();
                shop = info.getShop();
                tv_shop_name.setText(shop.getName());
                tv_time.setText(record.getCreate_time());
                // A null or non-numeric status throws here; the outer catch swallows it, leaving
                // the shop name and time set but the rest of the screen untouched.
                int status = Integer.parseInt(record.getStatus());
                // The adapter gets status and delivery mode before its data is replaced, so the
                // new rows bind with them.
                orderGoodsAdapter.setStatus(status, record.getDelivery());
                // A null or empty goods list hides the recycler; the divider becomes INVISIBLE,
                // keeping its space, rather than GONE.
                if (goodsList != null && goodsList.size() > 0) {
                    goodsRv.setVisibility(View.VISIBLE);
                    v_line.setVisibility(View.VISIBLE);
                    orderGoodsAdapter.setNewData(goodsList);
                } else {
                    goodsRv.setVisibility(View.GONE);
                    v_line.setVisibility(View.INVISIBLE);
                }
                // Statuses 0, 3, 7 and 9 show the status header and hide the code section; any
                // other status shows the code section, makes the header INVISIBLE and hides the
                // bottom bar.
                if (status == 0 || status == 3 || status == 7 || status == 9) {
                    cl_code.setVisibility(View.GONE);
                    ll_status.setVisibility(View.VISIBLE);
                    if (status == 0) {
                        tv_status.setText("等待支付");
                        tv_left.setVisibility(View.VISIBLE);
                        cv_down.setVisibility(View.VISIBLE);
                        cl_bottom.setVisibility(View.VISIBLE);
                        tv_need_pay.setVisibility(View.VISIBLE);
                        tv_price.setVisibility(View.VISIBLE);
                        tv_to_pay.setVisibility(View.VISIBLE);
                        tv_to_evaluate.setVisibility(View.GONE);
                        tv_price.setText("¥" + record.getAmount());
                        // Both values are in seconds: with end_stamp 1000 and now 940, time is 60,
                        // the countdown starts at 60000 ms and paying is enabled; at 0 or below
                        // start is not called and the pay button stays disabled.
                        long timestamp = getTimestamp();
                        long time = record.getEnd_stamp() - timestamp;
                        if (time > 0) {
                            cv_down.start(time * 1000);
                            setState(1);
                        } else {
                            setState(0);
                        }
                    } else {
                        tv_left.setVisibility(View.GONE);
                        cv_down.setVisibility(View.GONE);
                        // Status 3 offers the evaluate button only while the record's has_comment
                        // is below 1; statuses 7 and 9 share one label and hide the bottom bar.
                        if (status == 3) {
                            tv_status.setText("已完成");
                            if (record.getHas_comment() < 1) {
                                cl_bottom.setVisibility(View.VISIBLE);
                                tv_to_evaluate.setVisibility(View.VISIBLE);
                            } else {
                                cl_bottom.setVisibility(View.GONE);
                            }
                        } else {
                            tv_status.setText("已退款");
                            cl_bottom.setVisibility(View.GONE);
                        }
                    }
                } else {
                    cl_code.setVisibility(View.VISIBLE);
                    ll_status.setVisibility(View.INVISIBLE);
                    cl_bottom.setVisibility(View.GONE);
                }
                // An empty verify time hides both write-off views; otherwise the time is shown.
                if (TextUtils.isEmpty(record.getVerify_time())) {
                    tv_write_off_title.setVisibility(View.GONE);
                    tv_write_off.setVisibility(View.GONE);
                } else {
                    tv_write_off_title.setVisibility(View.VISIBLE);
                    tv_write_off.setVisibility(View.VISIBLE);
                    tv_write_off.setText(record.getVerify_time());
                }
                // A remark of "0" is treated like an empty one and replaced with the placeholder
                // text.
                if (!"0".equals(record.getRemarks()) && !TextUtils.isEmpty(record.getRemarks())) {
                    tv_user_notes.setText(record.getRemarks());
                } else {
                    tv_user_notes.setText("暂无备注");
                }
                // Line count is only known after layout, so the check is posted to run later: text
                // that wraps is aligned to the start, a single line to the end.
                tv_user_notes.post(new Runnable() {
                    @Override
                    public void run() {
                        //判断textview是否是单行或者多行文本
                        if (tv_user_notes.getLineCount() > 1) {
                            tv_user_notes.setGravity(Gravity.START);
                        } else {
                            tv_user_notes.setGravity(Gravity.END);
                        }
                    }
                });
                tv_total_money.setText("¥" + record.getAmount());
                tv_order_no.setText(record.getOrder_sn());
                tv_order_no.post(new Runnable() {
                    @Override
                    public void run() {
                        //判断textview是否是单行或者多行文本
                        if (tv_order_no.getLineCount() > 1) {
                            tv_order_no.setGravity(Gravity.START);
                        } else {
                            tv_order_no.setGravity(Gravity.END);
                        }
                    }
                });
                if ("1".equals(record.getDelivery())) {    //	1自提2配送3无 (用户）
                    cl_self.setVisibility(View.VISIBLE);
                    cl_address.setVisibility(View.GONE);
                    // Self-pickup shows the record's QR image with the shop name and address; the
                    // code section keeps whatever visibility the status branch gave it.
                    ImageUtil.loadImage(ApplicationUtil.getContext(), record.getApp_qrcode(), qr_code_img);
                    tv_store_name.setText(shop.getName());
                    tv_store_describle.setText(shop.getAddress());
                } else if ("2".equals(record.getDelivery())) {
                    cl_self.setVisibility(View.GONE);
                    cl_address.setVisibility(View.VISIBLE);
                    // Home delivery hides the code section for every status, overriding the status
                    // branch above.
                    cl_code.setVisibility(View.GONE);
                    tv_contact.setText(record.getName());
                    // The contact number is shown through CommonUtils.set_phone, not as stored.
                    tv_contact_phone.setText(CommonUtils.set_phone(record.getMobile()));
                    tv_address.setText(record.getAddress());
                    tv_address.post(new Runnable() {
                        @Override
                        public void run() {
                            //判断textview是否是单行或者多行文本
                            if (tv_address.getLineCount() > 1) {
                                tv_address.setGravity(Gravity.START);
                            } else {
                                tv_address.setGravity(Gravity.END);
                            }
                        }
                    });
                    // A company of "0" or empty shows the placeholder and leaves the tracking
                    // number text unchanged.
                    if (!"0".equals(record.getExpress_company()) && !TextUtils.isEmpty(record.getExpress_company())) {
                        tv_delivery_type.setText(record.getExpress_company());
                        tv_delivery_num.setText(record.getExpress_sn());
                    } else {
                        tv_delivery_type.setText("暂无快递");
                    }
                    // Only an exact "0.00" or an empty fee shows the free-shipping text; any other
                    // string, such as "0", is shown as it is.
                    if ("0.00".equals(record.getDelivery_fee()) || TextUtils.isEmpty(record.getDelivery_fee())) {
                        tv_freight.setText("包邮");
                    } else {
                        tv_freight.setText(record.getDelivery_fee());
                    }
                } else if ("3".equals(record.getDelivery())) {
                    // Mode "3" hides all three delivery-related sections; any other mode value
                    // leaves them as set above.
                    cl_address.setVisibility(View.GONE);
                    cl_self.setVisibility(View.GONE);
                    cl_code.setVisibility(View.GONE);
                }
            } else {
                // A non-zero code shows the server's message and changes no views.
                toast(bean.getMessage());
            }
        } catch (Exception e) {
            // Any parsing or binding exception is printed and swallowed, so a bad reply leaves the
            // screen partly filled.
            e.printStackTrace();
        }
    }

    /**
     * Returns whole seconds since the epoch by integer division of milliseconds, for example 5999
     * ms gives 5, matching the seconds in end_stamp.
     */
    private long getTimestamp() {
        Date date = new Date();//创建一个时间对象，获取到当前的时间
        return date.getTime() / 1000; //注意是获取 10位的时间戳（秒）
    }


    private void showPhoneDialog(String mobile) {

        // Shows a dialog built with the given number.
        TelephoneDialog dialog = new TelephoneDialog(this, mobile);
        dialog.show();
    }


    // 导航的menu
    public void showDaoHangBotommMenu() {

        // Builds a two-item bottom menu; each listener is given the fragment and its own item.
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();

        List<MenuItem> menuItemList = new ArrayList<MenuItem>();

        MenuItem gaoDeItem = new MenuItem();
        MenuItem baiduItem = new MenuItem();

        gaoDeItem.setText("高德地图");
        baiduItem.setText("百度地图");
        gaoDeItem.setStyle(MenuItem.MenuItemStyle.COMMON);
        baiduItem.setStyle(MenuItem.MenuItemStyle.COMMON);

        gaoDeItem.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, gaoDeItem) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                // The shop is read when an item is clicked; an empty address shows a toast and
                // stops, otherwise the lat and lng strings are parsed to doubles and passed to the
                // launcher.
                if (TextUtils.isEmpty(shop.getAddress())) {
                    Toast.makeText(OrderDetailActivity.this, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                BaiBuSkipUtils.getInstance().SkipGaoDe(OrderDetailActivity.this, Double.parseDouble(shop.getLat()), Double.parseDouble(shop.getLng()), shop.getLng());
            }
        });
        baiduItem.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, baiduItem) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                if (TextUtils.isEmpty(shop.getAddress())) {
                    Toast.makeText(OrderDetailActivity.this, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Same flow as the first item, but calls SkipBaidu on the launcher.
                BaiBuSkipUtils.getInstance().SkipBaidu(OrderDetailActivity.this, Double.parseDouble(shop.getLat()), Double.parseDouble(shop.getLng()), shop.getLng());

            }
        });

        // Items appear in the order added, first item on top.
        menuItemList.add(gaoDeItem);
        menuItemList.add(baiduItem);

        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(getSupportFragmentManager(), "BottomMenuFragment");


    }


    public void requestPhone(String mobile) {
        // Empty or null numbers show no dialog.
        if (!TextUtils.isEmpty(mobile)) { //判断是否有电话

            showPhoneDialog(mobile);
        }
    }


    /**
     * Runs on the main thread because it may hide views. The event's position marks that row
     * reviewed; the list collects that row plus every other row already reviewed. With three rows,
     * rows 0 and 2 reviewed and position 1, the count reaches 3, equals the row count, and the
     * bottom bar is hidden. A position outside the rows marks nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventCommentBus event) {
        if (orderGoodsAdapter.getData().size() <= 0) {
            return;
        }
        List<Integer> integers = new ArrayList<>();
        for (int i = 0; i < orderGoodsAdapter.getData().size(); i++) {
            UserOrderDetailGoodsBean bean = orderGoodsAdapter.getData().get(i);
            if (i == event.getPosition()) {
                bean.setHas_comment(1);
                integers.add(bean.getHas_comment());
            } else {
                if (bean.getHas_comment() > 0) {
                    integers.add(bean.getHas_comment());
                }
            }
        }
        if (orderGoodsAdapter.getData().size() == integers.size()) {
            // The record flag is set too, so it matches what a fresh reply for a fully reviewed
            // order would hold.
            record.setHas_comment(1);
            cl_bottom.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig config) {
        // Only REFRESH_ORDER_TITLE closes this screen; other events are ignored here.
        switch (config) {
            case REFRESH_ORDER_TITLE:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onEnd(CountdownView cv) {
        // Order of steps: other subscribers are told about ORDER_PAY first, then the pay button is
        // disabled and the follow-up dialog appears.
        EventBus.getDefault().post(EventConfig.ORDER_PAY);
        setState(0);
        showSignUpviews();
    }

    private void setState(int state) {
        // State 0 disables the pay button with the grey background, 1 enables it with the theme
        // background; any other value changes nothing.
        if (state == 0) {
            tv_to_pay.setEnabled(false);
            tv_to_pay.setBackgroundResource(R.drawable.bg_radius_22_noclick);
        } else if (state == 1) {
            tv_to_pay.setBackgroundResource(R.drawable.bg_radius_22_theme_light);
            tv_to_pay.setEnabled(true);
        }
    }

    private void showSignUpviews() {
        // Both dialog choices close this screen. use() opens the order's shop page, with type "2"
        // when it is the user's own shop and "1" otherwise; cance() only closes. Unlike the shop
        // name click, the shop id is always taken from the record.
        OrderDetailView detailView = new OrderDetailView(OrderDetailActivity.this);
        detailView.setUseTool(new OrderDetailView.useTool() {
            @Override
            public void use() {
                if (record == null) {
                    toast("数据异常");
                    return;
                }
                Intent intent = new Intent(OrderDetailActivity.this, HomeStoreDetailActivity_New.class);
                if (HUtils.getShop_id().equals(record.getShop_id())) {
                    intent.putExtra("type", "2");
                } else {
                    intent.putExtra("type", "1");
                }
                intent.putExtra("shop_id", record.getShop_id());
                startActivity(intent);
                finish();
            }

            @Override
            public void cance() {
                finish();
            }
        });
        detailView.show();
    }
}
