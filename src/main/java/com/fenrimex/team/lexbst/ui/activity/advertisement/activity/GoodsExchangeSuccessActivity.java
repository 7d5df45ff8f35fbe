/*
 * Shows an exchange result screen with the point figure passed in through the "point" intent
 * extra, which getInstance sets and beforeSetView reads before the views are filled.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;

import java.util.Locale;

/**
 * @description：兑换成功
 */
public class GoodsExchangeSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Value from the "point" extra, read before initView uses it.
     */
    private int point;

    public static void getInstance(Context context, int point) {
        Intent intent = new Intent(context, GoodsExchangeSuccessActivity.class);
        intent.putExtra("point", point);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_exchange_success;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Defaults to 0 when the screen is started without the extra.
        point = getIntent().getIntExtra("point", 0);
        initView();
    }

    private void initView() {
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText("兑换结果");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        TextView tv_integral = findViewById(R.id.tv_integral);
        // Locale.CHINA fixes how %d is formatted, whatever the device locale is.
        tv_integral.setText(String.format(Locale.CHINA,"%d积分",point));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }
}
