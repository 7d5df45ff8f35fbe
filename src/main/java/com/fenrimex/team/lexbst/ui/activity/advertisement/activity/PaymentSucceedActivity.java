/*
 * Shows a payment-success screen that turns the paid amount into a whole-number points reward.
 * getInstance passes the amount as the "amount" extra, and beforeSetView reads it back before
 * initView builds the text. Both back controls simply close the screen. The points-mall button
 * first posts an OrderRefreshEvent(2) on the default EventBus, then closes.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.event.OrderRefreshEvent;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;

import java.math.BigDecimal;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class PaymentSucceedActivity extends BaseActivity implements View.OnClickListener {
    private String amount;

    public static void getInstance(Context context ,String amount){
        Intent intent = new Intent(context, PaymentSucceedActivity.class);
        intent.putExtra("amount", amount);
        context.startActivity(intent);
    }
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // This must run before initView, which formats the reward text from this field.
        amount = getIntent().getStringExtra("amount");
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title_text)).setText("支付成功");
        findViewById(R.id.tv_points_mall).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_point)).setText(String.format(Locale.CHINA,"恭喜你！获得+%s积分奖励" ,getDoubleDecimal(amount).toString()));
    }

    private BigDecimal getDoubleDecimal(String amount) {
        // ROUND_DOWN at scale 0 truncates toward zero: "12.99" becomes 12 and "-3.7" becomes -3. A
        // null extra or a non-numeric string makes the BigDecimal constructor throw, and nothing
        // here catches it.
        return new BigDecimal(amount).setScale(0,BigDecimal.ROUND_DOWN);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_payment_succeed;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back||v.getId() == R.id.tv_back){
            finish();
        }else if (v.getId() == R.id.tv_points_mall){
            // The event is posted before finish(), so subscribers get it while this screen is
            // still closing.
            EventBus.getDefault().post(new OrderRefreshEvent(2));
            finish();
        }
    }
}
