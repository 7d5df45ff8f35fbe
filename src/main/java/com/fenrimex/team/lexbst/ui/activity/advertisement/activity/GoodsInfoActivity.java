/*
 * Shows one points-mall item. It reads the goods id from the launching intent, requests the item's
 * details, and fills in the name, the point price, an image banner, the exchange button and an
 * optional HTML description, which goes in a WebView created only when there is content. The
 * progress indicator opened by getGoodInfo is closed by whichever path ends the load: an error
 * code, a failure, a parse exception, empty content, or the WebView reaching 100 percent. Tapping
 * exchange builds a one-item cart and starts GoodsOrderActivity for a result, and an OK result
 * reloads the details. Every cart and exchange action sends a logged-out user to the login view
 * first.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.GoodsCartBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.MallGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.MallGoodsInfoBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.mybanner.Banner;
import com.fenrimex.team.lexbst.widge.mybanner.GlideImageLoader;
import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class GoodsInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the order screen; onActivityResult matches it to reload the details after
     * an exchange returns RESULT_OK.
     */
    private static final int REQUEST_EXCHANGE_GOODS = 1020;
    private WebView mWebView;
    /**
     * Goods id kept as a string from the "good_id" extra. It is sent as-is in requests and parsed
     * to an int only when building the cart item.
     */
    private String good_id;
    private TextView tv_goods_name;
    private TextView tv_integral;
    private TextView tv_exchange;
    /**
     * Point price of one unit, parsed from the detail response in setGoodsData; it stays 0 until
     * details have loaded.
     */
    private int goodsPoint;
    private Banner b_goods;
    /**
     * First banner image URL, passed on as the cart item's cover image; it stays null when the
     * response has no images.
     */
    private String cover_middle_image;
    private FrameLayout fl_web;

    /**
     * Starts this screen, storing the id under "good_id", the same key beforeSetView reads back.
     */
    public static void getInstance(Context context, String goodsId) {
        Intent intent = new Intent(context, GoodsInfoActivity.class);
        intent.putExtra("good_id", goodsId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_info;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        good_id = getIntent().getStringExtra("good_id");
        // initView must run before getGoodInfo, because the response handler writes into the views
        // it looks up.
        initView();
        getGoodInfo();
    }


    /**
     * Builds a new WebView each call. setGoodsData calls this only for non-empty content, so
     * otherwise mWebView stays null, which onDestroy checks.
     */
    private void initWeb() {
        mWebView = new WebView(this);
        initWeb(mWebView);
    }

    private void initView() {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("商品详情");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        fl_web = (FrameLayout) findViewById(R.id.fl_web);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_integral =(TextView) findViewById(R.id.tv_integral);
        b_goods =(Banner) findViewById(R.id.b_goods);
        findViewById(R.id.tv_cache).setOnClickListener(this);
        findViewById(R.id.tv_add_cache).setOnClickListener(this);
        tv_exchange =(TextView) findViewById(R.id.tv_exchange);
        tv_exchange.setOnClickListener(this);
    }

    /**
     * JavaScript and DOM storage are on, app cache and database are off, and LOAD_NO_CACHE makes
     * each load skip the HTTP cache. Wide viewport with overview mode fits the description to the
     * screen width, and zoom is allowed.
     */
    private void initWeb(WebView webView) {
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAppCacheEnabled(false);
        mWebSettings.setDatabaseEnabled(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        mWebSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        mWebSettings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        mWebSettings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Reaching 100 percent is what closes the progress indicator getGoodInfo opened whenever
        // there is description content to load.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    closeProgress();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                     finish();
                break;
            case R.id.tv_cache:
                // Opens the cart screen, or the login view when no user is logged in.
                if (!HUtils.isLogin()) LoginView.showLoginView(this);
                else GoodsCartActivity.getInstance(this);
                break;
            case R.id.tv_add_cache:
                // Adds the item to the cart only for a logged-in user.
                if (!HUtils.isLogin()) LoginView.showLoginView(this);
                else addCache();
                break;
            case R.id.tv_exchange:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                }else {
                    // The button text doubles as the affordability flag: setGoodsData sets "立即兑换"
                    // only when is_affordable is true, so any other text makes the tap do nothing.
                    if ("立即兑换".equals(tv_exchange.getText().toString())) {
                        //兑换
                        List<GoodsCartBean> goods_cart=new ArrayList<>();
                        GoodsCartBean goodsCartBean=new GoodsCartBean();
                        goodsCartBean.setGoods_id(Integer.parseInt(good_id));
                        goodsCartBean.setCount(1);
                        goodsCartBean.setTitle(tv_goods_name.getText().toString());
                        goodsCartBean.setPoint(goodsPoint);
                        goodsCartBean.setCover_image(cover_middle_image);
                        goods_cart.add(goodsCartBean);
                        Intent intent = new Intent(this, GoodsOrderActivity.class);
                        intent.putExtra("goods_cart", (Serializable) goods_cart);
                        // Started for a result so that a successful order triggers a details
                        // reload in onActivityResult.
                        startActivityForResult(intent, REQUEST_EXCHANGE_GOODS);
                    }
                }
                break;

        }
    }

    /**
     * 添加到购物车
     */
    private void addCache() {
        // The progress indicator opened here is closed in the request's finish callback. Code 0
        // shows a success toast; any other code shows the server's message.
        showProgress();
        try {
            // The fastjson ordered constructor keeps keys in insertion order, so the body is
            // serialized as token then goods_id.
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("goods_id", good_id);
            BstRequestClient.getInstance().postNoFilt(this, "PointMall/cartAdd", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Parsed as a raw BaseBean only to read the code and message.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if(baseBean.getCode()==0){
                            ToastUtil.showShortToast("添加成功");
                        }else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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
                    closeProgress();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 商品信息
     */
    private void getGoodInfo() {
        // This progress indicator is not closed in the request's finish callback. With content it
        // is closed by the WebView reaching 100 percent; otherwise it is closed when the response
        // is handled or the request fails.
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("goods_id", good_id);
            BstRequestClient.getInstance().postNoFilt(this, "/PointMall/goodsDetail", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Two passes: the raw bean is checked for code 0 first, then the same
                        // response is parsed again with a TypeToken to get a typed MallGoodsBean
                        // in info.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if(baseBean.getCode()==0){
                            BaseBean<MallGoodsBean> goodsResult = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<MallGoodsBean>>() {
                            }.getType());
                            // The indicator stays open here; setGoodsData either closes it or
                            // leaves that to the WebView.
                            setGoodsData(goodsResult.getInfo());
                        }else {
                            closeProgress();
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }

                    } catch (Exception e) {
                        // A parse or display failure also closes the indicator, since no WebView
                        // load will follow.
                        closeProgress();
                        Log.e("printStackTrace",e.toString());
                        e.printStackTrace();
                    }
                }
                @Override
                public void failed(Exception e) {
                    closeProgress();
                }
                @Override
                public void finish() {
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every detail view from the response and decides the exchange button's state.
     */
    private void setGoodsData(MallGoodsBean goodsBean) {
        MallGoodsInfoBean goods_info = goodsBean.getGoods_info();
        boolean is_affordable = goodsBean.isIs_affordable();
        tv_goods_name.setText(goods_info.getTitle());
        // For a point value of "120" the text is "120积分", five characters, so the span below
        // covers positions 3 to 5.
        String string=goods_info.getPoint()+ "积分";
        SpannableString spannableString = new SpannableString(string);
        CharacterStyle unitCharacter = new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setTextSize(UIUtil.dip2px(GoodsInfoActivity.this,13));
            }
        };
        // The last two characters are the unit suffix, drawn at 13dp while the number keeps the
        // view's own size.
        spannableString.setSpan(unitCharacter, (string.length() - 2), string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_integral.setText(spannableString);
        List<String> images = goods_info.getImages();
        initBanner(images);
        // Stored as an int for the cart item's point field.
        goodsPoint = Integer.parseInt(goods_info.getPoint());
        // The cover image is set only when the list has at least one URL.
        if(null!=images&&images.size()>0)cover_middle_image=images.get(0);

        // Affordability switches text, background and text colour together; the text is what
        // onClick checks.
        if(is_affordable){
            tv_exchange.setText("立即兑换");
            tv_exchange.setBackgroundResource(R.drawable.bg_goods_info_exchange);
            tv_exchange.setTextColor(ContextCompat.getColor(this, R.color.white));
        }else {
            tv_exchange.setText("积分不足");
            tv_exchange.setBackgroundResource(R.drawable.bg_goods_info_no_integral);
            tv_exchange.setTextColor(ContextCompat.getColor(this, R.color.app_txt_gray_light));
        }
        // With no content no page will load, so the indicator is closed directly in the else
        // branch.
        if(!TextUtils.isEmpty(goods_info.getContent())){
            initWeb();
            // The HTML string is rendered directly with a null base URL, as UTF-8 text/html.
            mWebView.loadDataWithBaseURL(null, goods_info.getContent(), "text/html", "utf-8", null);
            fl_web.addView(mWebView);
        } else {
            closeProgress();
        }


    }

    /**
     * Tapping a banner image opens the zoom viewer at the tapped position over the same URL list.
     */
    private void initBanner(List<String> urlList) {
        b_goods.setImages(urlList)
                .setImageLoader(new GlideImageLoader())
                .setDelayTime(Consts.bannerDelayTime)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        ImageZoom.show(ApplicationUtil.getContext(), position, urlList);
                    }
                })
                .start();

    }

    /**
     * 商品兑换
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_EXCHANGE_GOODS:
                // Reloading refreshes data such as affordability after points were spent.
                getGoodInfo();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its container before destroy, and the field is nulled so it
        // is not reused.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            fl_web.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
