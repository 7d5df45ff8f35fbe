/*
 * Loads the "webUrl" extra once in beforeSetView into a progress web view and passes the
 * activity's resume, pause and destroy on to that view. If the extra is empty or missing, nothing
 * is loaded.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.widge.WebXFProgressView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * Shows the page given in the extra "webUrl" (a store's panorama, an agreement, ...), titled with
 * the page's own title; back goes back in the page history first.
 */
public class PanoramicActivity extends BaseActivity implements View.OnClickListener {
    private WebXFProgressView mWebView;
    private TextView base_activity_title;
    private String webUrl;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_panoramic;
    }

    @Override
    protected void beforeSetView() {
        // The status bar is made translucent before the views are looked up.
        QMUIStatusBarHelper.translucent(this);
        webUrl = getIntent().getStringExtra("webUrl");
        findViewById(R.id.back_ll).setOnClickListener(this);
        base_activity_title = findViewById(R.id.base_activity_title);
        mWebView = findViewById(R.id.baseweb_webview);
        // Registered before loadUrl below, so the first load's title can reach the title bar.
        mWebView.setTitileLienner(new WebXFProgressView.TitleLisener() {
            @Override
            public void setTitile(String title) {
                base_activity_title.setText(title);
            }
        });
        if (!TextUtils.isEmpty(webUrl)) {
            mWebView.loadUrl(webUrl);
        }
    }

    @Override
    public void onClick(View view) {
        // The on-screen back button closes the screen at once and skips the page history, unlike
        // the hardware back key.
        if (view.getId() == R.id.back_ll) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only while the page has history; otherwise the default handling
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed last, after super.onDestroy, and is not used after this.
        mWebView.destroy();
    }
}
