/*
 * Extends WebView and adds a horizontal ProgressBar as its own child. It turns on JavaScript, DOM
 * storage and wide-viewport layout, and installs its own WebViewClient and WebChromeClient. The
 * two clients share the bar: a page start shows it, progress updates fill it and hide it at 100,
 * and a page finish hides it. They also pass the page title and the finished URL to two optional
 * listeners, each read at the moment its event fires, so the listeners can be set at any time.
 * Setting another WebViewClient or WebChromeClient from outside replaces these clients, and with
 * them the bar and listener handling.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A web view with a thin loading bar along its top; reports each page title and each finished
 * page to the listeners set on it.
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressbar;
    private TitleLisener titleLisener;
    private OnPageFinished onPageFinished;

    public interface TitleLisener {
        void setTitile(String title);
    }

    public interface OnPageFinished {
        void pageFinished(WebView webView, String url);
    }

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The horizontal style gives a 0–100 bar that onProgressChanged fills directly.
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // WebView's own LayoutParams takes width, height, x and y, placing the 3dp bar at the
        // top-left corner across the full width.
        progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(progressbar);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressbar.setVisibility(View.GONE);
                // When no listener is set, a finished page only hides the bar.
                if (onPageFinished != null) {
                    onPageFinished.pageFinished(view, url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressbar.setProgress(newProgress);
                // A value of 40 shows the bar 40% full; 100 hides it, and onPageFinished may hide
                // it once more.
                progressbar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title is forwarded only when a listener is set; otherwise it is dropped.
                if (titleLisener != null) {
                    titleLisener.setTitile(title);
                }
            }
        });
    }

    public void setTitileLienner(TitleLisener titleLisener) {
        this.titleLisener = titleLisener;
    }

    public void setOnPageFinishListner(OnPageFinished onPageFinished) {
        this.onPageFinished = onPageFinished;
    }
}
