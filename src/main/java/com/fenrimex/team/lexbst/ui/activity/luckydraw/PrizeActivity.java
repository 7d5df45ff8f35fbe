/*
 * Hosts the daily draw as a web page in a WebView and links that page back to native screens. The
 * page is loaded with the user's mid, the selected area code and an os flag as query parameters,
 * and its script calls the methods of AndroidtoJs, registered under the name Android, to open the
 * sponsor screen or the user's prize list. Separately, getShare fetches share data into
 * prizeListsBean, which the ll_more button needs before it can open the share sheet. Back first
 * walks the WebView's history before the screen closes.
 */
package com.fenrimex.team.lexbst.ui.activity.luckydraw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.luckydraw.bean.PrizeListsBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PrizePromoteView;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class PrizeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until getShare receives a reply with code 0; onClick checks both this bean and its
     * share part before sharing.
     */
    private PrizeListsBean prizeListsBean;
    private WebView baseweb_webview;
    /**
     * Created in initDialog with shareBack, which shows a toast for success, failure or cancel.
     */
    private ShareView shareView;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_prize;
    }

    @Override
    protected void beforeSetView() {
        initView();
        initDialog();
        getShare();
    }

    private void initView(){
        baseweb_webview = findViewById(R.id.baseweb_webview);
        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("每日抽奖");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);

        initWebView();
    }

    //初始化webview
    private void initWebView() {
        // JavaScript must be on for the page script to reach the Android bridge; DOM storage is
        // enabled and caching is off, so each load fetches the page again.
        baseweb_webview.getSettings().setJavaScriptEnabled(true);
        baseweb_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        baseweb_webview.getSettings().setDomStorageEnabled(true);
        baseweb_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        baseweb_webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        baseweb_webview.loadUrl("https://lottery.example/dailyDraw"+"?mid="+ HUtils.getUserMid()+"&area="+HUtils.getLocAreacodeSelect()+"&os=android");

        //注册供js调用的接口对象
        baseweb_webview.addJavascriptInterface(new AndroidtoJs(this), "Android");

        baseweb_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // showProgress on page start and closeProgress on page finish bracket each load,
                // including navigations inside the page.
                closeProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress();
            }
        });
    }


    /**
     * Each method closes the progress dialog and opens a native screen, and none of them reads the
     * html argument. getJsHtmlData and getJsHtmlData4 open SponsorActivity, while getJsHtmlData2
     * and getJsHtmlData3 open MyPrizeListActivity. The activity passed to the constructor is not
     * kept; the methods use the enclosing PrizeActivity.
     */
    public class AndroidtoJs {

        public AndroidtoJs(Activity activity) {
        }

        @JavascriptInterface
        public void getJsHtmlData(String html) {
            //这个方法是js调用app的本地方法的接口
            closeProgress();
            Intent intent = new Intent(PrizeActivity.this, SponsorActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void getJsHtmlData2(String html) {
            //这个方法是js调用app的本地方法的接口
            closeProgress();
            Intent intent = new Intent(PrizeActivity.this, MyPrizeListActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void getJsHtmlData3(String html) {
            //这个方法是js调用app的本地方法的接口
            closeProgress();
            Intent intent = new Intent(PrizeActivity.this, MyPrizeListActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void getJsHtmlData4(String html) {
            //这个方法是js调用app的本地方法的接口
            closeProgress();
            Intent intent = new Intent(PrizeActivity.this, SponsorActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                // The bean and its share part must both be present; otherwise a data-error toast
                // shows and no share sheet opens.
                if(prizeListsBean == null ){
                    toast("数据异常");
                    break;
                }
                if(prizeListsBean.getShare() == null){
                    toast("数据异常");
                    break;
                }
                // Shares as a URL with an image, using the share URL, title, description and image
                // from the server reply.
                shareView.showUrl_Img(prizeListsBean.getShare().getShareURL(),prizeListsBean.getShare().getShareTitle(),prizeListsBean.getShare().getShareDes(),prizeListsBean.getShare().getShareImage(),shareView.SHARE_URL_IMG);
                break;
        }
    }

    /**
     * Shows a prompt that prizes are being restocked; its button dismisses the prompt, closes the
     * progress dialog and finishes the activity.
     */
    private void showView() {
        PrizePromoteView promoteView=new PrizePromoteView(this);
        promoteView.setMessage("奖品补充中，稍后开启...");
        promoteView.setUseTool(new PrizePromoteView.useTool() {
            @Override
            public void use() {
                promoteView.dialog.dismiss();
                closeProgress();//取消加载框
                finish();
            }
        });
        promoteView.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // After super.onDestroy the WebView is torn down: its clients are detached and
            // JavaScript is turned off first, then the cache is cleared and child views are
            // removed before destroy(). Any exception is only printed.
            if (baseweb_webview != null) {
                baseweb_webview.setWebChromeClient(null);
                baseweb_webview.setWebViewClient(null);
                baseweb_webview.getSettings().setJavaScriptEnabled(false);
                baseweb_webview.clearCache(true);
                baseweb_webview.removeAllViews();
                baseweb_webview.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDialog(){
        shareView = new ShareView(this,shareBack);
    }

    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int shareType) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int shareType) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int shareType) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    /**
     * Posts the area code and token to prizeLists. The reply is parsed once as RequestBean for its
     * code and, on code 0, again as PrizeListsBean. failed and finish do nothing, so after an
     * error prizeListsBean stays null.
     */
    private void getShare(){
        try {
            JSONObject childJson = new JSONObject();
            childJson.put("area_code",HUtils.getLocAreacodeSelect());
            childJson.put("token", HUtils.getToken());
            // This path has no leading slash, unlike MyPrizeListActivity's personalPrize request.
            BstRequestClient.getInstance().postNoFilt(this, "PlatformPrize/prizeLists", childJson.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        RequestBean requestBean = new Gson().fromJson(response, RequestBean.class);
                        if (requestBean.getCode() == 0) {
                            prizeListsBean = new Gson().fromJson(response, PrizeListsBean.class);
                        }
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Back moves through the draw page's history while there is any, and closes the activity
        // only from the first page.
        if(baseweb_webview.canGoBack()) {
            baseweb_webview.goBack();
        }else {
            finish();
        }
    }
}
