/*
 * Loads the intent's "webUrl" into a WebXFProgressView and copies each reported page title into
 * the header. The more button opens WebShareView with the caller's share text, or with the latest
 * page title when the caller gave none. Pause and resume are passed to the web view by reflection,
 * and the view is destroyed with the activity.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.widge.WebShareView;
import com.fenrimex.team.lexbst.widge.WebXFProgressView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.lang.reflect.Method;

public class BstWebActivity extends BaseActivity implements View.OnClickListener {


    private TextView base_activity_title;
    private WebXFProgressView mWebView;

    private WebShareView webShareView;
    private String webUrl;
    private String shareTitle;
    private String shareDes;
    private String shareImg;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_web_ty;
    }

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        init();
        initDialog();
    }

    private void init() {
        webUrl = getIntent().getStringExtra("webUrl");
        shareTitle = getIntent().getStringExtra("shareTitle");
        shareDes = getIntent().getStringExtra("shareDes");
        shareImg = getIntent().getStringExtra("shareImg");
        // Sharing stays on unless the caller passes false for "share", which hides the more
        // button.
        boolean isShare = getIntent().getBooleanExtra("share", true);
        findViewById(R.id.ll_more).setVisibility(isShare ? View.VISIBLE : View.GONE);
        findViewById(R.id.back_ll).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);

        base_activity_title = (TextView) findViewById(R.id.base_activity_title);


        mWebView = (WebXFProgressView) findViewById(R.id.baseweb_webview);


        // Each reported title replaces both fallback share texts, so sharing follows the page
        // shown last.
        mWebView.setTitileLienner(new WebXFProgressView.TitleLisener() {
            @Override
            public void setTitile(String title) {
                mTitle = title;
                mDes = title;
                base_activity_title.setText(title);
            }
        });

        initData();
    }

    private void initData() {
        // With no "webUrl" extra nothing is loaded and the page stays blank.
        if (webUrl != null) {
            mWebView.loadUrl(webUrl);
        }
    }

    /**
     * These are the share title and description until the web view reports a title.
     */
    private String mTitle = "百事通信息平台";
    private String mDes = "百事通信息平台";


    private void initDialog() {
        webShareView = new WebShareView(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.ll_more:
                // Without a URL there is nothing to share, so the tap is ignored.
                if (TextUtils.isEmpty(webUrl)) return;
                if (webShareView == null) {
                    webShareView = new WebShareView(this);
                }
                // The caller's texts are used if either one is set, e.g. a shareTitle with no
                // shareDes passes that missing description as it is, not the page title.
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
            // The first resume after creation is skipped, so the web view's onResume is called
            // only after a matching forwarded pause; a view class without a public no-argument
            // onResume only logs the exception.
            if (isOnPause) {
                if (mWebView != null) {
                    Method onResume = mWebView.getClass().getMethod("onResume");
                    onResume.invoke(this.mWebView, (Object[]) null);
                }
                isOnPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isOnPause = false;

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mWebView != null) {
                Method onPause = mWebView.getClass().getMethod("onPause");
                onPause.invoke(this.mWebView, (Object[]) null);
                // This is set only after the reflective call succeeds, so a failed pause is never
                // paired with a resume.
                isOnPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null)
            mWebView.destroy();
    }

}
