/*
 * Feedback screen: the user types text and taps submit. Empty text shows the field's hint as a
 * toast and sends nothing. Otherwise the token and text are posted to SettingsFeedback/comment. A
 * code 0 reply closes the screen, and the server's message is toasted for any reply that parses.
 */
package com.fenrimex.team.lexbst.ui.activity.set;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;

import org.json.JSONObject;

/**
 * @ClassName: PraiseSetActivity
 * @Description: 赐予好评
 */
public class PraiseSetActivity extends BaseActivity implements View.OnClickListener {

    private EditText edt_praise;

    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, PraiseSetActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_praise_set;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).
                statusBarDarkFont(true, 0.2f).
                init();
        initView();
    }

    private void initView() {
        TextView title_tex = findViewById(R.id.title_text);
        title_tex.setText("赐予好评");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        edt_praise = findViewById(R.id.edt_praise);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                // TextUtils.isEmpty only rejects zero length, so text made only of spaces passes
                // and is sent.
                if (TextUtils.isEmpty(edt_praise.getText().toString())) {
                    ToastUtil.showShortToast(edt_praise.getHint().toString());
                    break;
                }
                toSubmit();
                break;
        }
    }

    private void toSubmit() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("content", edt_praise.getText().toString());
            // No progress indicator is shown while this request is pending.
            BstRequestClient.getInstance().postNoFilt(this, "SettingsFeedback/comment", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseString) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(responseString, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            // The outer class must be named here, because a plain finish() inside
                            // the anonymous RequestCallBack would call the callback's own empty
                            // finish method.
                            PraiseSetActivity.this.finish();
                        }
                        // Toasted for both success and failure codes, so a rejection shows the
                        // server's reason while the text stays in the field.
                        ToastUtil.showShortToast(baseBean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
