/*
 * Shows one brand merchant's order and lets the merchant ship it, write off or cancel write-off of
 * its goods, copy the address, call the buyer and print it. Setup reads the order id, a scanning
 * flag and a list position from the launching intent, then getDedail fetches the order and setData
 * fills the views. The order's delivery mode ("1", "2" or "3") and numeric status decide which
 * panels and buttons show. Shipping and write-off share sureDeliver and the delivery endpoint,
 * with the body fields chosen by the delivery mode. A success either reloads the detail or returns
 * a result to the caller. Bluetooth connection events arrive over EventBus and only raise toasts
 * while a print started here is pending.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.BtService;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.OrderMerchantGoodsAdapter;
import com.fenrimex.team.lexbst.ui.activity.store.widget.OrderWriteOffDialog;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.BrandOrderDetailBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.OrderChoiceStyleView;
import com.fenrimex.team.lexbst.widge.ReceiveGoodsView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.bluetooth.AppInfo;
import com.fenrimex.team.lexbst.widge.bluetooth.BluetoothController;
import com.fenrimex.team.lexbst.widge.bluetooth.SearchBluetoothActivity;
import com.fenrimex.team.lexbst.widge.bluetooth.print.PrintUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌商订单详情
 */
public class BrandOrderDetailActivity extends BluetoothActivity implements View.OnClickListener {

