/*
 * Shows a static screen where two tappable text views open TelephoneDialog with the same
 * hard-coded number, and the back row closes the activity.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;

public class BstFranchiserActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_franchiser;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
    }

    private void initView() {
        TextView tv = findViewById(R.id.title_text);
        tv.setText("加盟热线");
        findViewById(R.id.ll_back).setOnClickListener(this);
        // The more button in the shared title bar has no use here, so it is removed from the
        // layout.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.franchiser_tv).setOnClickListener(this);
        findViewById(R.id.tv_join_line).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both views lead to the same number, and any other clicked view apart from the back row
        // is ignored.
        if (view.getId() == R.id.franchiser_tv || view.getId() == R.id.tv_join_line) {
            requestPhone("400-555-0100");
        } else if (view.getId() == R.id.ll_back) {
            finish();
        }
    }


    private void requestPhone(String phone) {
        // An empty number opens no dialog, so the call does nothing instead of showing an empty
        // dialog.
        if (!TextUtils.isEmpty(phone)) {
            showPhoneDialog(phone);
        }
    }

    private void showPhoneDialog(String phoneNumber) {
        new TelephoneDialog(this, phoneNumber).show();
    }

}
