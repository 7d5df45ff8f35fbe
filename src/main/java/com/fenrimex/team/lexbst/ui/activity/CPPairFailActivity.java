/*
 * Offers a second entry. The button opens CPWriteInfoActivity with "uprank_uploadinfo" set to "2",
 * and a successful result opens CPEnterSuccessActivity and closes this screen. Cancelling brings
 * the user back here.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class CPPairFailActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pairfailed;
    }

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.cp_reenter).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    /**
     * CPEnterActivity uses the same value for the same request; it only has to be unique within
     * this activity.
     */
    private final int REQESTFORENTERCP = 10010;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cp_reenter:
                Intent rreg = new Intent(CPPairFailActivity.this, CPWriteInfoActivity.class);
                // The "2" extra marks this as a re-entry, whereas CPEnterActivity starts the same
                // activity without it.
                rreg.putExtra("uprank_uploadinfo", "2");
                startActivityForResult(rreg, REQESTFORENTERCP);
                break;
            case R.id.ll_back:
                finish();
                break;

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQESTFORENTERCP:
                Intent in = new Intent(CPPairFailActivity.this, CPEnterSuccessActivity.class);
                startActivity(in);
                // Finishing keeps this failure screen out of the back stack behind the success
                // screen.
                finish();
                break;
        }
    }
}
