/*
 * Shows one table's cart order, loaded by the cart_id extra, and lets staff take payment, add or
 * return dishes, revoke the order, or print a receipt over Bluetooth. beforeSetView registers for
 * EventBus events, binds the views, builds the goods list, sends the detail request and creates
 * the payment popup. The parsed response is kept in brandDeskDetailBean, which the click handlers
 * and payment callbacks read later. check_state then switches the header and bottom bar by order
 * status, and jussage_list_data decides whether the list starts folded to three rows. EventBus
 * events can close the screen, reload it, or report printer connection progress while a print is
 * pending.
 */
package com.fenrimex.team.lexbst.ui.activity.desk.store;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.BtService;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.desk.user.DeskUserPlaceActivity;
import com.fenrimex.team.lexbst.ui.activity.store.BluetoothActivity;
import com.fenrimex.team.lexbst.ui.bean.BrandDeskDetailBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.DeleteDeskView;
import com.fenrimex.team.lexbst.widge.PayStylePop;
import com.fenrimex.team.lexbst.widge.ResizeRecyclerView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.bluetooth.AppInfo;
import com.fenrimex.team.lexbst.widge.bluetooth.BluetoothDeshController;
import com.fenrimex.team.lexbst.widge.bluetooth.SearchBluetoothActivity;
import com.fenrimex.team.lexbst.widge.bluetooth.print.PrintUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DeskStoreOrderDetailActivity extends BluetoothActivity implements View.OnClickListener {
    private LinearLayout ll_more;
    private LinearLayout desk_order_payed, desk_order_nopay, no_order_sn_ll, food_book_ll, add_ll, cancellations_ll, complete_ll;
    private FrameLayout bottom_view;
    private TextView order_num, order_time, tv_user_pay_money, tv_user_coupon, tv_user_note, tv_collect_money, desk_num, tv_dddd, tv_print
            , tv_invoicing_time, tv_user_really_money;
    private ImageView img_state, img_show;
    private ResizeRecyclerView goods_recycle;
    private GoodsAdapter goodsAdapter;
    /**
     * Starts as "" but is replaced in initView by the intent extra, which is null when the extra
     * is absent.
     */
    private String cart_id = "";
    private PayStylePop payStylePop;
    /**
     * Null until setData parses a response; each reload replaces it, and the click handlers read
     * table, shop and money values from it.
     */
    private BrandDeskDetailBean brandDeskDetailBean = null;
    private LinearLayout net_ll;
    /**
     * State of the fold button: 0 means the next tap expands the goods list, 1 means it collapses
     * it.
     */
    private int state = 0;
    public BluetoothAdapter mAdapter;
    /**
     * Request code handed to requestPermissions for the coarse location request.
     */
    public int PERMISSION_REQUEST_COARSE_LOCATION = 2;
    /**
     * Set to 1 when print is tapped; onMoonEvent shows connection toasts only while it is 1, and
     * clears it on success or failure.
     */
    private int bluooth = 0;

    @Override
    protected void beforeSetView() {
        // Paired with the unregister in onDestroy, so events arrive only while this screen exists.
        EventBus.getDefault().register(this);
        initView();
        // The adapter is created before the request is sent, so setData always finds goodsAdapter
        // when the response arrives.
        initAdapter();
        getData();
        initPop();
        // Runtime permission requests exist only from API 23; earlier versions grant declared
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
        }
    }

    private void initView() {
        // Every later request and intent reuses this value.
        cart_id = getIntent().getStringExtra("cart_id");
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("台桌详情");
        net_ll = (LinearLayout) findViewById(R.id.net_ll);
        desk_order_payed = (LinearLayout) findViewById(R.id.desk_order_payed);
        desk_order_nopay = (LinearLayout) findViewById(R.id.desk_order_nopay);
        bottom_view = (FrameLayout) findViewById(R.id.bottom_view);
        no_order_sn_ll = (LinearLayout) findViewById(R.id.no_order_sn_ll);
        goods_recycle = (ResizeRecyclerView) findViewById(R.id.goods_recycle);
        order_num = (TextView) findViewById(R.id.order_num);
        order_time = (TextView) findViewById(R.id.order_time);
        desk_num = (TextView) findViewById(R.id.desk_num);
        tv_user_pay_money = (TextView) findViewById(R.id.tv_user_pay_money);
        tv_user_coupon = (TextView) findViewById(R.id.tv_user_coupon);
        tv_user_note = (TextView) findViewById(R.id.tv_user_note);
        tv_collect_money = (TextView) findViewById(R.id.tv_collect_money);
        img_state = (ImageView) findViewById(R.id.img_state);
        img_show = (ImageView) findViewById(R.id.img_show);
        food_book_ll = (LinearLayout) findViewById(R.id.food_book_ll);
        add_ll = (LinearLayout) findViewById(R.id.add_ll);
        tv_dddd = (TextView) findViewById(R.id.tv_dddd);
        cancellations_ll = (LinearLayout) findViewById(R.id.cancellations_ll);
        complete_ll = (LinearLayout) findViewById(R.id.complete_ll);
        tv_print = (TextView) findViewById(R.id.tv_print);
        tv_user_really_money = (TextView) findViewById(R.id.tv_user_really_money);
        tv_invoicing_time = (TextView) findViewById(R.id.tv_invoicing_time);

        tv_collect_money.setOnClickListener(this);
        img_show.setOnClickListener(this);
        desk_order_payed.setOnClickListener(this);
        food_book_ll.setOnClickListener(this);
        add_ll.setOnClickListener(this);
        cancellations_ll.setOnClickListener(this);
        tv_print.setOnClickListener(this);
        ll_more.setOnClickListener(this);
    }

    /**
     * Posts the token and cart_id as a JSON body to the cart detail endpoint and passes the reply
     * to setData. The progress indicator is closed in finish, and the failed callback adds nothing
     * to that. The catch closes it too if building the request throws.
     */
    private void getData() {
        showProgress();
        try {
            HashMap maps = new HashMap();
            maps.put("token", HUtils.getToken());
            maps.put("cart_id", cart_id);
            final JSONObject object = new JSONObject(maps);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/ShoppingCart/detail", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void finish() {
                    closeProgress();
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
            Gson gson = BstRequestClient.getInstance().getGson();
            // The content area is shown first and hidden again when the code is not 0 or parsing
            // throws, so it stays visible only for a good response.
            net_ll.setVisibility(View.VISIBLE);
            brandDeskDetailBean = gson.fromJson(response, BrandDeskDetailBean.class);
            if (brandDeskDetailBean.getCode() == 0) {
                String status = brandDeskDetailBean.getInfo().getStatus(); // 状态 0 已撤销 1待付款 2 已付款
                desk_num.setText("台桌编号: " + brandDeskDetailBean.getInfo().getTable_name());
                check_state(status);
                // The list is cleared first, so a reload that returns no items does not keep the
                // previous rows.
                goodsAdapter.setNewData(new ArrayList<>());
                if (brandDeskDetailBean.getInfo().getList() != null && brandDeskDetailBean.getInfo().getList().size() > 0) {
                    goodsAdapter.setNewData(brandDeskDetailBean.getInfo().getList());
                }
                jussage_list_data();
                // The order number row is hidden when order_sn is the literal text "null" or an
                // empty string.
                if (!"null".equals(brandDeskDetailBean.getInfo().getOrder_sn()) && !TextUtils.isEmpty("" + brandDeskDetailBean.getInfo().getOrder_sn())) {
                    order_num.setVisibility(View.VISIBLE);
                    order_num.setText("订单单号： " + brandDeskDetailBean.getInfo().getOrder_sn());
                } else {
                    order_num.setVisibility(View.GONE);
                }
                tv_user_pay_money.setText("¥ " + brandDeskDetailBean.getInfo().getMoney());
                // A remark of "0" is treated like an empty one and shows the placeholder text.
                if (!TextUtils.isEmpty(brandDeskDetailBean.getInfo().getRemark()) && !"0".equals(brandDeskDetailBean.getInfo().getRemark())) {
                    tv_user_note.setText(brandDeskDetailBean.getInfo().getRemark());
                } else {
                    tv_user_note.setText("暂无备注");
                }
                // String concatenation turns a null coupon_money into "null", so the first test
                // covers both a null and the literal text. The values "0.00" and "0.0" also count
                // as no coupon. For example, "5.00" is shown as "- ¥ 5.00".
                if ("null".equals("" + brandDeskDetailBean.getInfo().getCoupon_money()) || TextUtils.isEmpty("" + brandDeskDetailBean.getInfo().getCoupon_money())
                        || "0.00".equals("" + brandDeskDetailBean.getInfo().getCoupon_money()) || "0.0".equals("" + brandDeskDetailBean.getInfo().getCoupon_money())) {
                    tv_user_coupon.setText("暂未使用优惠券");
                } else {
                    tv_user_coupon.setText("- ¥ " + brandDeskDetailBean.getInfo().getCoupon_money());
                }
                tv_user_really_money.setText(" ¥ " + brandDeskDetailBean.getInfo().getReal_amount());
                tv_invoicing_time.setText(brandDeskDetailBean.getInfo().getCreate_time());
            } else {
                // A non-zero code shows the server's message and hides the content.
                toast(brandDeskDetailBean.getMessage());
                net_ll.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            net_ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_desk_store_orderdetail;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_collect_money:
                payStylePop.showPopupWindow();
                break;
            case R.id.img_show:
                // With 5 items, folded shows 3 rows; setting show to true makes getItemCount
                // return 5, and notifyDataSetChanged lays the list out again.
                if (state == 0) {
                    show = true;
                    goodsAdapter.notifyDataSetChanged();
                    img_show.setImageResource(R.drawable.desk_store_orderdetail_goods_retract);
                    state = 1;
                } else if (state == 1) {
                    show = false;
                    img_show.setImageResource(R.drawable.desk_store_orderdetail_goods_spread);
                    goodsAdapter.notifyDataSetChanged();
                    state = 0;
                }
                break;
            case R.id.food_book_ll:
                Intent book_intent = new Intent(this, FoodBackActivity.class);
                book_intent.putExtra("cart_id", cart_id);
                // Reads the loaded bean, so this relies on getData having succeeded.
                book_intent.putExtra("table_id", brandDeskDetailBean.getInfo().getTable_id());
                startActivity(book_intent);
                break;
            case R.id.add_ll:
                Intent intent = new Intent(this, DeskUserPlaceActivity.class);
                intent.putExtra("tableId", brandDeskDetailBean.getInfo().getTable_id());
                intent.putExtra("shopId", brandDeskDetailBean.getInfo().getShop_id());
                intent.putExtra("cart_id", cart_id);
                // Passes the flag "1" to the ordering screen, and adds the existing remark only
                // when it is not empty.
                intent.putExtra("addVate_store", "1");
                if (!TextUtils.isEmpty(brandDeskDetailBean.getInfo().getRemark())) {
                    intent.putExtra("addVate_store_remark", brandDeskDetailBean.getInfo().getRemark());
                }
                startActivity(intent);
                break;
            case R.id.cancellations_ll:
                showDialog();
                break;
            case R.id.tv_print:
                // 打印机打印
                bluooth = 1;
                if (!CTools.isSupportBle(this)) {
                    toast("你的手机不支持蓝牙设备");
                    return;
                }
                mAdapter = BluetoothAdapter.getDefaultAdapter();
                // When Bluetooth is off, this branch only switches it on and does not print, so
                // the user taps print again once it is on.
                if (mAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    mAdapter.enable();
                } else {
                    // Nothing happens if the detail has not loaded yet.
                    if (brandDeskDetailBean != null) {
                        // An empty saved address means no printer is chosen, so the search screen
                        // opens instead. Otherwise the bean goes to BtService as an intent extra
                        // with the print action.
                        if (!TextUtils.isEmpty(AppInfo.btAddress)) {

                            Intent intent_print = new Intent(this,
                                    BtService.class);
                            intent_print.putExtra("desk_data_bean", brandDeskDetailBean);
                            intent_print.setAction("action_print_test_two");
                            startService(intent_print);
                        } else {
                            startActivity(new Intent(this, SearchBluetoothActivity.class));
                        }
                    }
                }
                break;
            // This button is made visible only for status "2" in check_state, and it opens the
            // printer search screen.
            case R.id.ll_more:
                startActivity(new Intent(this, SearchBluetoothActivity.class));
                break;
        }
    }

    /**
     * Sets the header and bottom bar for status "0", "1" or "2". Any other value leaves the views
     * as they already were. Only status "0" changes the tv_dddd label, and status "1" leaves
     * img_state unchanged.
     */
    private void check_state(String status) {
        if ("0".equals(status)) {
            tv_dddd.setText("用户应付: ");
            bottom_view.setVisibility(View.GONE);
            order_time.setText("撤单时间： " + brandDeskDetailBean.getInfo().getCreate_time());
            complete_ll.setVisibility(View.GONE);
            img_state.setImageResource(R.drawable.desk_store_orderdetail_goods_killordered);
        } else if ("1".equals(status)) {
            bottom_view.setVisibility(View.VISIBLE);
            desk_order_payed.setVisibility(View.GONE);
            complete_ll.setVisibility(View.GONE);
            ll_more.setVisibility(View.GONE);
            desk_order_nopay.setVisibility(View.VISIBLE);
            order_time.setText("订单时间： " + brandDeskDetailBean.getInfo().getCreate_time());
        } else if ("2".equals(status)) {
            bottom_view.setVisibility(View.VISIBLE);
            desk_order_payed.setVisibility(View.VISIBLE);
            desk_order_nopay.setVisibility(View.GONE);
            complete_ll.setVisibility(View.VISIBLE);
            ll_more.setVisibility(View.VISIBLE);
            order_time.setText("订单时间： " + brandDeskDetailBean.getInfo().getCreate_time());
            img_state.setImageResource(R.drawable.desk_store_orderdetail_goods_payed);
        }
    }

    private void initAdapter() {
        goodsAdapter = new GoodsAdapter();
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this);
        // Scrolling is turned off on the layout manager, so the list does not scroll by itself
        // inside the page.
        linearLayoutManager.setScrollEnabled(false);
        goods_recycle.setLayoutManager(linearLayoutManager);
        goods_recycle.setHasFixedSize(true);
        goodsAdapter.bindToRecyclerView(goods_recycle);
    }

    /**
     * Receives the two choices from PayStylePop: cash opens CashPaymentsActivity with the cart id
     * and the order money, and collect opens PaymentCodeActivity with the cart id. Both pass the
     * cart id under the key "cate_id".
     */
    private PayStylePop.PersonalSetCallBack setCallBack = new PayStylePop.PersonalSetCallBack() {
        @Override
        public void to_wish() {
            Intent intent = new Intent(DeskStoreOrderDetailActivity.this, CashPaymentsActivity.class);
            intent.putExtra("cate_id", cart_id);
            // Concatenating with "" makes the extra a String whatever type getMoney returns.
            intent.putExtra("real_money", "" + brandDeskDetailBean.getInfo().getMoney());
            startActivity(intent);
        }

        @Override
        public void to_collect() {
            Intent intent = new Intent(DeskStoreOrderDetailActivity.this, PaymentCodeActivity.class);
            intent.putExtra("cate_id", cart_id);
            startActivity(intent);
        }
    };

    private void initPop() {
        payStylePop = new PayStylePop(this, setCallBack);
    }

    /**
     * Binds each cart item to a brand_dish_detail row. Items with is_active "1" show the activity
     * name and price and reveal goods_price_max; other items show the normal name and price.
     */
    private class GoodsAdapter extends BaseQuickAdapter<BrandDeskDetailBean.InfoBean.ListBean, BaseViewHolder> {

        GoodsAdapter() {
            super(R.layout.brand_dish_detail);
        }

        @Override
        protected void convert(BaseViewHolder helper, BrandDeskDetailBean.InfoBean.ListBean item) {
            // The logo is loaded only when images is non-null and logo is not empty.
            if (item.getImages() != null && !TextUtils.isEmpty(item.getLogo())) {
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getLogo(), (ImageView) helper.getView(R.id.icon_goods));
            }
            if (!TextUtils.isEmpty(item.getUnit())) {
                helper.setText(R.id.goods_unit, "/" + item.getUnit());
            } else {
                helper.setText(R.id.goods_unit, "");
            }
            helper.setText(R.id.goods_des, item.getName());
            helper.setText(R.id.store_goods_buy_num, "X " + item.getNumber());
            if ("1".equals(item.getIs_active())) {
                helper.setText(R.id.goods_name, item.getActivity_name());
                helper.setVisible(R.id.goods_price_max, true);
                helper.setText(R.id.goods_price, "¥ " + item.getActivity_price());
                helper.setVisible(R.id.storedetail_goods_tag_zm, false);
            } else {
                helper.setText(R.id.goods_name, item.getName());
                helper.setText(R.id.goods_price, "¥ " + item.getPrice());
                helper.setVisible(R.id.goods_price_max, false);
                helper.setVisible(R.id.storedetail_goods_tag_zm, true);
            }
            // This check runs after the is_active branch, so it decides the tag's final state.
            // Types "2", "3" and "4" always show it with their own icon, and any other type hides
            // it, overriding the branch above.
            if ("2".equals(item.getType())) {
                helper.setVisible(R.id.storedetail_goods_tag_zm, true);
                helper.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_reduction_activities);
            } else if ("3".equals(item.getType())) {
                helper.setVisible(R.id.storedetail_goods_tag_zm, true);
                helper.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_discount_activities);
            } else if ("4".equals(item.getType())) {
                helper.setVisible(R.id.storedetail_goods_tag_zm, true);
                helper.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_reduction_discount_activities);
            } else {
                helper.setVisible(R.id.storedetail_goods_tag_zm, false);
            }
        }

        /**
         * When folded, the count is capped at three: 7 items give 3 rows, and 2 items give 2.
         */
        @Override
        public int getItemCount() {
            if (show) {
                return mData.size();
            } else {
                return mData.size() <= 3 ? mData.size() : 3;
            }
        }
    }

    /**
     * Read by GoodsAdapter.getItemCount; set by jussage_list_data after each load and by the fold
     * button.
     */
    public boolean show = false;

    /**
     * With more than three items, the fold button is shown and the list starts folded. Otherwise
     * the button is hidden and show is set to true, which makes every row visible.
     */
    private void jussage_list_data() {
        if (brandDeskDetailBean.getInfo().getList().size() > 3) {
            img_show.setVisibility(View.VISIBLE);
            show = false;
            img_show.setImageResource(R.drawable.desk_store_orderdetail_goods_spread);
        } else {
            img_show.setVisibility(View.GONE);
            show = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Asks for confirmation; only delete sends the revoke request, and cance does nothing.
     */
    private void showDialog() {
        final DeleteDeskView deleteDeskView = new DeleteDeskView(this);
        deleteDeskView.setUseTool(new DeleteDeskView.useTool() {
            @Override
            public void delete() {
                cancellations_order();
            }

            @Override
            public void cance() {
            }
        });
        deleteDeskView.setMessage("确定撤销?");
        deleteDeskView.show();
    }

    /**
     * Sends table_id, cart_id and token to the revoke endpoint, with no progress indicator. When
     * the code is "0", it reloads this screen so the revoked view appears, and posts
     * DESK_STATE_LIST for other subscribers.
     */
    private void cancellations_order() {
        try {
            HashMap maps = new HashMap();
            maps.put("table_id", brandDeskDetailBean.getInfo().getTable_id());
            maps.put("cart_id", cart_id);
            maps.put("token", HUtils.getToken());
            JSONObject object = new JSONObject(maps);
            BstRequestClient.getInstance().postNoFilt(DeskStoreOrderDetailActivity.this, "/mall/ShoppingCart/revoke", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString returns the value as text even when the JSON holds a number,
                        // so a numeric 0 still matches "0".
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            getData();
                            EventBus.getDefault().post(EventConfig.DESK_STATE_LIST);
                        } else {
                            toast(jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so the handler can touch views. DESK_REFRESH closes the
     * screen, and DESK_EVENT_RETURN reloads the detail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case DESK_REFRESH:
                finish();
                break;
            case DESK_EVENT_RETURN:
                getData();
                break;
            case BLUTH_CONNECT_SUCCESS:
                // Success and failure both clear the pending flag, so later connection events stay
                // silent; the connecting event leaves it set.
                if (bluooth == 1) {
                    ToastUtil.showShortToast("连接成功,开始打印...");
                    bluooth = 0;
                }
                break;
            case BLUTH_CONNECT_CONNETING:
                if (bluooth == 1) {
                    ToastUtil.showShortToast("正在连接中...");
                    bluooth = 1;
                }
                break;
            case BLUTH_CONNECT_FAILD:
                if (bluooth == 1) {
                    ToastUtil.showShortToast("连接失败,请确保与打印机连接...");
                    bluooth = 0;
                }
                break;
        }
    }

    /**
     * Does nothing without a saved auto-connect address. Otherwise it stores that address and name
     * as PrintUtil's defaults and starts BtService with the painting action.
     */
    private void conectBlu() {
        String bluthAutoAddress = HUtils.getBluthAutoAddress();
        String bluthAutoName = HUtils.getBluthAutoName();
        if (!TextUtils.isEmpty(bluthAutoAddress)) {
            PrintUtil.setDefaultBluetoothDeviceAddress(
                    getApplicationContext(), bluthAutoAddress);
            PrintUtil.setDefaultBluetoothDeviceName(getApplicationContext(),
                    bluthAutoName);
            Intent intent = new Intent(this, BtService.class);
            intent.setAction("action_print_painting");
            startService(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Bluetooth controller is initialised again on every start of this screen.
        BluetoothDeshController.init(this);
    }

    @Override
    public void btStatusChanged(Intent intent) {
        // Runs the base handling first, then initialises the controller again after each Bluetooth
        // status change.
        super.btStatusChanged(intent);
        BluetoothDeshController.init(this);
    }
}
