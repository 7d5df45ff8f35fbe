/*
 * Shows a fixed result page after an evaluation, titled 评价结果, with back as its only control.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;

/**
 * @description：评价成功
 */
public class CommentSucceedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Despite its name, this starts the activity and returns nothing, and it puts no extras in the
     * intent.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, CommentSucceedActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_comment_succeed;
    }

    @Override
    protected void beforeSetView() {
        // This screen calls the base beforeSetView first, then sets dark status-bar text through
        // ImmersionBar before binding views.
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
    }

    private void initView() {
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText("评价结果");
        findViewById(R.id.ll_back).setOnClickListener(this);
        // The shared title bar's more button is hidden, leaving back as the only action.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }
}
