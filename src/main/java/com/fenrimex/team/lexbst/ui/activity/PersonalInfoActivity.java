/*
 * Read-only view of the personal data the app holds: nickname, avatar address shown as text, sex
 * and a masked phone number. initView reads each value from HUtils once, when the screen is set
 * up. getInstance starts the screen, and only the back button reacts to taps.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("个人信息");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_nick_name)).setText(HUtils.getUserName());
        ((TextView) findViewById(R.id.tv_portrait)).setText(HUtils.getUsetHead());
        TextView sex = findViewById(R.id.tv_sex);
        // Uses the same mapping as the settings screen: "1" shows 男, "2" shows 女, and anything
        // else, null included, shows 未知.
        if ("1".equals(HUtils.getUserSex())) {
            sex.setText("男");
        } else if ("2".equals(HUtils.getUserSex())) {
            sex.setText("女");
        } else {
            sex.setText("未知");
        }
        TextView tvPhone = findViewById(R.id.tv_phone);
        if (HUtils.isBindPhone()) {
            // Keeps the first three and last four digits of an eleven-digit run and masks the four
            // between them. For example, 12345678901 becomes 123****8901. A number with no such
            // run is shown unchanged.
            tvPhone.setText(HUtils.getUserPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        } else {
            tvPhone.setText("未获取");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_personal_info;
    }
}
