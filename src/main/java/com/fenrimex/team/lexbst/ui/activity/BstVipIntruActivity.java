/*
 * Shows a static page under a translucent status bar; the back row and the system back key both
 * close it with a slide-down exit animation.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.view.View;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class BstVipIntruActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_vipintru;
    }

    @Override
    protected void beforeSetView() {
        initView();
    }


    private void initView() {
        QMUIStatusBarHelper.translucent(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_back) {
            finish();
            // Passing 0 as the enter animation keeps the revealed screen still while this one
            // plays the bottom-out exit; the call must follow finish to apply to this close.
            overridePendingTransition(0, R.anim.anim_activity_bottom_out);
        }

    }

    @Override
    public void onBackPressed() {
        // The system back key gets the same slide-down exit as the back row.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.anim_activity_bottom_out);
    }
}
