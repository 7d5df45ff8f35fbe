/*
 * Menu screen for the personal-data collection list, where each row opens a detail screen. The
 * system permission row opens SysPermissionSetActivity, the personal row opens
 * PersonalInfoActivity and the devices row opens DevicesInfoActivity. initView registers the three
 * rows and the back button with onClick, which dispatches on the view id. getInstance starts the
 * screen from the Context it is given.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.set.SysPermissionSetActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;

public class PersonalInfoCollectedActivity extends BaseActivity implements View.OnClickListener {

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, PersonalInfoCollectedActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("个人信息收集清单");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.cl_sys).setOnClickListener(this);
        findViewById(R.id.cl_personal).setOnClickListener(this);
        findViewById(R.id.cl_devices).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each registered id maps to exactly one action; taps from any other view fall through and
        // do nothing.
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.cl_sys) {
            SysPermissionSetActivity.getInstance(this);
        } else if (v.getId() == R.id.cl_personal) {
            PersonalInfoActivity.getInstance(this);
        } else if (v.getId() == R.id.cl_devices) {
            DevicesInfoActivity.getInstance(this);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_personal_info_collected;
    }
}
