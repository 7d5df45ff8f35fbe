/*
 * Lists information items for the category passed in through the intent extras "id" and "title".
 * The screen also offers keyword search, a sort choice, a sub-category picker, a banner and a
 * share action. Each list request in getListData combines page, cate_id, sort and the search text
 * with location values from HUtils. Search, a sort change, a sub-category pick and pull-to-refresh
 * all reload from page 1 through swipeRefresh.autoRefresh and onRefresh, while load-more
 * increments page. beforeSetView builds the views and dialogs, then starts three separate requests
 * whose callbacks fill typeSelectView, the share fields and recruitment_banner. Tapping an item
 * opens a detail screen chosen by its is_job value. The release button routes by category once the
 * user is logged in and has a bound phone.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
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
import com.fenrimex.team.lexbst.ui.activity.activities.activity.LocalActivitiesDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarUserDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.release.activity.HouseReleaseCateActivity;
import com.fenrimex.team.lexbst.ui.adepter.HomeInfoItemAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.EventBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBannerImageBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBannerInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.ui.bean.HomeMenuBean;
import com.fenrimex.team.lexbst.ui.bean.ReleaseBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.ShareBean;
import com.fenrimex.team.lexbst.ui.upload.ShareUpload;
import com.fenrimex.team.lexbst.utils.BstUnifyReq;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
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
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RecruitmentActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener,
        OnRefreshListener {
    private RecyclerView recyclerView;
    private HomeInfoItemAdapter recruitmentAdepter;
    /**
     * 1-based page number. onRefresh resets it to 1, load-more increments it, and a failed
     * load-more rolls it back.
     */
    private int page = 1;
    private InfoTypeSelectView typeSelectView;//类型选择
    private EditText edt_search;
    /**
     * Starts as the intent id and is replaced when a sub-category is picked. ids keeps the
     * original value.
     */
    private String cate_id;//传入的分类id
    private TextView tv_type;
    private SmartRefreshLayout swipeRefresh;
    /**
     * The four share fields stay empty until getShare succeeds. ll_more shows the share view only
     * once shareImg is non-empty.
     */
    private String shareTitle = "";
    private String shareDescript = "";
    private String shareImg = "";
    private String shareUrl = "";
    private ShareView shareView;
    private String title;
    /**
     * Original category id from the intent. The release routing, share request, banner request and
     * sub-category lookup all use it.
     */
    private String ids;
    /**
     * Sort sent to the server: 0 for rb_nearby, 1 for rb_heat, 2 for any other button. The default
     * 1 matches rb_heat, which initView checks.
     */
    private int sort = 1;

    private Banner recruitment_banner;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_recruitment_des;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        EventBus.getDefault().register(this);
        ids = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        // cate_id begins equal to ids, so the first list request uses the passed-in category.
        cate_id = ids;
        // Order matters: initContentAdapter needs recyclerView from initView, and initDialog
        // creates typeSelectView before the getClassfinicition callback fills it.
        initView();
        initContentAdapter();
        initDialog();
        getClassfinicition();
        getShare(ids);
        getBannerData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        findViewById(R.id.ll_release).setOnClickListener(this);
        swipeRefresh = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        // Checking rb_heat below, after the group listener is attached, fires onCheckedChanged
        // when the button was unchecked. That sets sort and starts autoRefresh; no other call in
        // this class loads the first page.
        swipeRefresh.setOnRefreshListener(this);

        findViewById(R.id.ll_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.title_text);
        findViewById(R.id.ll_more).setOnClickListener(this);
        recruitment_banner = (Banner) findViewById(R.id.recruitment_banner);
        // tv_title and tv_type both show the intent title at first. Only tv_type changes when a
        // sub-category is picked.
        tv_title.setText(title);
        RadioGroup rg_type = (RadioGroup) findViewById(R.id.rg_type);
        RadioButton rb_heat = (RadioButton) findViewById(R.id.rb_heat);
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_nearby) {
                    sort = 0;
                } else if (checkedId == R.id.rb_heat) {
                    sort = 1;
                } else {
                    sort = 2;
                }
                // Each sort change reloads through refresh, which resets page to 1.
                swipeRefresh.autoRefresh();
            }
        });
        rb_heat.setChecked(true);

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);
        tv_type.setText(title);
        edt_search = (EditText) findViewById(R.id.edt_search);
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search key reloads from page 1, and getListData reads edt_search at
                    // request time. Returning false keeps the keyboard's default handling.
                    swipeRefresh.autoRefresh();
                }
                return false;
            }
        });
    }

    private void initContentAdapter() {
        recruitmentAdepter = new HomeInfoItemAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recruitmentAdepter.openLoadAnimation();
        recyclerView.setAdapter(recruitmentAdepter);
        recruitmentAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeInfoItemBean bean = (HomeInfoItemBean) adapter.getData().get(position);
                // Routing by is_job: "1" opens job detail with info_id, "2" opens activity detail
                // with detailId, "3" does nothing, "4" opens car user detail, and any other value
                // opens InfoDetailActivity.
                if ("1".equals(bean.getIs_job())) {
                    Intent intent = new Intent(RecruitmentActivity.this, Job_JobDetailActivity.class);
                    intent.putExtra("info_id", bean.getId());
                    startActivity(intent);
                } else if ("2".equals(bean.getIs_job())) {
                    Intent intent = new Intent(RecruitmentActivity.this, LocalActivitiesDetailActivity.class);
                    intent.putExtra("detailId", bean.getId());
                    startActivity(intent);
                } else if ("3".equals(bean.getIs_job())) {

                } else if ("4".equals(bean.getIs_job())) {
                    Intent intent = new Intent(RecruitmentActivity.this, CarUserDetailActivity.class);
                    // For "4" the id passed comes from the item's lift object, not from the item
                    // itself.
                    intent.putExtra("request_id", bean.getLift().getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(RecruitmentActivity.this, InfoDetailActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("label", (bean.getCate()) + "");
                    intent.putExtra("imagesurl", bean.getImages());
                    // Runs a shared-element transition that pairs the tapped row's img_icon with
                    // the name "image".
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(RecruitmentActivity.this,
                            Pair.create(view.findViewById(R.id.img_icon), "image")).toBundle());
                }
            }
        });

        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        recruitmentAdepter.setOnLoadMoreListener(this, recyclerView);
    }

    private void initDialog() {
        shareView = new ShareView(this, null);

        typeSelectView = new InfoTypeSelectView(this);
        typeSelectView.setOnItemSelectListener(new InfoTypeSelectView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position, HomeMenuBean bean) {
                tv_type.setText(bean.getName());
                // Picking a sub-category changes only cate_id and the label. The share, banner and
                // release routing keep using ids.
                cate_id = bean.getId();
                swipeRefresh.autoRefresh();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                // Sharing does nothing until getShare has stored a non-empty image.
                if (!TextUtils.isEmpty(shareImg)) {
                    shareView.showUrl_Img(shareUrl, shareTitle, shareDescript, shareImg, shareView.SHARE_URL_IMG);
                }
                break;
            case R.id.ll_release:
                // A user who is not logged in gets the login view and the method returns. Release
                // also requires CTools.isBindPhone to be true.
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                } else {
                    if (CTools.isBindPhone(this)) {
                        // Each branch matches either the title text or the id. "8" sends type
                        // wyhelp, "9" sends secondhand, and "4" opens the house release flow;
                        // other categories start nothing.
                        if ("微友求助".equals(title) || "8".equals(ids)) {
                            Intent intent = new Intent(this, ReleaseInfoCateActivity.class);
                            intent.putExtra("id", ids);
                            intent.putExtra("title", title);
                            intent.putExtra("type", "wyhelp");
                            startActivity(intent);
                        } else if ("二手交易".equals(title) || "9".equals(ids)) {
                            Intent intent = new Intent(this, ReleaseInfoCateActivity.class);
                            intent.putExtra("id", ids);
                            intent.putExtra("title", title);
                            intent.putExtra("type", "secondhand");
                            startActivity(intent);
                        } else if ("4".equals(ids) || "房屋租售".equals(title)) {
                            HouseReleaseCateActivity.getInstance(this, ids);
                        }
                    }
                }
                break;
            case R.id.tv_type:
                if (typeSelectView != null) {
                    typeSelectView.show();
                }
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // If a request fails, failed() restores the previous page number.
        page++;
        getListData();
    }

    private void getListData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            // The keyword is read on every request, so the current search text also applies to
            // load-more pages.
            jsonObject.put("keyword", edt_search.getText().toString());
            // Area code, latitude and longitude come from HUtils at request time, not from this
            // activity.
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            jsonObject.put("cate_id", cate_id);
            jsonObject.put("lat", HUtils.getLatSelect());
            jsonObject.put("lng", HUtils.getLngSelect());
            jsonObject.put("sort", sort);
            BstRequestClient.getInstance().postNoFilt(this, "information/getListByCate", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void finish() {
                    if (swipeRefresh != null) {
                        swipeRefresh.finishRefresh();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // Only load-more pages roll back and report a footer failure. A failed refresh
                    // leaves page at 1.
                    if (page > 1) {
                        page--;
                        recruitmentAdepter.loadMoreFail();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(String response) {
        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
        // A non-zero code leaves the list and the load-more state unchanged.
        if (baseBean.getCode() == 0) {
            BaseBean listBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<HomeInfoItemBean>>>() {
            }.getType());
            List<HomeInfoItemBean> dataList = (List<HomeInfoItemBean>) listBaseBean.getInfo();
            // Page 1 replaces the list. Fewer than 10 rows ends load-more; for example, 4 rows are
            // shown with no further page.
            if (page == 1) {
                if (dataList != null && dataList.size() > 0) {
                    recruitmentAdepter.setNewData(dataList);
                    if (dataList.size() < 10) {
                        recruitmentAdepter.loadMoreEnd();
                    }
                } else {
                    // A null or empty first page shows the empty layout and clears the rows.
                    recruitmentAdepter.setEmptyView(R.layout.layout_empty_view);
                    recruitmentAdepter.setNewData(dataList);
                }
            } else {
                // A null list on a later page ends load-more like an empty one.
                if (dataList != null && dataList.size() > 0) {
                    recruitmentAdepter.addData(dataList);
                    recruitmentAdepter.loadMoreComplete();
                } else {
                    recruitmentAdepter.loadMoreEnd();
                }
            }
        }
    }


    /**
     * 获取二级分类
     */
    private void getClassfinicition() {
        // Empty request body; the response's list holds the top-level categories with their
        // children.
        JSONObject jsonObject = new JSONObject();
        BstRequestClient.getInstance().postNoFilt(this, "/cate/selectCate", jsonObject.toString(), "", new RequestCallBack() {
            @Override
            public void onResponse(String response) {

                try {
                    BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                    if (baseBean.getCode() == 0) {
                        BaseBean cateBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<ReleaseBean>>() {
                        }.getType());
                        List<HomeMenuBean> menuBeanList = ((ReleaseBean) cateBaseBean.getInfo()).getList();
                        if(menuBeanList!=null&&menuBeanList.size()>0){
                            for (int i = 0;i<menuBeanList.size();i++){
                                HomeMenuBean bean = menuBeanList.get(i);
                                // Finds the entry whose id equals the original ids. Its children,
                                // with the entry itself inserted first, become the picker options,
                                // so the first option returns to the parent category; for ids "9"
                                // with children A and B the options are 9, A, B.
                                if(bean.getId().equals(ids)){
                                    List<HomeMenuBean> childList = bean.getChild();
                                    // Inserts into the list returned by getChild rather than into
                                    // a copy.
                                    childList.add(0,bean);
                                    typeSelectView.setData(childList);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void finish() {

            }

            @Override
            public void failed(Exception e) {

            }
        });
    }

    /**
     * 获取分享
     */
    private void getShare(String mId) {
        // Asks for share data for the original category id, with type "2".
        ShareUpload shareUpload = new ShareUpload.Build().setId(mId).setType("2").build();
        Gson gson = BstRequestClient.getInstance().getGson();
        BstRequestClient.getInstance().postNoFilt(this, "/share/shares", gson.toJson(shareUpload), "", new RequestCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    RequestBean bean1 = gson.fromJson(response, RequestBean.class);
                    if (bean1.getCode() == 0) {
                        ShareBean bean = gson.fromJson(response, ShareBean.class);
                        shareDescript = bean.getInfo().getDescript();
                        shareTitle = bean.getInfo().getTitle();
                        shareImg = bean.getInfo().getImg();
                        // Builds the link as href + "?id=" + ids + "&name=" + title. For example,
                        // ids "9" gives href?id=9&name= followed by the raw title text.
                        shareUrl = bean.getInfo().getHref() + "?id=" + ids + "&name=" + title;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void finish() {

            }

            @Override
            public void failed(Exception e) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBean eventBean) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in beforeSetView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share library so that share flows started from
        // ShareView can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh always restarts at page 1, so setData replaces rows rather than appending them.
        page = 1;
        getListData();
    }

    private void getBannerData() {
        try {
            BstUnifyReq req = new BstUnifyReq();
            // The banner request uses the selected area code, "1" and the original category id
            // rather than a picked sub-category.
            req.getBanner(HUtils.getLocAreacodeSelect(), "1",ids, new BstUnifyReq.BstGetUnifyOnresponse() {
                @Override
                public void success(String response) {
                    //获取轮播图
                    setInfoCateBanner(response);
                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void setInfoCateBanner(String response) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean hotBanner = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<HomeBannerInfoBean>>() {
                }.getType());
                // Image URLs are collected in the same order as the beans, so a click position
                // indexes straight back into imagesBeanList.
                List<HomeBannerImageBean> imagesBeanList = ((HomeBannerInfoBean) hotBanner.getInfo()).getData().getImages();
                // With no images the banner is never configured or started.
                if (imagesBeanList != null && imagesBeanList.size() > 0) {
                    ArrayList<String> images = new ArrayList<>();
                    for (HomeBannerImageBean bean : imagesBeanList) {
                        images.add(bean.getImg());
                    }
                    initInfoCateBanner(images, imagesBeanList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initInfoCateBanner(ArrayList<String> images, List<HomeBannerImageBean> imagesBeanList) {
        recruitment_banner
                .setImages(images)
                .setImageRound(true)
                .setImageLoader(new GlideImageHomeLoader())
                .setDelayTime(Consts.bannerDelayTime)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // position is the clicked slide's index into imagesBeanList. Its type and
                        // info decide where the advert link leads.
                        String type = imagesBeanList.get(position).getType();
                        String info = imagesBeanList.get(position).getInfo();
                        BstAdvertiseLinkUtils.getInstance().skipAdvertise(RecruitmentActivity.this, type, info);
                    }
                })
                .start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Autoplay runs only while the screen is visible: it starts in onStart and stops in
        // onStop.
        recruitment_banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        recruitment_banner.stopAutoPlay();
    }
}
