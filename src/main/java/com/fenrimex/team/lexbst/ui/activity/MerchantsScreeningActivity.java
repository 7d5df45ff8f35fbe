/*
 * Shows a paged list of merchant shops for one parent category, filtered by sub-category, search
 * keyword, sort mode and the selected location. beforeSetView reads the category id and title from
 * the intent and builds the views, list adapter and dialogs. It then starts three independent
 * requests: sub-categories for the type picker, the promotion banner and the share data. Any
 * filter change (sort radio, type pick, search key) calls swipe_refresh.autoRefresh(), which leads
 * to onRefresh and getInfo. getInfo reads the shared page, sort, chageId and search text to build
 * each request, and its callbacks use page to decide whether to replace or append rows.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.OtherAllBrandAdepter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.BrandTypeBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBannerImageBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBannerInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoItemBean;
import com.fenrimex.team.lexbst.ui.bean.HomeMenuBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.ShareBean;
import com.fenrimex.team.lexbst.ui.upload.ShareUpload;
import com.fenrimex.team.lexbst.utils.BstUnifyReq;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.BstAdvertiseLinkUtils;
import com.fenrimex.team.lexbst.widge.InfoTypeSelectView;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.mybanner.Banner;
import com.fenrimex.team.lexbst.widge.mybanner.GlideImageHomeLoader;
import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance handles clicks, pull-to-refresh, load-more, list item taps and the keyboard search
 * action, so every UI event lands in the methods below.
 */
