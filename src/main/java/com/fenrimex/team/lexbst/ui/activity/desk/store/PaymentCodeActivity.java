/*
 * Shows a payment QR code for a cart and polls its payment status until it is paid. A Timer fires
 * every 2 seconds on its own thread and sends a message to a main-thread Handler, which then calls
 * get_qr_data. Each poll refreshes the order amount; the first successful poll also loads the QR
 * image. Once is_pay is no longer "0", it stops the timer, posts DESK_REFRESH, opens
 * FinishPaymentActivity with the payment details and closes. The timer is cancelled on the back
 * button, on back press and in onDestroy, which also drops pending handler messages.
 */
package com.fenrimex.team.lexbst.ui.activity.desk.store;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PaymentCodeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_order_money, tv_order_state;
    private ImageView img_qrcode;
    private String cart_id = "";
    /**
     * Makes sure the QR image loads only on the first successful poll, while the amount text
     * updates on every poll.
     */
    private boolean isFirst = true;

    @Override
    protected void beforeSetView() {
        initView();
    }

    private void initView() {
        // The cart id is read from the extra named "cate_id".
        cart_id = getIntent().getStringExtra("cate_id");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("收款码");
        tv_order_money = findViewById(R.id.tv_order_money);
        tv_order_state = findViewById(R.id.tv_order_state);
        img_qrcode = findViewById(R.id.img_qrcode);

        // Polling starts only after the views are found, since each poll response writes to them.
        count_time_refresh();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_payment_code;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Cancelling before finish stops ticks that would otherwise keep polling after the
                // screen closes.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                finish();
                break;
        }
    }

    private void get_qr_data() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("token", HUtils.getToken());
            params.put("cart_id", cart_id);
            JSONObject jsonParam = new JSONObject(params);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/ShoppingCart/checkPayStatus", jsonParam.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        // A non-"0" code shows the server message; the timer keeps running, so the
                        // next tick polls again.
                        if ("0".equals(code)) {
                            JSONObject info = new JSONObject(jsonObject.getString("info"));
                            String pay_state = info.getString("is_pay");
                            // total is displayed here; real_amount is forwarded to the finish
                            // screen as "amount".
                            String payment = info.getString("total");
                            String money = info.getString("real_amount");
                            String name = info.getString("table_name");
                            String time = info.getString("time");
                            String qr_url = info.getString("qrcode");
                            tv_order_money.setText("订单金额 ¥ " + payment);
                            if (isFirst) {
                                ImageUtil.loadImage(ApplicationUtil.getContext(), qr_url, img_qrcode);
                                isFirst = false;
                            }
                            // "0" keeps the waiting text; any other is_pay value is handled as
                            // paid.
                            if ("0".equals(pay_state)) {
                                tv_order_state.setText("订单提交成功, 等待用户扫描...");
                            } else {
                                tv_order_state.setText("支付成功");
                                EventBus.getDefault().post(EventConfig.DESK_REFRESH);
                                // Cancelling here stops further polls before the next screen
                                // starts.
                                timer.cancel();
                                timer = null;
                                Intent intent = new Intent(PaymentCodeActivity.this, FinishPaymentActivity.class);
                                intent.putExtra("time", time);
                                intent.putExtra("name", name);
                                intent.putExtra("amount", money);
                                intent.putExtra("state", "1");
                                EventBus.getDefault().post(EventConfig.DESK_REFRESH);
                                startActivity(intent);
                                PaymentCodeActivity.this.finish();
                            }
                        } else {
                            toast(jsonObject.getString("message"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Both are empty, so a failed poll is simply retried on the next timer tick.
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
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so get_qr_data and its view updates run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                get_qr_data();
            }
            super.handleMessage(msg);
        }
    };

    Timer timer;
    TimerTask task;

    {
        // Timer and task are created in the instance initializer so that count_time_refresh,
        // called from initView, always has them ready; a cancelled Timer cannot be rescheduled, so
        // polling is scheduled only once per instance.
        timer = new Timer();
        // 定时轮询支付状态
        task = new TimerTask() {

            @Override
            public void run() {
                // This runs on the Timer's background thread, so it only hands off a message
                // instead of touching views or sending the request itself.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
    }

    private void count_time_refresh() {
        // First run after 200 ms, then every 2000 ms with fixed delay; each poll is asynchronous,
        // so responses can overlap if the server is slow.
        timer.schedule(task, 200, 2000);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The timer is cancelled on back and on the back button, and again in onDestroy for
        // other ways of leaving.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops poll messages still queued, so none call get_qr_data after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
