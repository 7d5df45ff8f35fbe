/*
 * Shows the purchase-success screen, with a back button and two actions. Both actions close this
 * page and open DishMyShopCardActivity, so neither returns here.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;

/*
 * 购买成功页面
 */
public class DishPurchaseSuccessfulActivity extends BaseActivity implements View.OnClickListener {

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, DishPurchaseSuccessfulActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("购买成功");
        findViewById(R.id.tv_transfer_friends).setOnClickListener(this);
        findViewById(R.id.tv_recharge_balance).setOnClickListener(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_purchase_successful;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }else if (v.getId() == R.id.tv_transfer_friends || v.getId() == R.id.tv_recharge_balance){
            finish();
            DishMyShopCardActivity.getInstance(DishPurchaseSuccessfulActivity.this);
        }
    }
}