public class MerchantsScreeningActivity extends BaseActivity implements
        OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,TextView.OnEditorActionListener,BaseQuickAdapter.OnItemClickListener,
        View.OnClickListener {
    private RecyclerView recyclerView;
    private EditText edt_search;
    private SmartRefreshLayout swipe_refresh;
    private ShareView shareView;
    //推广位
    private Banner recruitment_banner;
    private TextView tv_type;

    /**
     * Binds the views and wires the header buttons and the type label to onClick. Must run before
     * initAdepter and showFirst, which use recyclerView, swipe_refresh, titleText and tv_type.
     */
    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_text);
        findViewById(R.id.ll_release).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        edt_search=(EditText)findViewById(R.id.edt_search);
        edt_search.setOnEditorActionListener(this);
        swipe_refresh = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        recruitment_banner = (Banner) findViewById(R.id.recruitment_banner);
        tv_type=(TextView)findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);

        RadioGroup rg_type = (RadioGroup) findViewById(R.id.rg_type);
        RadioButton rb_heat = (RadioButton) findViewById(R.id.rb_heat);
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_nearby){
                    sort = 0;
                }else if (checkedId == R.id.rb_heat){
                    sort = 1;
                }else {
                    sort = 2;
                }
                // Goes through autoRefresh instead of calling getInfo directly, so the spinner
                // shows and onRefresh resets page to 1 before the new sort is requested.
                swipe_refresh.autoRefresh();
            }
        });
        // Starts on the heat option, which matches the initial sort value of 1.
        rb_heat.setChecked(true);

    }



    private InfoTypeSelectView typeSelectView;
    /**
     * Creates the share dialog and the category picker. Picking a category stores its id in
     * chageId, which getInfo sends as industry_id, shows its name on tv_type and reloads the list
     * from page 1.
     */
    private void initDialog() {
        shareView = new ShareView(this, null);
        typeSelectView = new InfoTypeSelectView(this);
        typeSelectView.setOnItemSelectListener(new InfoTypeSelectView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int positon, HomeMenuBean homeMenuBean) {
               tv_type.setText(homeMenuBean.getName());
               chageId=homeMenuBean.getId();
               swipe_refresh.autoRefresh();
            }
        });
    }




    @Override
    public void onClick(View v) {
         // Dispatches the clickable views bound in initView; ids that are not listed are ignored.
         switch (v.getId()){
             case R.id.ll_back://返回上级页面
                 finish();
                 break;
             case R.id.ll_more://分享
                 // The share fields are filled asynchronously by getShare, so until a response
                 // with an image has arrived, the share button does nothing.
                 if(TextUtils.isEmpty(shareImg)){
                     return;
                 }
                 shareView.showUrl_Img(shareUrl,shareTitle,shareDescript,shareImg,shareView.SHARE_URL_IMG);
                 break;
             case R.id.ll_release:
                 // Releasing needs a logged-in user with a bound phone; CTools.isBindPhone
                 // returning false stops the flow here.
                 if (!HUtils.isLogin()){
                     LoginView.showLoginView(this);
                     return;
                 }
                 if (!CTools.isBindPhone(this)) return;
                 String shop_id = HUtils.getShop_id();
                 // Only a stored shop id of exactly "0" lets the user continue to
                 // SelectIndustryActivity; any other value shows a toast instead.
                 if (!"0".equals(shop_id)){
                     ToastUtil.showLongToast("当前用户已入驻");
                 }else {
                     startActivity(new Intent(this, SelectIndustryActivity.class));
                 }
                 break;
             case R.id.tv_type:
                 if (typeSelectView!=null){
                     typeSelectView.show();
                 }
                 break;
         }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the shop detail. When the tapped shop's id, turned into a string, equals the
        // current user's shop id, the extras are type "2" with the user's own shop id; otherwise
        // they are type "1" with the tapped shop's id.
        HomeBrandInfoItemBean homeBrandInfoItemBean = (HomeBrandInfoItemBean)adapter.getData().get(position);
        Intent intent = new Intent(this,HomeStoreDetailActivity_New.class);
        if (HUtils.getShop_id().equals(homeBrandInfoItemBean.getId()+"")){
            intent.putExtra("type","2");
            intent.putExtra("shop_id",HUtils.getShop_id());
        }else {
            intent.putExtra("shop_id",homeBrandInfoItemBean.getId());
            intent.putExtra("type","1");
        }
        startActivity(intent);
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always restarts at page 1. Together with the page check in getInfo's
        // callback, this makes the result replace the list instead of being appended to it.
        page = 1;
        getInfo();

    }

    @Override
    public void onLoadMoreRequested() {
        // page is raised before the request is sent. The callback reads the shared page to
        // decide between replacing and appending the data.
        page++;
        getInfo();
    }

    private OtherAllBrandAdepter merchantsScreeningAdepter =null;
    /**
     * Binds load-more to recyclerView, so scrolling to the end calls onLoadMoreRequested. Item
     * taps go to onItemClick, and pull-to-refresh goes to onRefresh.
     */
    private void initAdepter(){
        merchantsScreeningAdepter = new OtherAllBrandAdepter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(merchantsScreeningAdepter);
        merchantsScreeningAdepter.setOnLoadMoreListener(this, recyclerView);
        merchantsScreeningAdepter.setOnItemClickListener(this);
        swipe_refresh.setOnRefreshListener(this);
    }
    /**
     * Shared 1-based page counter, written by onRefresh, onLoadMoreRequested and the failure
     * callback, and read when the response arrives.
     */
    private int page = 1;

    /**
     * Posts the current filters to shop/shops with an empty sign: category, keyword, page,
     * selected lat/lng, area code and sort. Exceptions while building the body are only printed,
     * so no request is sent and the refresh spinner is not closed by finish.
     */
    private void getInfo() {
        try {
            JSONObject object = new JSONObject();
            object.put("industry_id", chageId);
            object.put("keyword",edt_search.getText().toString());
            object.put("page", page);
            object.put("lat", HUtils.getLatSelect());
            object.put("lng", HUtils.getLngSelect());
            object.put("area_code", HUtils.getLocAreacodeSelect());
            object.put("sort",sort);
            BstRequestClient.getInstance().postNoFilt(this, "shop/shops", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        // The response is parsed twice. The raw BaseBean is read first to check
                        // the code, and it is parsed again with the generic type only when the
                        // code is 0. Any other code leaves the list unchanged.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<HomeBrandInfoBean> brandInfoBean = BstRequestClient.getInstance().getGson().fromJson(result,
                                    new TypeToken<BaseBean<HomeBrandInfoBean>>() {
                                    }.getType());
                            List<HomeBrandInfoItemBean> homeBrandInfoItemBeans =brandInfoBean.getInfo().getList();
                            // The first page replaces the list. A page with fewer than 10 rows
                            // ends load-more at once: for example, 7 shops means no further page
                            // is asked for. A null or empty page clears the list and shows the
                            // empty layout.
                            if (page == 1) {
                                if (homeBrandInfoItemBeans != null && homeBrandInfoItemBeans.size() > 0) {
                                    merchantsScreeningAdepter.setNewData(homeBrandInfoItemBeans);
                                    if (homeBrandInfoItemBeans.size()<10){
                                        merchantsScreeningAdepter.loadMoreEnd();
                                    }
                                } else {
                                    merchantsScreeningAdepter.setNewData(homeBrandInfoItemBeans);
                                    merchantsScreeningAdepter.setEmptyView(R.layout.layout_empty_view);
                                }

                            } else {
                                // Later pages are appended. An empty page marks the end, and
                                // otherwise load-more is re-armed so the next scroll asks for page
                                // + 1.
                                merchantsScreeningAdepter.addData(homeBrandInfoItemBeans);
                                if (homeBrandInfoItemBeans.size() <= 0) {
                                    merchantsScreeningAdepter.loadMoreEnd();
                                } else {
                                    merchantsScreeningAdepter.loadMoreComplete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void failed(Exception e) {
                    // On a failed load-more the counter is stepped back so a retry asks for the
                    // same page: page 3 fails, page returns to 2, and the next load-more raises it
                    // to 3 again. A failed refresh at page 1 keeps the current rows.
                    if (page > 1) {
                        page--;
                        merchantsScreeningAdepter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // This runs once the request is over, whether it failed or succeeded, so the
                    // refresh spinner never stays open. Load-more state is settled in onResponse
                    // and failed.
                    if (swipe_refresh != null) {
                        swipe_refresh.finishRefresh();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Empty until getShare succeeds; onClick checks shareImg to decide whether sharing is
     * possible.
     */
    private String shareTitle = "";
    private String shareDescript = "";
    private String shareImg = "";
    private String shareUrl = "";


    /**
     * Requests share text for the parent category with type "3", sending the upload's sign. On
     * code 0 it stores title, description and image, and builds shareUrl from the returned href
     * plus id and name parameters. For cartId "12" and title "Food", the href is followed by
     * "&id=12&name=Food".
     */
    private void getShare() {
        ShareUpload shareUpload = new ShareUpload.Build().setId(cartId).setType("3").build();
        Gson gson = BstRequestClient.getInstance().getGson();
        BstRequestClient.getInstance().postNoFilt(this, "share/shares", gson.toJson(shareUpload), shareUpload.getSign(), new RequestCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    RequestBean bean = gson.fromJson(result, RequestBean.class);
                    if (bean.getCode() == 0) {
                        ShareBean shareBean =  gson.fromJson(result,ShareBean.class);
                        shareDescript = shareBean.getInfo().getDescript();
                        shareTitle = shareBean.getInfo().getTitle();
                        shareImg = shareBean.getInfo().getImg();
                        shareUrl = shareBean.getInfo().getHref()+"&id="+cartId+"&name="+title;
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
    }

    /**
     * Loads the sub-categories of cartId for the type picker. A non-empty list gets the parent
     * category itself, preselected, inserted at index 0, so the first choice returns to the
     * unfiltered parent view. An empty list leaves the picker without data, and a non-zero code
     * shows the server message.
     */
    private void getClassSelectData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pid", cartId);
            BstRequestClient.getInstance().postNoFilt(this, "industry/lists", jsonObject.toString(),
                    "", new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                BaseBean baseBean =  BstRequestClient.getInstance().getGson().fromJson(result,BaseBean.class);
                                if (baseBean.getCode() == 0) {
                                    BaseBean<BrandTypeBean> bean  =  BstRequestClient.getInstance().getGson().fromJson(result,new   TypeToken<BaseBean<BrandTypeBean>>(){}.getType());
                                    List<HomeMenuBean> homeMenuBeans = bean.getInfo().getList();
                                    if (homeMenuBeans != null && homeMenuBeans.size() > 0) {
                                        HomeMenuBean homeMenuBean = new HomeMenuBean();
                                        homeMenuBean.setId(cartId);
                                        homeMenuBean.setName(title);
                                        homeMenuBean.setSelected(true);
                                        homeMenuBeans.add(0,homeMenuBean);
                                        typeSelectView.setData(homeMenuBeans);
                                    }
                                } else {
                                    toast(baseBean.getMessage());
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
     * Requests banner content for the selected area code, the literal "2" and the parent category.
     * The result string is handed to setStoreCateBanner; nothing happens when the request finishes
     * without data.
     */
    private void getBannerData() {
        try {
            BstUnifyReq unifyReq = new BstUnifyReq();
            unifyReq.getBanner(HUtils.getLocAreacodeSelect(), "2", cartId, new BstUnifyReq.BstGetUnifyOnresponse() {
                @Override
                public void success(String result) {
                    setStoreCateBanner(result);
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
     * Only a code 0 response with at least one image reaches the banner. Image URLs are collected
     * in the same order as the beans, so a banner position also indexes finalInfos.
     */
    private void setStoreCateBanner(final String result) {
        try {
            Gson gson = BstRequestClient.getInstance().getGson();
            BaseBean baseBean = gson.fromJson(result, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<HomeBannerInfoBean> bean = gson.fromJson(result, new TypeToken<BaseBean<HomeBannerInfoBean>>() {
                }.getType());
                List<HomeBannerImageBean> ad = bean.getInfo().getData().getImages();
                if (ad != null && ad.size() > 0) {
                    final List<HomeBannerImageBean> finalInfos = ad;
                    ArrayList<String> list_url = new ArrayList<>();
                    for (HomeBannerImageBean imageBean : ad) {
                        list_url.add(imageBean.getImg());
                    }
                    initStoreCateBanner(list_url, finalInfos);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures rounded images, the Glide loader and the shared delay, then starts playback. A
     * click looks up the bean at the same position and passes its type and info to the advertise
     * link helper for navigation.
     */
    private void initStoreCateBanner(ArrayList<String> list_url, final List<HomeBannerImageBean> finalInfos) {
        recruitment_banner.setImages(list_url).setImageRound(true)
                .setImageLoader(new GlideImageHomeLoader())
                .setDelayTime(Consts.bannerDelayTime)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        String type = finalInfos.get(position).getType();
                        String info = finalInfos.get(position).getInfo();
                        BstAdvertiseLinkUtils.getInstance().skipAdvertise(MerchantsScreeningActivity.this, type, info);
                    }
                })
                .start();
    }

    /**
     * The keyboard search key triggers a refresh, and getInfo then reads the keyword straight from
     * edt_search. Returning false leaves the default editor handling in place.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
            swipe_refresh.autoRefresh();
        }
        return false;
    }
    /**
     * Category id currently used as the list filter. It starts as cartId in showFirst and is
     * replaced when a category is picked.
     */
    private String chageId;
    private String title;
    /**
     * Parent category id from the "id" extra. It is used for the category list, the banner and the
     * share request, and stays fixed for the screen's lifetime.
     */
    private String cartId;
    /**
     * Sort mode sent to the server: 0 for nearby, 1 for heat, 2 for the other option. The default
     * matches the preselected heat button.
     */
    private int sort = 1;
    private TextView titleText;
    private void initIntent() {
        cartId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
    }

    /**
     * Shows the intent title in both the header and the type label, and starts the filter at the
     * parent category. Needs initIntent and initView to have run.
     */
    private void showFirst(){
        chageId = cartId;
        titleText.setText(title);
        tv_type.setText(title);

    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_merchants_screening;
    }

    /**
     * Order matters. The intent fields are read before anything uses cartId or title, and the
     * views exist before the adapter and labels are set. typeSelectView is created in initDialog
     * before getClassSelectData can fill it.
     */
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initIntent();
        initView();
        initAdepter();
        showFirst();
        initDialog();
        getClassSelectData();
        getBannerData();
        getShare();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onStart() {
        super.onStart();
        // The banner auto-plays only while the screen is started and is paused again in onStop.
        recruitment_banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        recruitment_banner.stopAutoPlay();
    }
}
