/*
 * Lists history entries from the v2/information/history endpoint in a RecyclerView, with
 * pull-to-refresh and load-more. One page counter drives paging: refresh resets it to 1 and
 * load-more raises it before fetching. The failure paths lower it again so a failed page can be
 * requested once more. setData replaces the list on page 1 and appends on later pages. Tapping an
 * entry opens a detail screen chosen by its type and is_job codes, and entries of type 5 can also
 * be followed from a child button or opened as a video list fetched on demand.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.LocalActivitiesDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarUserDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.ColonyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoFollowBean;
import com.fenrimex.team.lexbst.ui.activity.video.HomeVideoDetailActivity_JZ;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.ui.adepter.BrowseHistoryAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own refresh, load-more, click and item-click listener, so every list event ends in
 * one of the methods below.
 */
public class BrowseHistoryActivity extends BaseActivity implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private SmartRefreshLayout refreshLayout;
    /**
     * Page of history to request next, starting at 1; shared by refreshData, onLoadMoreRequested
     * and the rollbacks in getData and setData, and also handed to the video screen in
     * getVideoList.
     */
    private int page=1;
    private BrowseHistoryAdapter historyAdapter;
    /**
     * Static launcher that starts this screen from any Context; no extras are needed because the
     * list is fetched once the views are ready.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, BrowseHistoryActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        // initView ends with autoRefresh, so the first page is requested as soon as the views are
        // wired up.
        initView();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_browse_history;
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("浏览历史");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv_tribe=findViewById(R.id.rv_tribe);
        rv_tribe.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter=new BrowseHistoryAdapter();
        historyAdapter.bindToRecyclerView(rv_tribe);
        historyAdapter.setOnItemClickListener(this);
        // Load-more is bound to the same RecyclerView; the adapter calls onLoadMoreRequested at
        // the end of the list until loadMoreEnd is called.
        historyAdapter.setOnLoadMoreListener(this,rv_tribe);
        historyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the follow button reacts, and only on entries of type 5; the entry is read
                // from the adapter's data at the clicked position.
                if(view.getId()==R.id.tv_follow){
                    HomeInfoItemBean itemBean=historyAdapter.getData().get(position);
                    if(itemBean!=null&&"5".equals(itemBean.getType())){
                        setFollow(itemBean,adapter,position);
                    }
                }
            }
        });
        // Triggers onRefresh, which resets page to 1 and loads the first page.
        refreshLayout.autoRefresh();
    }

    /**
     * Sends a follow request for the entry's mid with the current token. On code 0 the follow
     * status from the reply is written into the bean and the list is redrawn; the server message
     * is toasted whatever the code. The progress shown here is closed in finish, and failed leaves
     * the entry as it was.
     */
    private void setFollow(HomeInfoItemBean bean, BaseQuickAdapter adapter, int position) {
        showProgress();
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("topic_mid", bean.getMid());
            BstRequestClient.getInstance().postNoFilt(this, "/topic/follow/setFollow", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean<PostInfoFollowBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response,
                                new TypeToken<BaseBean<PostInfoFollowBean>>() {}.getType());
                        if (baseBean.getCode() == 0) {
                            bean.setIs_follow(baseBean.getInfo().getStatus());
                            adapter.notifyDataSetChanged();
                        }
                        ToastUtil.showShortToast(baseBean.getMessage());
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reloads from the first page; onRefresh comes here.
     */
    public void refreshData() {
        page=1;
        getData();
    }

    /**
     * Posts the token and current page. On failure a load-more page (page > 1) is rolled back and
     * the adapter shows its load-more error, so the next attempt asks for the same page again; for
     * page 1 only the refresh spinner is stopped in finish.
     */
    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("page", page);
            BstRequestClient.getInstance().postNoFilt(this, "v2/information/history", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception e) {
                    if (page > 1) {
                        page--;
                        historyAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    if(refreshLayout!=null){
                        refreshLayout.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setData(String response) {
        try {
            // An untyped parse reads just the code; the typed parse into HomeInfoBean runs only
            // when that code is 0.
            BaseBean<HomeInfoBean> baseStrBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (baseStrBean.getCode() == 0) {
                BaseBean<HomeInfoBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<HomeInfoBean>>() {
                }.getType());
                List<HomeInfoItemBean> mHomeInfoBeans=baseBean.getInfo().getList();
                if(page==1){
                    if (mHomeInfoBeans != null&&mHomeInfoBeans.size()>0) {
                        historyAdapter.setNewData(mHomeInfoBeans);
                        // A first page shorter than 10 items is taken as the whole history: with 7
                        // items load-more is ended at once, while exactly 10 leaves it open so
                        // page 2 is requested.
                        if (mHomeInfoBeans.size() < 10){
                            historyAdapter.loadMoreEnd();
                        }
                    } else {
                        // The empty layout is set before the empty or null result is handed to the
                        // adapter, so it is what shows in place of earlier entries.
                        historyAdapter.setEmptyView(R.layout.layout_empty_view);
                        historyAdapter.setNewData(mHomeInfoBeans);
                    }
                }else{
                    // On later pages an empty or null page ends load-more, and otherwise the items
                    // are appended.
                    if (mHomeInfoBeans == null || mHomeInfoBeans.size() <= 0){
                        historyAdapter.loadMoreEnd();
                    }else{
                        historyAdapter.loadMoreComplete();
                        historyAdapter.addData(mHomeInfoBeans);
                    }
                }
            } else if (page > 1) {
                // An error code on a later page is undone like a network failure; on page 1
                // nothing is reset and only the refresh spinner stops.
                page--;
                historyAdapter.loadMoreFail();
            }
        }catch (Exception e){
            // A parse failure is only logged; unlike the error-code path it leaves page where
            // load-more moved it.
            e.printStackTrace();
        }
    }

    /**
     * The entry is taken from the adapter's data by position. Type 1 routes on is_job, type 5
     * routes on its video_id, and any other type opens nothing.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeInfoItemBean homeInfoItemBean = historyAdapter.getData().get(position);
        if (homeInfoItemBean.getType().equals("1")) {
            if ("1".equals(homeInfoItemBean.getIs_job())) {
                //求职
                Intent jobIntent = new Intent(BrowseHistoryActivity.this, Job_JobDetailActivity.class);
                jobIntent.putExtra("info_id", homeInfoItemBean.getId());
                startActivity(jobIntent);
            } else if ("2".equals(homeInfoItemBean.getIs_job())) {
                //活动详情
                Intent intent = new Intent(BrowseHistoryActivity.this, LocalActivitiesDetailActivity.class);
                intent.putExtra("detailId", homeInfoItemBean.getId());
                startActivity(intent);
            } else if ("3".equals(homeInfoItemBean.getIs_job())) {
                //不跳转
            }else if("4".equals(homeInfoItemBean.getIs_job())){
                Intent intentLift = new Intent(this, CarUserDetailActivity.class);
                // For is_job 4 the id sent as request_id comes from the entry's lift object, not
                // from the entry itself.
                intentLift.putExtra("request_id", homeInfoItemBean.getLift().getId());
                startActivity(intentLift);
            }else if("5".equals(homeInfoItemBean.getIs_job())){
                Intent intentColony = new Intent(this, ColonyDetailActivity.class);
                intentColony.putExtra("infoId", homeInfoItemBean.getId());
                startActivity(intentColony);
            } else {
                //公用
                Intent intent = new Intent(BrowseHistoryActivity.this, InfoDetailActivity.class);
                intent.putExtra("id", homeInfoItemBean.getId());
                // cate is sent as a string label together with the entry's images and id for the
                // general detail screen.
                intent.putExtra("label", homeInfoItemBean.getCate() + "");
                intent.putExtra("imagesurl", homeInfoItemBean.getImages());
                startActivity(intent);
            }
        }else if("5".equals(homeInfoItemBean.getType())){
            // A positive video_id first fetches its video list and then opens the player; null or
            // zero opens the post detail for the entry id instead.
            if (homeInfoItemBean.getVideo_id() != null && homeInfoItemBean.getVideo_id() > 0) {
                getVideoList(homeInfoItemBean.getVideo_id());
            } else {
                PostInfoActivity.getInstance(this,homeInfoItemBean.getId());
            }
        }
    }
    /**
     * Fetches page 1 of the videos for the given id and the selected area code, then opens the
     * player at its first video. The list is handed over through the static CTools.mVideoDatas,
     * not through the intent, and an error code or an empty list opens nothing.
     */
    private void getVideoList(Integer videoGroupId){
        try{
            showProgress();
            JSONObject object = new JSONObject();
            object.put("type", "1");
            object.put("code", HUtils.getLocAreacodeSelect());
            object.put("page", "1");
            object.put("token", HUtils.getToken());
            object.put("id", videoGroupId);
            BstRequestClient.getInstance().postNoFilt(this, "videos/GoodsVideos/videoLists", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try{
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if(baseBean.getCode()==0){
                            BaseBean<List<RecommendedVideoBean>> mRecommendedVideoBeanBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<RecommendedVideoBean>>>() {}.getType());
                            List<RecommendedVideoBean> mListBeans=mRecommendedVideoBeanBaseBean.getInfo();
                            if(mListBeans!=null&&mListBeans.size()>0){
                                Intent intent = new Intent(BrowseHistoryActivity.this, HomeVideoDetailActivity_JZ.class);
                                Bundle bundle = new Bundle();
                                CTools.mVideoDatas = mListBeans;
                                intent.putExtras(bundle);
                                intent.putExtra("position", 0); //需要加载的视频序号
                                intent.putExtra("type", 0);
                                intent.putExtra("request_type", 1);
                                // This is the history page counter of this screen, not the video
                                // page, which was requested as 1.
                                intent.putExtra("page", page);
                                startActivity(intent);
                            }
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
                    closeProgress();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
       refreshData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request; getData and setData lower it again when the page fails, so
        // the counter matches the last page loaded.
        page++;
        getData();
    }

    @Override
    public void onClick(View view) {
        // The title-bar back button closes the screen.
        if ((view.getId() == R.id.ll_back)) {
            finish();
        }
    }
}
