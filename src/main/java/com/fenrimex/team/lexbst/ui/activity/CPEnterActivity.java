/*
 * Reads share data from a JSON string passed as the "cpenter_res" extra, and the more button
 * shares it through ShareView only when all four fields are present. The register button opens
 * CPWriteInfoActivity for a result, and a successful result replaces this screen with
 * CPEnterSuccessActivity.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CPEnterActivity extends BaseActivity implements View.OnClickListener {

    private ShareView shareView;
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int type) {

        }

        @Override
        public void shareCancle(int type) {

        }

        @Override
        public void shareFailed(int type) {

        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cpenter;
    }

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        // initView must run first because it reads the extra that initData parses.
        initView();
        initDialog();
        initData();
    }

    private void initView() {
        cpenter_res = getIntent().getStringExtra("cpenter_res");
        findViewById(R.id.tv_register_now).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
    }

    private void initDialog() {
        shareView = new ShareView(CPEnterActivity.this, shareBack);
    }

    private String cpenter_res;

    private String share_title = "";
    private String share_content = "";
    private String share_image = "";
    private String share_link = "";

    private void initData() {
        // With no extra the four share fields stay empty, so the more button only shows the
        // failure toast.
        if (cpenter_res == null) {
            return;
        }
        try {

            // Each field parses the whole extra again. A missing "share" object or key throws
            // before any field is assigned, so the fields stay all empty and are never half set.
            String share = new JSONObject(cpenter_res).getJSONObject("share").getString("title");
            String detail = new JSONObject(cpenter_res).getJSONObject("share").getString("content");
            String img = new JSONObject(cpenter_res).getJSONObject("share").getString("image");
            String url = new JSONObject(cpenter_res).getJSONObject("share").getString("link");

            share_title = share;
            share_content = detail;
            share_image = img;
            // The user's mid is added as a query parameter, e.g. link L becomes L + "?share_mid="
            // + mid.
            share_link = url + "?share_mid=" + HUtils.getUserMid();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code that lets onActivityResult know the result came from CPWriteInfoActivity.
     */
    private final int REQESTFORENTERCP = 10010;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register_now:
                Intent rreg = new Intent(CPEnterActivity.this, CPWriteInfoActivity.class);
                startActivityForResult(rreg, REQESTFORENTERCP);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                // Any empty field blocks the share and shows a retry toast.
                if (TextUtils.isEmpty(share_link) || TextUtils.isEmpty(share_title) || TextUtils.isEmpty(share_content) || TextUtils.isEmpty(share_image)) {
                    toast("数据获取失败,请稍后再试!");
                    return;
                }
                shareView.showUrl_Img(share_link, share_title, share_content, share_image, shareView.SHARE_URL_IMG);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed registration leaves the user on this screen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQESTFORENTERCP:
                Intent in = new Intent(CPEnterActivity.this, CPEnterSuccessActivity.class);
                startActivity(in);
                // Finishing here keeps the entry screen out of the back stack behind the success
                // screen.
                finish();
                break;
        }
    }
}
