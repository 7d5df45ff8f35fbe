/*
 * Runs an authorization page in a ProgressWebView and binds the result on the server. The start
 * URL comes from the "webUrl" extra. Each finished page URL is checked, and once it carries a
 * non-empty relation_id value followed by "&special_id", the whole URL is posted with the token to
 * "taoke/auth/bindRelationId". When the response's info.success is "1", RESULT_OK is set for the
 * caller. Every other outcome shows a failure toast and closes the screen.
 */
package com.fenrimex.team.lexbst.ui.activity.commission;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ProgressWebView;

import org.json.JSONObject;

/**
 * 淘宝授权
 */
public class CommissionAuthActivity extends BaseActivity implements View.OnClickListener {

    private ProgressWebView mWebView;
    /**
     * Null when the extra is absent, in which case initData loads nothing.
     */
    private String webUrl;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_commission_auth;
    }

    @Override
    protected void beforeSetView() {
        initView();
    }

    private void initView() {

        webUrl = getIntent().getStringExtra("webUrl");

        findViewById(R.id.back_ll).setOnClickListener(this);
        mWebView = (ProgressWebView) findViewById(R.id.baseweb_webview);

        mWebView.setOnPageFinishListner(new ProgressWebView.OnPageFinished() {
            @Override
            public void pageFinished(WebView webView, String url) {
                try {
                    Log.e("CommissionAuthActivity", url);
                    // Pages without the marker are ignored, and the view stays open for further
                    // navigation.
                    if (url.contains("relation_id=")) {

                        // For a URL ending in "relation_id=", split drops the trailing empty
                        // string, so datas has length 1. Reading datas[1] then throws, and the
                        // catch below closes the screen as a failure.
                        String[] datas = url.split("relation_id=");

                        // "...relation_id=123&special_id=9" gives datas[1] = "123&special_id=9"
                        // and ids = ["123", "=9"], so it passes. A URL without "&special_id" gives
                        // one element and fails.
                        String[] ids = datas[1].split("&special_id");
                        if (ids.length < 2) {
                            toast("授权失败");
                            finish();
                            return;
                        }
                        // "relation_id=&special_id=1" yields an empty ids[0] and is rejected here.
                        if (TextUtils.isEmpty(ids[0])) {
                            toast("授权失败");
                            finish();
                            return;
                        }
                        // The whole URL is sent, not the parsed id.
                        authRelaId(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("授权失败");
                    finish();
                }
            }
        });
        initData();
    }

    private void authRelaId(String url) {
        try {
            showProgress_Net();
            JSONObject object = new JSONObject();
            object.put("url", url);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(CommissionAuthActivity.this, "taoke/auth/bindRelationId", object.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception es) {
                    //网络请求失败
                    toast("授权失败");
                    // The qualified call is needed because a plain finish() here would resolve to
                    // the callback's own finish method.
                    CommissionAuthActivity.this.finish();
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // A missing info or success makes these getters throw. That is only
                        // printed, so the screen stays open after the progress closes.
                        String is_success = object.getJSONObject("info").getString("success");
                        if ("1".equals(is_success)) {
                            toast("授权成功");
                            // RESULT_OK is set only on this path. Every other exit leaves the
                            // default cancelled result.
                            setResult(RESULT_OK);
                            CommissionAuthActivity.this.finish();
                        } else {
                            toast("授权失败");
                            CommissionAuthActivity.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initData() {
        if (webUrl != null) {
            mWebView.loadUrl(webUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
        }
    }
}
