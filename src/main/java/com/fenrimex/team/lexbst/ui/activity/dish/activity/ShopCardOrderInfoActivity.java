/*
 * Shows one order's details and lets the user act on it. The order number and list position come
 * from the launching intent, and the order is fetched from fxc/order/info. setData then fills the
 * views, and the numeric status decides which controls appear. Status 1 shows pay, cancel and a
 * countdown, and status 3 shows confirm receipt. Cancel and confirm go through a prompt dialog to
 * fxc/order/edit. A successful edit, or a return from the payment screen with data, hands the
 * position back as RESULT_OK and closes. When the countdown ends, an event is posted and a timeout
 * dialog closes the screen.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishOrderCardAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishCostPatternBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderGoodBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.GdAddressBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.OrderDetailView;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.countdowntimer.CountdownView;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

//订单详情
public class ShopCardOrderInfoActivity extends BaseActivity implements View.OnClickListener, CountdownView.OnCountdownEndListener {
    private TextView tv_status;
    private CountdownView cv_down;
    private TextView tv_status_describe;
    private DishOrderCardAdapter goodsAdapter;
    private TextView tv_order_amount;
    private TextView tv_total_num;
    private View tv_continue_pay;
    private View tv_cancel_order;
    private View v_bottom;
    private View tv_confirm_receipt;
    private TextView tv_payment_required;
    private TextView tv_order_num;
    private TextView tv_pay_type;
    private TextView tv_order_time;
    private View cl_address;
    private TextView tv_address_name;
    private TextView tv_user_name;
    private TextView tv_user_phone;
    private String order_number;
    private TextView tv_delivery_fee_title;
    private TextView tv_delivery_fee;
    /**
     * Parsed order from the info response; null until setData succeeds, which is why the pay click
     * checks it.
     */
    private DishOrderBean info;
    /**
     * Cost breakdown taken from info in setData; its total_fee is the amount handed to the payment
     * screen.
     */
    private DishCostPatternBean costPattern;
    /**
     * Caller's list index, defaulting to 0; it is only echoed back in result intents so the caller
     * knows which row changed.
     */
    private int position;
    private static final int REQUEST_ORDER_PAY_C0DE = 100;

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        order_number = getIntent().getStringExtra("order_number");
        position = getIntent().getIntExtra("position", 0);
        // initView must run before getData, because setData writes into the views that initView
        // looks up.
        initView();
        getData();
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("订单详情");

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        tv_status = findViewById(R.id.tv_status);
        cv_down = findViewById(R.id.cv_down);
        tv_status_describe = findViewById(R.id.tv_status_describe);

        RecyclerView rv_card = findViewById(R.id.rv_card);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rv_card.setLayoutManager(manager);
        // Nested scrolling is turned off, so the goods list does not scroll on its own and moves
        // with the rest of the page.
        rv_card.setNestedScrollingEnabled(false);

        goodsAdapter = new DishOrderCardAdapter();
        goodsAdapter.bindToRecyclerView(rv_card);

        tv_order_amount = findViewById(R.id.tv_order_amount);
        tv_total_num = findViewById(R.id.tv_total_num);
        tv_continue_pay = findViewById(R.id.tv_continue_pay);
        tv_continue_pay.setOnClickListener(this);
        tv_cancel_order = findViewById(R.id.tv_cancel_order);
        tv_cancel_order.setOnClickListener(this);
        v_bottom = findViewById(R.id.v_bottom);
        tv_confirm_receipt = findViewById(R.id.tv_confirm_receipt);
        tv_confirm_receipt.setOnClickListener(this);
        tv_payment_required = findViewById(R.id.tv_payment_required);
        tv_order_num = findViewById(R.id.tv_order_num);

        findViewById(R.id.tv_copy).setOnClickListener(this);
        tv_pay_type = findViewById(R.id.tv_pay_type);
        tv_order_time = findViewById(R.id.tv_order_time);

        cl_address = findViewById(R.id.cl_address);
        tv_address_name = findViewById(R.id.tv_address_name);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_phone = findViewById(R.id.tv_user_phone);
        tv_delivery_fee_title = findViewById(R.id.tv_delivery_fee_title);
        tv_delivery_fee = findViewById(R.id.tv_delivery_fee);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.tv_cancel_order) {
            showDialog("确认取消？", "cancel_order");
        } else if (v.getId() == R.id.tv_continue_pay) {
            // Until the info response has been parsed, a tap on continue-pay does nothing.
            if(info == null || costPattern == null){
                return;
            }
            Intent intent = new Intent(this, DishPaymentOrderActivity.class);
            intent.putExtra("order_id", info.getPay_order_id());
            intent.putExtra("order_num", info.getOrder_number());
            // Passes the server's total_fee string as is, not the two-decimal value shown on
            // screen.
            intent.putExtra("amount", costPattern.getTotal_fee());
            intent.putExtra("from_type", 4);
            intent.putExtra("position",position);
            startActivityForResult(intent, REQUEST_ORDER_PAY_C0DE);
        } else if (v.getId() == R.id.tv_copy) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the number received in the intent, which is also the text setData puts in
            // tv_order_num.
            ClipData mClipData = ClipData.newPlainText("simple text copy", order_number);
            // getSystemService can return null, so the toast only appears when the copy actually
            // happened.
            if (cmb != null) {
                cmb.setPrimaryClip(mClipData);
                toast("复制成功！");
            }
        } else if (v.getId() == R.id.tv_confirm_receipt) {
            showDialog("确认收货？", "confirm_delivery");
        }
    }

    /**
     * The type string becomes the request's action field; the request is sent only when the user
     * confirms in the prompt.
     */
    private void showDialog(String message, final String type) {
        PromptView promptView = new PromptView(ShopCardOrderInfoActivity.this);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                updateOrderState(type);
            }
        });
        promptView.setMessage(message);
        promptView.show();
    }

    /**
     * The failed and finish callbacks are empty, so a network error produces no message and the
     * screen stays as it was.
     */
    private void updateOrderState(final String type) {
        try {
            JSONObject json = new JSONObject();
            json.put("order_number", order_number);
            json.put("token", HUtils.getToken());
            json.put("action", type);
            json.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(ShopCardOrderInfoActivity.this, "fxc/order/edit", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    setCancelData(s, type);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles both cancel_order and confirm_delivery replies. On code 0 the caller receives the
     * position with RESULT_OK; otherwise the server message is toasted and the screen stays open.
     */
    private void setCancelData(String s, String type ) {
        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
        if (baseBean.getCode() == 0) {
            Intent intent  = new Intent();
            intent.putExtra("position",position);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }else {
            ToastUtil.showShortToast(baseBean.getMessage());
        }
    }

    private void getData() {
        try {
            JSONObject json = new JSONObject();
            json.put("order_number", order_number);
            json.put("token", HUtils.getToken());
            json.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(ShopCardOrderInfoActivity.this, "fxc/order/info", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    setData(s);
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
     * The response is parsed twice: first as a raw BaseBean to read the code, then with a
     * TypeToken to get a typed DishOrderBean. Any exception (null info, null cost pattern,
     * non-numeric status or amount) is caught and logged, leaving whatever views were already set.
     */
    private void setData(String s) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<DishOrderBean> data = BstRequestClient.getInstance().getGson()
                        .fromJson(s, new TypeToken<BaseBean<DishOrderBean>>() {
                        }.getType());
                info = data.getInfo();
                tv_order_num.setText(order_number);

                List<DishOrderGoodBean> goodsBeans = info.getDetail();

                tv_order_time.setText(info.getAdd_time());
                GdAddressBean delivery_address = info.getDelivery_address();
                // Orders without a delivery address hide the whole address block.
                if (delivery_address != null) {
                    cl_address.setVisibility(View.VISIBLE);

                    tv_address_name.setText(delivery_address.getPlace() + delivery_address.getAddress());
                    tv_user_name.setText(delivery_address.getName());
                    tv_user_phone.setText(delivery_address.getMobile());
                }else {
                    cl_address.setVisibility(View.GONE);
                }

                // Sums item counts over the goods. For example, amounts "2" and "1" give total_num
                // 3 and the text "共3件商品". An empty or missing list leaves 0, which shows as an
                // empty string and leaves the adapter unchanged.
                BigDecimal goodAmount = getDoubleDecimal("0");
                int total_num = 0;
                if (goodsBeans != null && !goodsBeans.isEmpty()) {
                    for (DishOrderGoodBean b : goodsBeans) {
                        // Amounts must be integer strings; "1.5" throws here and aborts the rest
                        // of setData.
                        total_num += Integer.parseInt(b.getAmount());
                        goodAmount = goodAmount.add(new BigDecimal(String.valueOf(b.getAmount())).multiply(getDoubleDecimal(b.getPrice())));
                    }
                    goodsAdapter.setNewData(goodsBeans);
                }
                int status = Integer.parseInt(info.getStatus());

                // Only status "1" is labelled as payment still required; every other status reads
                // as amount paid.
                tv_payment_required.setText("1".equals(info.getStatus()) ? "需付款：" : "实付款：");
                tv_total_num.setText(total_num == 0 ? "" : "共" + total_num + "件商品");
                costPattern = info.getCost_pattern();
                String delivery_fee = costPattern.getDelivery_fee();//配送费
                String total_fee = costPattern.getTotal_fee();//商品实付
                // The delivery fee row is shown only for orders of type "2", though its text is
                // set for every type.
                tv_delivery_fee_title.setVisibility("2".equals(info.getType()) ? View.VISIBLE : View.GONE);
                tv_delivery_fee.setVisibility("2".equals(info.getType()) ? View.VISIBLE : View.GONE);
                // getDoubleDecimal rounds to two places half-up, so "5" shows as ¥5.00 and "3.456"
                // as ¥3.46.
                tv_delivery_fee.setText("¥" + getDoubleDecimal(delivery_fee).toString());
                tv_order_amount.setText(getDoubleDecimal(total_fee).toString());
                // The bottom bar appears only for status 1 (pay and cancel) or status 3 (confirm
                // receipt).
                v_bottom.setVisibility(status == 3 || status == 1 ? View.VISIBLE : View.GONE);
                tv_confirm_receipt.setVisibility(status == 3 ? View.VISIBLE : View.GONE);
                tv_continue_pay.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
                tv_cancel_order.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
                cv_down.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
                tv_status.setTextColor(status == 1 ? ContextCompat.getColor(this, R.color.color_info_share) : ContextCompat.getColor(this, R.color.color_text_black));
                String payment_platform = info.getPayment_platform();//“1”微信 “2”支付宝 “3”余额
                // While unpaid (status 1) the payment method is blank. Codes "1", "2" and "3" map
                // to WeChat, Alipay and balance, and any other value shows "其他".
                tv_pay_type.setText(status == 1 ? "" : "1".equals(payment_platform) ? "微信" : "2".equals(payment_platform) ? "支付宝" : "3".equals(payment_platform) ? "余额" : "其他");
                // A status outside 1 to 4 leaves the status title and description as the layout
                // set them.
                if (status == 1 || status == 2 || status == 3 || status == 4) {
                    if (status == 1) {
                        tv_status.setText("待支付");
                        long currentTime = getTimestamp();//当前时间
                        // pay_expire_time is compared with a seconds timestamp, so the difference
                        // is in seconds and is multiplied by 1000 for the countdown. An expiry 90
                        // s ahead starts a 90,000 ms countdown. An order already past expiry gets
                        // no countdown, so onEnd and the timeout dialog never fire.
                        long time = info.getPay_expire_time() - currentTime;
                        if(time > 0){
                            cv_down.start(time * 1000);
                            cv_down.setOnCountdownEndListener(this);
                        }
                        tv_status_describe.setText("后将自动取消");
                    } else if (status == 2) {
                        tv_status.setText("已支付");
                        tv_status_describe.setText("交易成功");
                    } else if (status == 3) {
                        tv_status.setText("待收货");
                        tv_status_describe.setText("支付成功");
                    } else {
                        tv_status.setText("已完成");
                        tv_status_describe.setText("交易成功");
                    }
                }
            } else {
                toast(baseBean.getMessage());
            }
        } catch (Exception e) {
            Log.e("tag", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Throws on null or non-numeric input; setData's catch absorbs this.
     */
    private BigDecimal getDoubleDecimal(String value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Seconds since the epoch, truncated, to match the server's expiry field.
     */
    private long getTimestamp() {
        return new Date().getTime() / 1000;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_shop_card_order_info;
    }

    /**
     * resultCode is not checked: any return from the payment screen that carries data forwards its
     * position as RESULT_OK and closes. A null data intent keeps this screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_ORDER_PAY_C0DE){
            if(data == null){
                return;
            }
            int pos = data.getIntExtra("position", 0);
            Intent intent  = new Intent();
            intent.putExtra("position",pos);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void onEnd(CountdownView cv) {
        EventBus.getDefault().post(EventConfig.ORDER_PAY);
        showPayTimeoutDialog();
    }

    /**
     * Both dialog buttons close this screen, so an expired order cannot be acted on here.
     */
    private void showPayTimeoutDialog() {
        OrderDetailView orderDetailView = new OrderDetailView(ShopCardOrderInfoActivity.this);
        orderDetailView.setUseTool(new OrderDetailView.useTool() {
            @Override
            public void use() {
                finish();
            }

            @Override
            public void cance() {
                finish();
            }
        });
        orderDetailView.show();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown when the screen is destroyed; cv_down is always set by initView,
        // which runs in beforeSetView.
        super.onDestroy();
        cv_down.stop();
    }
}
