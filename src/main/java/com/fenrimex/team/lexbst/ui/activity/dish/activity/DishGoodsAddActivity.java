/*
 * Shows the new-product screen of the takeaway goods management section. beforeSetView styles the
 * status bar with dark icons, then sets the title, hides the ll_more view and makes the ll_back
 * view close the activity.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;

/**
 * 外卖-商品管理-新建商品
 */
public class DishGoodsAddActivity extends BaseActivity implements View.OnClickListener{
    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity. Each call starts a new
     * instance.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, DishGoodsAddActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_goods_add;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("新建商品");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
