/*
 * Shows a store's introduction: a list of store images whose header holds either plain text or an
 * HTML page in a WebView, plus buttons for the store card, a poster and a private chat. init only
 * builds the views; content arrives later through the public setDatas, so init must have run
 * before it is called. The card and poster buttons each post the shop id and token and, on status
 * code 0, hand the parsed result to dialogs on the host activity. The chat button reads the store
 * member from the host activity. The click paths cast the context to HomeStoreDetailActivity_New,
 * so this fragment expects that activity as its host.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.HomeShopCardBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class StoreDetail_IntroduceFragment extends LazyLoadFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView rv_image;

    private  StoreSimgsAdapter storeSimgsAdapter;
    private  TextView tv_store_introduce;
    /**
     * Container in the list header; setDatas adds WebViews into it and onDestroy empties it.
     */
    private FrameLayout webContent;

    private String shopId;

    /**
     * Stores the shop id under "shop_id", which init reads back for the card and poster requests.
     */
    public static StoreDetail_IntroduceFragment getInstance(String shopId){
        StoreDetail_IntroduceFragment fragment = new StoreDetail_IntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("shop_id",shopId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_storedetail_introduce;
    }

    @Override
    public void init(View view) {
        Bundle arguments = getArguments();
        if(arguments!=null){
            shopId = arguments.getString("shop_id");
        }
        initView(view);
        initRv();
    }

    private void initView(View view) {
        rv_image = view.findViewById(R.id.rv_image);
        view.findViewById(R.id.fl_card).setOnClickListener(this);
        view.findViewById(R.id.fl_poster).setOnClickListener(this);
        view.findViewById(R.id.fl_private_chat).setOnClickListener(this);
        // Gives the bottom bar holding the three buttons a white background.
        view.findViewById(R.id.cl_bottom).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    private void initRv(){
        storeSimgsAdapter = new StoreSimgsAdapter();
        CustomLinearLayoutManager customLayoutManager = new CustomLinearLayoutManager(mContext);
        rv_image.setLayoutManager(customLayoutManager);
        // The header is added before binding, so it sits above the images as the first row of the
        // same list.
        storeSimgsAdapter.addHeaderView(getHeadView());
        storeSimgsAdapter.bindToRecyclerView(rv_image);
        storeSimgsAdapter.setOnItemClickListener(this);

    }

    private View getHeadView() {
        // Inflated with no parent, so the root's layout_ attributes from the XML are not applied.
        View headview = LayoutInflater.from(mContext).inflate(R.layout.layout_store_introduce_head, null);
        tv_store_introduce = headview.findViewById(R.id.tv_store_introduce);
        webContent = headview.findViewById(R.id.webContent);
        return headview;
    }

    /**
     * Fills the image list and picks the header content: HTML when given, else the plain text.
     */
    public void setDatas(List<String> imgList, String text, String html) {
        // A null or empty image list leaves the images already shown untouched.
        if(imgList!=null&&imgList.size()>0){
            storeSimgsAdapter.setNewData(imgList);
        }
        // An empty or null html string shows the text view and hides the web container; otherwise
        // the text view is hidden.
        if(TextUtils.isEmpty(html)){
            tv_store_introduce.setVisibility(View.VISIBLE);
            webContent.setVisibility(View.GONE);
            tv_store_introduce.setText(text);

        }else{
            tv_store_introduce.setVisibility(View.GONE);
            webContent.setVisibility(View.VISIBLE);
            // A new WebView is created and added on every call with HTML.
            WebView webView = new WebView(mContext);
            initWeb(webView);
            // The HTML is loaded straight from the string with a null base URL, so nothing is
            // fetched for the page itself.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            webContent.addView(webView);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the zoom viewer over the full image list, starting at the tapped position.
        ImageZoom.show(mContext,position,storeSimgsAdapter.getData());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fl_card:
                obtainCard();
                break;
            case R.id.fl_poster:
                getPoster();
                break;
            case R.id.fl_private_chat:
                // The chat needs the store's member from the host activity; without one a toast
                // asks the user to try again later and nothing else happens.
                if(((HomeStoreDetailActivity_New)mContext).storeMainPageBean.getMember()==null){
                    ToastUtil.showShortToast("信息有误,请稍后再试!");
                    return;
                }
                // The empty-string concatenation turns mid into a String; username and avatar are
                // passed as they are.
                CTools.verifySig(mContext, ""+((HomeStoreDetailActivity_New)mContext).storeMainPageBean.getMember().getMid(), ((HomeStoreDetailActivity_New)mContext).storeMainPageBean.getMember().getUsername(), ((HomeStoreDetailActivity_New)mContext).storeMainPageBean.getMember().getAvatar());
                break;
        }
    }



    private void initWeb(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript and file access are off, so the introduction renders as static content.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode fits the page to the screen width, and
        // SINGLE_COLUMN reflows text into one column.
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        // Text is drawn at 250 percent of its normal size.
        webSettings.setTextZoom(250);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation paths are folders inside the app's private data
        // directory, created by getDir when missing.
        webSettings.setAppCachePath(mContext.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(mContext.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(mContext.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the WebViews added by setDatas from the container when the fragment is destroyed.
        if(webContent.getChildCount()>0){
            webContent.removeAllViews();
        }
    }

    /**
     * Posts shop id and token; on status code 0 the info is parsed again as a String and passed to
     * the host's poster dialog.
     */
    private void getPoster(){
        try {
            JSONObject object = new JSONObject();
            object.put("shop_id",shopId);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "user/personal/poster", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result,BaseBean.class);
                        if(baseBean.getCode()==0){
                            // Same two-pass parse as the card request: code first, then info with
                            // its real type.
                            baseBean = BstRequestClient.getInstance().getGson().fromJson(result,new TypeToken<BaseBean<String>>(){}.getType());
                            //海报
                            ((HomeStoreDetailActivity_New)mContext).showPosterDialog((String) baseBean.getInfo());
                        }
                    }catch (Exception e){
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests the shop card; on status code 0 the info becomes a HomeShopCardBean whose front
     * path, back path and url go to the host's card dialog.
     */
    private void obtainCard() {
        try {
            JSONObject object = new JSONObject();
            object.put("shop_id",shopId);
            object.put("token",HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this.mContext, "cards/shopcard", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            baseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<HomeShopCardBean>>() {
                            }.getType());
                            HomeShopCardBean homeShopCardBean = (HomeShopCardBean) baseBean.getInfo();
                            ((HomeStoreDetailActivity_New)mContext).showCardDialog(homeShopCardBean.getFront_path(),homeShopCardBean.getBack_path(),homeShopCardBean.getUrl());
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

    /**
     * Each item is an image source string, loaded into the row's image view.
     */
    private class StoreSimgsAdapter extends BaseQuickAdapter<String,BaseViewHolder>{

        StoreSimgsAdapter() {
            super(R.layout.item_store_simgs);
        }

        @Override
        protected void convert(BaseViewHolder helper, String items) {
            // Loads with the application context instead of the fragment's.
            ImageUtil.loadImage(ApplicationUtil.getContext(),items,(ImageView)helper.getView(R.id.img_icon));
        }
    }





}
