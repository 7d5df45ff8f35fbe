/*
 * Hosts a lucky-wheel web page in a WebView and connects its JavaScript calls to native screens.
 * beforeSetView runs initView, which clears web storage, reads orderId and srore_id from the
 * launching intent, sets up the WebView and share dialog, loads the page, and exposes AndroidtoJs
 * to the page under the name "Android". Through that bridge the page can open a store detail or
 * the winning record screen, hand over share data that the top-right button later shares, or ask
 * for an order prize. A successful order prize may open a LuckView that reloads the page for
 * another shop. Whether orderId is present decides the page URL and where leaving the screen goes.
 */
package com.fenrimex.team.lexbst.ui.activity.lottery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.lottery.model.ShareBean;
import com.fenrimex.team.lexbst.ui.activity.store.MyPayOrderListActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.model.PayLottery;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.LuckView;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.WebXFProgressView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class LuckActivity extends BaseActivity implements View.OnClickListener {
    private WebXFProgressView baseweb_webview;
    private String orderId;
    private String srore_id = "";
    private ShareBean shareBean;
    private ShareView shareView;


    /**
     * Each share outcome is shown only as a short toast; this listener is handed to ShareView in
     * initDialog.
     */
    private ShareBack shareBack=new ShareBack() {
        @Override
        public void shareSuccess(int code) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int code) {
            ToastUtil.showShortToast("分享失败");

        }

        @Override
        public void shareCancle(int code) {
            ToastUtil.showShortToast("分享取消");
        }
    };


    @Override
    protected void beforeSetView() {
        initView();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_luck;
    }

    private void initView() {
        // Clears all data the web page stored through the Web Storage APIs, so each opening of the
        // wheel starts without data saved by an earlier visit.
        WebStorage.getInstance().deleteAllData();
        // orderId is null when the caller did not pass it; that null check later picks the URL
        // form, the back target and the order-prize flow.
        orderId = getIntent().getStringExtra("orderId");
        srore_id = getIntent().getStringExtra("srore_id");
        ((TextView) findViewById(R.id.title_text)).setText("幸运大转盘");
        findViewById(R.id.ll_more).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        baseweb_webview = (WebXFProgressView) findViewById(R.id.baseweb_webview);
        baseweb_webview.getSettings().setJavaScriptEnabled(true);
        baseweb_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        baseweb_webview.getSettings().setDomStorageEnabled(true);
        baseweb_webview.getSettings().setDatabaseEnabled(true);
        baseweb_webview.getSettings().setBlockNetworkImage(false);
        baseweb_webview.getSettings().setUseWideViewPort(true);    //将图片调整到适合webview的大小
        // LOAD_NO_CACHE makes every load come from the network, so the wheel never shows a cached
        // page.
        baseweb_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The mixed-content mode is set only on API levels above Lollipop.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            baseweb_webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The share dialog is built before the page loads, so share() always has a view to show.
        initDialog();

        // When an order started this screen, orderId is added as an extra query parameter after
        // the store id, user mid and os.
        if (orderId != null) {
            baseweb_webview.loadUrl("https://wechat.prize-hub.example/luckySpin?id=" + srore_id + "&mid=" +
                    HUtils.getUserMid() + "&os=android" + "&orderId=" + orderId);
        } else {
            baseweb_webview.loadUrl("https://wechat.prize-hub.example/luckySpin?id=" + srore_id + "&mid=" + HUtils.getUserMid() + "&os=android");
            Log.e("url==","https://wechat.prize-hub.example/luckySpin?id=" + srore_id + "&mid=" + HUtils.getUserMid() + "&os=android");
        }
        baseweb_webview.addJavascriptInterface(new AndroidtoJs(this), "Android");
    }

    public class AndroidtoJs {
        public AndroidtoJs(Activity activity) {

        }

        @JavascriptInterface
        public void getJsHtmlData(String data) {
            Intent intent = new Intent(LuckActivity.this, HomeStoreDetailActivity_New.class);
            // If the winning shop id sent by the page equals the user's own shop id, the detail
            // opens with type "2". Any other id opens with type "1" and that id.
            if (HUtils.getShop_id().equals(data)) {
                intent.putExtra("type", "2");//个人获奖
                intent.putExtra("shop_id", HUtils.getShop_id());
            } else {
                intent.putExtra("shop_id", data);
                intent.putExtra("type", "1");//他人获奖

            }

            startActivity(intent);
        }

        @JavascriptInterface
        public void getJsHtmlData2(String data) {
            // The page's data argument is ignored; the call only opens the winning record list.
            Intent intent = new Intent(LuckActivity.this, WinningRecordActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void getShareMessage(String data) {
            //分享数据
            getShareData(data);
        }
        @JavascriptInterface
        public void getJsHtmlData3(String data) {
            // The data argument is ignored; the order prize request uses the orderId this screen
            // was started with.
            orderPrize();
        }

    }

    private void initDialog() {
        shareView = new ShareView(this, shareBack);

    }

    private void share() {
        // shareBean stays null until the page has sent share data through getShareMessage that
        // Gson could parse.
        if (shareBean == null) {
            toast("数据异常");
            return;
        }
        shareView.showUrl_Img(shareBean.getLink(),shareBean.getTitle(),shareBean.getDescription(),shareBean.getImage(),
                shareView.SHARE_URL_IMG);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // When leaving an order-driven spin, the user lands on the paid-order list with
                // payType "1" instead of just returning.
                if (orderId != null) {
                    startActivity(new Intent(this, MyPayOrderListActivity.class).putExtra("payType", "1"));
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.ll_more:
                share();
                break;
        }
    }

    private void viewShow(String shopId) {
        LuckView luckView = new LuckView(this);
        // The LuckView's use action reloads the wheel for the shop id from the prize response
        // instead of srore_id, keeping orderId when present.
        luckView.setUseTool(new LuckView.useTool() {
            @Override
            public void use() {
                if (orderId != null) {
                    baseweb_webview.loadUrl("https://wechat.prize-hub.example/luckySpin?id=" + shopId + "&mid=" +
                            HUtils.getUserMid() + "&os=android" + "&orderId=" + orderId);
                } else {
                    baseweb_webview.loadUrl("https://wechat.prize-hub.example/luckySpin?id=" + shopId + "&mid=" + HUtils.getUserMid() + "&os=android");
                }
            }
        });
        luckView.show();
    }

    private void getShareData(String data) {
        try {
            // If parsing throws, the assignment never happens, so any earlier shareBean is kept.
            shareBean = new Gson().fromJson(data, ShareBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The hardware back key routes the same way as the title-bar back button.
        if (orderId != null) {
            startActivity(new Intent(this, MyPayOrderListActivity.class).putExtra("payType", "1"));
            finish();
        } else {
            finish();
        }
    }

    /**
     * Posts mid, order_id and token to the order-prize endpoint. A code of 0 with a shop_id above
     * 0 opens LuckView; a non-zero code shows the server message. Parse errors are only printed
     * and network failure is ignored.
     */
    private void orderPrize() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mid", HUtils.getUserMid());
            jsonObject.put("order_id", orderId);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "/mall/prize/orderPrize", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        PayLottery prize = new Gson().fromJson(result, PayLottery.class);
                        if (prize.getCode() == 0) {
                            int shop_id = prize.getInfo().getShop_id();
                            // A shop_id of 0 or less means there is nothing to show, so no dialog
                            // opens.
                            if (shop_id > 0) {
                                viewShow(shop_id + "");
                            }
                        } else {
                            toast(prize.getMessage());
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
}
