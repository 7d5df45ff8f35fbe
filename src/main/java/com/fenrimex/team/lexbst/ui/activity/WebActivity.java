/*
 * Shows a page in a ProgressWebView and lets the user share it. initView reads the URL and the
 * optional share fields from the intent, and wires a title listener that keeps mTitle and mDes in
 * step with the page title. The more button shares either those fields or the page title.
 * Lifecycle methods pause, resume and destroy the web view; isOnPause pairs each resume with an
 * earlier pause.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.widge.ProgressWebView;
import com.fenrimex.team.lexbst.widge.WebShareView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/*
 * web
 * */

public class WebActivity extends BaseActivity implements View.OnClickListener {
    private ProgressWebView mWebView;
    private TextView base_activity_title;

    private WebShareView webShareView;

    /**
     * mTitle and mDes hold the fallback share text until the page reports its own title;
     * shareTitle, shareDes and shareImg come from the intent and may be null.
     */
    private String webUrl, mTitle = "百事通信息平台", mDes = "百事通信息平台", shareTitle, shareDes, shareImg;
    private boolean isOnPause = false;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_web;
    }

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);

        initView();
        initDialog();

    }

    private void initView() {
        webUrl = getIntent().getStringExtra("webUrl");
        shareTitle = getIntent().getStringExtra("shareTitle");
        shareDes = getIntent().getStringExtra("shareDes");
        shareImg = getIntent().getStringExtra("shareImg");

        findViewById(R.id.back_ll).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);

        base_activity_title = findViewById(R.id.base_activity_title);

        mWebView = findViewById(R.id.baseweb_webview);
        // Each title the page reports becomes both the header text and the fallback share title
        // and description.
        mWebView.setTitileLienner(new ProgressWebView.TitleLisener() {
            @Override
            public void setTitile(String title) {
                mTitle = title;
                mDes = title;
                base_activity_title.setText(title);
            }
        });

        initData();
    }

    private void initDialog() {
        webShareView = new WebShareView(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        // Without a "webUrl" extra, nothing is loaded and sharing is disabled.
        if (webUrl != null) {
            mWebView.loadUrl(webUrl);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;

            case R.id.ll_more:
                // With no URL there is nothing to share, so the tap is ignored.
                if (TextUtils.isEmpty(webUrl)) {
                    return;
                }

                if (webShareView == null) {
                    webShareView = new WebShareView(this);
                }

                // The page title is used only when both intent share fields are empty. If just one
                // is set, the intent pair is passed as is, including the empty one.
                if (TextUtils.isEmpty(shareTitle) && TextUtils.isEmpty(shareDes)) {
                    webShareView.show(webUrl, mTitle, mDes, shareImg);
                } else {
                    webShareView.show(webUrl, shareTitle, shareDes, shareImg);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The web view is resumed only after a pause recorded in onPause, so the first
            // onResume after creation skips it.
            if (isOnPause) {
                if (mWebView != null) {
                    // onResume is looked up and invoked by reflection; any failure is printed and
                    // the activity still resumes.
                    mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
                }
                isOnPause = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mWebView != null) {
                // isOnPause is set only after the reflective onPause call succeeds, so a failed
                // pause is not followed by a resume.
                mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
                isOnPause = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Destroying the web view on exit releases its page.
            mWebView.destroy();
        }
    }

}