    private View cl_delivery, cl_user;
    private TextView tv_delivery_type, tv_delivery_num, tv_freight, tv_delivery_address, tv_delivery_method, tv_phone;
    private LinearLayout ll_more_right;
    private TextView tv_name;
    private TextView tv_order_num, tv_commission,tv_purchase_commission;
    private TextView tv_time, tv_shop_coupon, tv_actual_payment, tv_customer_remarks;
    private TextView tv_total;
    private TextView tv_contacts;
    private CircleImageView img_icon;
    private TextView tv_net_receipts;
    private TextView tv_write_off, tv_write_off_title, tv_confirm_send, tv_order_printing;
    private RecyclerView goods_recycle;
    /**
     * Read from the "order_id" extra in initView and sent with every request this screen makes.
     */
    private String order_id = "";
    private OrderMerchantGoodsAdapter orderGoodsAdapter = null;
    private View tv_copy_address;
    /**
     * Delivery mode from the last loaded order: "1" in-store use, "2" address delivery, "3"
     * neither panel shown; sureDeliver branches on it.
     */
    private String diliver = "";
    /**
     * Null until the first successful detail response, so click handlers that read the record
     * return early while it is null.
     */
    private BrandOrderDetailBean brandOrderDetailBean;
    private OrderWriteOffDialog writeOffDialog;
    /**
     * Only checked for emptiness: a non-empty value lets in-store orders with status 1 show
     * write-off buttons on their goods rows.
     */
    private String scanning;
    /**
     * List position from the caller, default 0; sent back in the result from sureData so the
     * caller can find its row.
     */
    private int position = 0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_brand_order_detail;
    }

    @Override
    protected void beforeSetView() {
        // Registration is what lets onMoonEvent receive Bluetooth events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        scanning = getIntent().getStringExtra("scanning");
        position = getIntent().getIntExtra("position", 0);
        // Order matters: initView reads order_id and binds goods_recycle, which initAdapter needs,
        // and getDedail needs both the id and the adapter that setData fills.
        initView();
        initAdapter();
        getDedail();
    }

    private void initView() {
        order_id = getIntent().getStringExtra("order_id");
        ((TextView) findViewById(R.id.title_text)).setText("订单详情");
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);

        ll_more_right = (LinearLayout) findViewById(R.id.ll_more_right);
        ll_more_right.setOnClickListener(this);
        // The generic more button is hidden and the right-hand title area is relabelled as print
        // settings; its click opens SearchBluetoothActivity.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("打印设置");
        tv_shop_coupon = (TextView) findViewById(R.id.tv_shop_coupon);
        tv_actual_payment = (TextView) findViewById(R.id.tv_actual_payment);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_delivery_method = (TextView) findViewById(R.id.tv_delivery_method);
        tv_contacts = (TextView) findViewById(R.id.tv_contacts);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        findViewById(R.id.tv_call).setOnClickListener(this);
        goods_recycle = (RecyclerView) findViewById(R.id.goods_recycle);

        img_icon = (CircleImageView) findViewById(R.id.img_icon);
        tv_commission = (TextView) findViewById(R.id.tv_commission);
        tv_purchase_commission = (TextView) findViewById(R.id.tv_purchase_commission);
        tv_confirm_send = (TextView) findViewById(R.id.tv_confirm_send);
        tv_copy_address = findViewById(R.id.tv_copy_address);
        tv_copy_address.setOnClickListener(this);
        tv_order_printing = (TextView) findViewById(R.id.tv_order_printing);
        tv_net_receipts = (TextView) findViewById(R.id.tv_net_receipts);
        tv_customer_remarks = (TextView) findViewById(R.id.tv_customer_remarks);
        tv_write_off = (TextView) findViewById(R.id.tv_write_off);
        tv_write_off_title = (TextView) findViewById(R.id.tv_write_off_title);
        tv_confirm_send.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_order_printing.setOnClickListener(this);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_delivery_num = (TextView) findViewById(R.id.tv_delivery_num);
        tv_delivery_type = (TextView) findViewById(R.id.tv_delivery_type);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_delivery_address = (TextView) findViewById(R.id.tv_delivery_address);
        cl_user = findViewById(R.id.cl_user);
        cl_delivery = findViewById(R.id.cl_delivery);
        // Runtime permission requests only exist from Android 6.0, so older versions skip the
        // call; the request code is the field declared further down, already set to 2 by its
        // initializer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
        }
    }

    private void initAdapter() {
        orderGoodsAdapter = new OrderMerchantGoodsAdapter();
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setScrollEnabled(false);
        goods_recycle.setLayoutManager(layoutManager);
        goods_recycle.setHasFixedSize(true);
        goods_recycle.setAdapter(orderGoodsAdapter);
        //核销 / 取消核销
        orderGoodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null, for example for a stale position, in which case the
                // click does nothing.
                BrandOrderDetailBean.GoodsBean goodsBean = (BrandOrderDetailBean.GoodsBean) adapter.getItem(position);
                if (null != goodsBean) {
                    // The clicked child id picks the mode: true for write-off, false for cancel.
                    // The dialog keeps the goods id and hands it back with the entered count
                    // through onWrite.
                    if (view.getId() == R.id.tv_confirm_write_off) {
                        writeOffDialog.setType(true, goodsBean.getId());
                        writeOffDialog.show();
                    } else if (view.getId() == R.id.tv_cancel_write_off) {
                        writeOffDialog.setType(false, goodsBean.getId());
                        writeOffDialog.show();
                    }
                }
            }
        });

        // The dialog is built after the item listener is set, but that listener only runs on a
        // user tap, which comes after setup.
        writeOffDialog = new OrderWriteOffDialog(this);
        writeOffDialog.setOnWriteOffListener(new OrderWriteOffDialog.OnWriteOffListener() {
            @Override
            public void onWrite(boolean type, String id, String count) {
                // Hides the keyboard the count input may have opened before a second confirmation
                // dialog appears.
                hideSoftInput();
                showDeliverDialog(type, id, count);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more_right:
                startActivity(new Intent(BrandOrderDetailActivity.this, SearchBluetoothActivity.class));
                break;
            case R.id.tv_call:
            case R.id.tv_phone:
                // Ignored until the detail has loaded, because requestPhone reads the record from
                // the bean.
                if (brandOrderDetailBean == null) {
                    return;
                }
                requestPhone();
                break;
            case R.id.tv_confirm_send:
                // This button is only visible for delivery mode "2" with status 1, so sureDeliver
                // sends the express company and tracking number fields.
                diliverDown();
                break;
            //复制
            case R.id.tv_copy_address:
                if (brandOrderDetailBean == null) {
                    return;
                }
                // The local phone here hides the field of the same name. The clipboard text is
                // name, mobile and address on three lines, e.g. "name\nmobile\naddress".
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String phone = brandOrderDetailBean.getRecord().getMobile();
                String address = brandOrderDetailBean.getRecord().getAddress();
                ClipData clipData = ClipData.newPlainText("simple text copy", brandOrderDetailBean.getRecord().getName() + "\n" + phone + "\n" + address);
                // getSystemService may return null, and then nothing is copied and no toast
                // appears.
                if (cmb != null) {
                    cmb.setPrimaryClip(clipData);
                    ToastUtil.showShortToast("已复制到剪切板");
                }
                break;

            //打印
            case R.id.tv_order_printing:
                // Set first so that onMoonEvent shows connection toasts for this print attempt.
                bluooth = 1;
                if (!CTools.isSupportBle(this)) {
                    toast("你的手机不支持蓝牙设备");
                    return;
                }
                if (brandOrderDetailBean == null) {
                    return;
                }
                // When the adapter is off, this tap only asks to enable it and prints nothing, so
                // the user must tap again once it is on.
                if (mAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    mAdapter.enable();
                } else {
                    //如果蓝牙地址为空的话 则调搜索页面
                    if (TextUtils.isEmpty(AppInfo.btAddress)) {
                        startActivity(new Intent(BrandOrderDetailActivity.this, SearchBluetoothActivity.class));
                    } else {
                        // Putting the bean in an Intent extra means BrandOrderDetailBean must be
                        // Serializable or Parcelable. BtService receives the whole loaded order
                        // with the print action.
                        Intent intent = new Intent(getApplicationContext(), BtService.class);
                        intent.putExtra("brandOrderDetailBean", brandOrderDetailBean);
                        intent.setAction("action_print_test");
                        startService(intent);
                    }
                }
                break;
        }
    }

    /**
     * 订单详情
     */
    private void getDedail() {
        // The progress shown here is closed by the callback's finish, or in the catch when the
        // body cannot be built.
        showProgress();
        try {
            JSONObject object = new JSONObject();
            // The TreeMap holds the same two pairs as the body, sorted by key (order_id before
            // token). Its hash is passed as the fourth argument, where the other requests here
            // pass an empty string.
            TreeMap<String, String> map = new TreeMap<>();
            object.put("order_id", order_id);
            object.put("token", HUtils.getToken());
            map.put("order_id", order_id);
            map.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/morder/details_v2", object.toString(), JsonEncryption.getMd5Str(map), new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void finish() {
                    // Runs whatever the outcome, so the progress is closed even when onResponse or
                    // failed ran.
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    //界面赋值
    private void setData(final String response) {
        try {
            Gson gson = BstRequestClient.getInstance().getGson();
            // First parse reads only the status code; the second parse, with the TypeToken, is
            // needed for Gson to build BrandOrderDetailBean as the typed info.
            BaseBean baseBean = gson.fromJson(response, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = gson.fromJson(response, new TypeToken<BaseBean<BrandOrderDetailBean>>() {
                }.getType());
                // Assigned before any view is filled, so an exception later in this block still
                // leaves a non-null bean for the click handlers.
                brandOrderDetailBean = (BrandOrderDetailBean) baseBean.getInfo();
                tv_name.setText(brandOrderDetailBean.getRecord().getOriginal_username());
                tv_time.setText(brandOrderDetailBean.getRecord().getCreate_time());
                // Stored in the field for the phone label below; requestPhone reads the record
                // again.
                phone = brandOrderDetailBean.getRecord().getMobile();
                // Amounts are server strings placed after a currency sign, e.g. "12.50" becomes
                // "¥12.50"; no arithmetic is done on them.
                tv_commission.setText(String.format("¥%s", brandOrderDetailBean.getRecord().getAgent_commission()));
                tv_purchase_commission.setText(String.format("¥%s", brandOrderDetailBean.getRecord().getRush_commission()));
                tv_net_receipts.setText(String.format("¥%s", brandOrderDetailBean.getRecord().getReal_income()));
                //核销时间  首先要判断该商品是否被核销了
                if (!TextUtils.isEmpty(brandOrderDetailBean.getRecord().getVerify_time())) {
                    tv_write_off.setText(brandOrderDetailBean.getRecord().getVerify_time());
                    tv_write_off.setVisibility(View.VISIBLE);
                    tv_write_off_title.setVisibility(View.VISIBLE);
                } else {
                    tv_write_off.setVisibility(View.GONE);
                    tv_write_off_title.setVisibility(View.GONE);
                }
                // A remark of "0" or empty counts as none and shows the placeholder instead.
                if (!"0".equals(brandOrderDetailBean.getRecord().getRemarks()) && !TextUtils.isEmpty(brandOrderDetailBean.getRecord().getRemarks())) {
                    tv_customer_remarks.setText(brandOrderDetailBean.getRecord().getRemarks());
                } else {
                    tv_customer_remarks.setText("暂无备注");
                }
                // Posted so it runs after layout, when getLineCount reflects the wrapped text:
                // multi-line remarks align to the start, a single line to the end.
                tv_customer_remarks.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tv_customer_remarks.getLineCount() > 1) {
                            tv_customer_remarks.setGravity(Gravity.START);
                        } else {
                            tv_customer_remarks.setGravity(Gravity.END);
                        }
                    }
                });
                tv_shop_coupon.setText(String.format("-¥%s", brandOrderDetailBean.getRecord().getCoupon_amount()));
                tv_actual_payment.setText(String.format("¥%s", brandOrderDetailBean.getRecord().getAmount()));
                tv_total.setText(String.format("¥%s", brandOrderDetailBean.getRecord().getAmount()));
                tv_order_num.setText(brandOrderDetailBean.getRecord().getOrder_sn());
                tv_phone.setText(phone);
                tv_contacts.setText(brandOrderDetailBean.getRecord().getName());
                // parseInt throws on a non-numeric status; the catch at the end then logs it, and
                // the views below keep their old state.
                int orderStatus = Integer.parseInt(brandOrderDetailBean.getRecord().getStatus());
                diliver = brandOrderDetailBean.getRecord().getDelivery();

                // In-store orders hide shipping and address panels; write-off buttons appear only
                // when status is 1 and the scanning extra was non-empty.
                if ("1".equals(diliver)) {//到店使用
                    tv_confirm_send.setVisibility(View.GONE);
                    tv_copy_address.setVisibility(View.GONE);
                    cl_delivery.setVisibility(View.GONE);
                    cl_user.setVisibility(View.VISIBLE);
                    tv_delivery_method.setText("到店使用");
                    if (orderStatus == 1) {
                        orderGoodsAdapter.setScanning(TextUtils.isEmpty(scanning)?false:true, diliver);
                    } else {
                        orderGoodsAdapter.setScanning(false, diliver);
                    }

                } else if ("2".equals(diliver)) {//地址配送

                    // Shipping and copy-address are offered only while status is 1; the delivery
                    // and user panels show in every status.
                    if (orderStatus == 1) {
                        tv_confirm_send.setVisibility(View.VISIBLE);
                        tv_copy_address.setVisibility(View.VISIBLE);

                    } else {
                        tv_confirm_send.setVisibility(View.GONE);
                        tv_copy_address.setVisibility(View.GONE);
                    }
                    cl_delivery.setVisibility(View.VISIBLE);
                    cl_user.setVisibility(View.VISIBLE);
                    orderGoodsAdapter.setScanning(false, diliver);
                    tv_delivery_address.setText(brandOrderDetailBean.getRecord().getAddress());
                    tv_delivery_address.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tv_delivery_address.getLineCount() > 1) {
                                tv_delivery_address.setGravity(Gravity.START);
                            } else {
                                tv_delivery_address.setGravity(Gravity.END);
                            }
                        }
                    });
                    tv_delivery_method.setText("地址配送");
                    // Company "0" or empty shows the no-courier text and leaves the tracking
                    // number unset; otherwise both company and number are shown.
                    if ("0".equals(brandOrderDetailBean.getRecord().getExpress_company()) || TextUtils.isEmpty(brandOrderDetailBean.getRecord().getExpress_company())) {
                        tv_delivery_type.setText("暂无快递");
                    } else {
                        tv_delivery_type.setText(brandOrderDetailBean.getRecord().getExpress_company());
                        tv_delivery_num.setText(brandOrderDetailBean.getRecord().getExpress_sn());
                    }

                    // Only the exact string "0.00" or empty counts as free shipping: "0.00" shows
                    // the free label, while "0" would show "¥0".
                    if ("0.00".equals(brandOrderDetailBean.getRecord().getDelivery_fee()) || TextUtils.isEmpty(brandOrderDetailBean.getRecord().getDelivery_fee())) {
                        tv_freight.setText("包邮");
                    } else {
                        tv_freight.setText(String.format("¥%s", brandOrderDetailBean.getRecord().getDelivery_fee()));
                    }

                } else if ("3".equals(diliver)) {
                    tv_confirm_send.setVisibility(View.GONE);
                    cl_delivery.setVisibility(View.GONE);
                    cl_user.setVisibility(View.GONE);
                    tv_copy_address.setVisibility(View.GONE);
                }

                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), brandOrderDetailBean.getRecord().getAvatar(), img_icon);
                // Print button visibility follows the numeric status; see judgeState.
                judgeState(orderStatus);
                List<BrandOrderDetailBean.GoodsBean> goodsBeans = brandOrderDetailBean.getGoods();
                // With no goods the list is hidden but the adapter keeps its previous rows.
                if (null != goodsBeans && goodsBeans.size() > 0) {
                    goods_recycle.setVisibility(View.VISIBLE);
                    orderGoodsAdapter.setNewData(goodsBeans);
                } else {
                    goods_recycle.setVisibility(View.GONE);
                }
            } else {
                // A non-zero code only shows the server message; the bean and views keep their
                // previous state.
                toast(baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认发货点击
     */
    private void diliverDown() {
        // The dialog's two strings reach sureDeliver, which in mode "2" sends them as express
        // company and tracking number.
        OrderChoiceStyleView view = new OrderChoiceStyleView(this);
        view.setCallBack(new OrderChoiceStyleView.CallBack() {
            @Override
            public void ObtainContent(String content, String content_except) {
                showProgress();
                sureDeliver(content, content_except);
            }
        });
        view.show();
    }

    /**
     * type true means write-off and goes through sureDeliver, which sends goods_id and amount
     * whenever the mode is not "2"; false cancels through cancelWrite.
     */
    private void showDeliverDialog(final boolean type, final String id, final String count) {
        ReceiveGoodsView view = new ReceiveGoodsView(BrandOrderDetailActivity.this);
        view.setUseTool(new ReceiveGoodsView.useTool() {
            @Override
            public void use() {
                // The progress shown here is closed by the finish callback of whichever request
                // runs next.
                showProgress();
                if (type) {
                    sureDeliver(id, count);
                } else {
                    cancelWrite(id, count);
                }
            }
        });
        view.setMessage(type ? "确认核销?" : "确认取消核销?");
        view.show();
    }

    /**
     * Cancels the write-off of count units of one goods item in this order.
     */
    private void cancelWrite(String id, String count) {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("goods_id", id);
            object.put("amount", count);
            object.put("order_id", order_id);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/morder/confirmationCancel", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                    // Success reloads the whole detail, so goods rows and the write-off time
                    // refresh. The server message is shown on success and on error alike.
                    if (baseBean.getCode() == 0) {
                        getDedail();
                    }
                    ToastUtil.showShortToast(baseBean.getMessage());
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * 发货 / 核销
     *
     * @param content
     * @param content_except
     */
    private void sureDeliver(String content, String content_except) {
        // Serves both shipping and write-off: the branch depends on the loaded order's delivery
        // mode, not on which dialog called it.
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            if ("2".equals(diliver)) {
                object.put("express_company", content);
                object.put("express_sn", content_except);
            } else {
                object.put("goods_id", content);
                object.put("amount", content_except);
            }

            object.put("order_id", order_id);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/morder/delivery", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    // Passes the position field from the launching intent so sureData can return
                    // it.
                    sureData(response, position);
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    //处理发货后的回调数据
    private void sureData(String response, int position) {
        // The code is read as a string and parsed, e.g. "0" means success; a missing key throws
        // JSONException and is only logged.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if (Integer.parseInt(code) == 0) {
                // When the caller passed a "type" extra, the screen returns data "1" and the
                // position with result code RESULT_CANCELED and closes. Otherwise it reloads the
                // detail in place.
                if (null != getIntent().getStringExtra("type")) {
                    Intent intent = new Intent();
                    intent.putExtra("data", "1");
                    intent.putExtra("position", position);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                } else {
                    getDedail();
                }
            } else {
                ToastUtil.showShortToast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //根据订单状态控制打印按钮的显示
    private void judgeState(int state) {
        // Statuses 1 and 3 show both the print button and the print-settings entry; 0, 2 and 4 to
        // 9 hide both; any other value leaves them unchanged.
        switch (state) {
            case 1:
                tv_order_printing.setVisibility(View.VISIBLE);
                ll_more_right.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_order_printing.setVisibility(View.VISIBLE);
                ll_more_right.setVisibility(View.VISIBLE);
                break;
            case 0:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                tv_order_printing.setVisibility(View.GONE);
                ll_more_right.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public BluetoothAdapter mAdapter;
    /**
     * 1 while a print tapped on this screen awaits a connection result, 0 otherwise; onMoonEvent
     * reads and clears it.
     */
    private int bluooth = 0;
    /**
     * Request code for the coarse-location permission asked for in initView.
     */
    public int PERMISSION_REQUEST_COARSE_LOCATION = 2;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from the printer search screen initializes the
        // controller again.
        BluetoothController.init(this);
    }

    @Override
    public void btStatusChanged(Intent i) {
        // Called by BluetoothActivity on a Bluetooth state change; the controller is initialized
        // again with the new state.
        super.btStatusChanged(i);
        BluetoothController.init(this);
    }

    /**
     * 接收蓝牙连接状态消息并提示
     *
     * @param eventConfig
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig eventConfig) {
        // Success and failure reset the flag so later events stay silent; connecting keeps it at 1
        // so the final result is still reported.
        switch (eventConfig) {
            case BLUTH_CONNECT_SUCCESS:
                if (bluooth == 1) {
                    ToastUtil.showShortToast("连接成功,开始打印");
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
                    ToastUtil.showShortToast("连接失败,请确保打印机连接...");
                    bluooth = 0;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in beforeSetView, so no events are delivered after the screen is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Empty until setData runs; the copy-address branch in onClick uses a local of the same name,
     * not this field.
     */
    private String phone = "";

    // 呼出电话
    public void requestPhone() {
        // Callers have already checked that the bean is non-null; an empty mobile opens no dialog.
        if (!TextUtils.isEmpty(brandOrderDetailBean.getRecord().getMobile())) {
            showPhoneDialog(brandOrderDetailBean.getRecord().getMobile());
        }
    }

    /**
     * 呼叫
     *
     * @param phone
     */
    private void showPhoneDialog(final String phone) {
        new TelephoneDialog(BrandOrderDetailActivity.this, phone).show();
    }


    /**
     * Reads the saved auto-connect printer. With a non-empty address it stores address and name as
     * the default device and starts BtService with the painting action; with none it does nothing.
     */
    private void conectBlu() {
        final String address = HUtils.getBluthAutoAddress();
        final String name = HUtils.getBluthAutoName();
        if (!TextUtils.isEmpty(address)) {
            PrintUtil.setDefaultBluetoothDeviceAddress(getApplicationContext(), address);
            PrintUtil.setDefaultBluetoothDeviceName(getApplicationContext(), name);
            Intent intent = new Intent(BrandOrderDetailActivity.this, BtService.class);
            intent.setAction("action_print_painting");
            startService(intent);
        }
    }
}
