/*
 * Shows a paged, vertically scrolling list of home feed items fetched from the information-list
 * endpoint with a fixed type, and opens a detail screen when an item is tapped. Lazy-load
 * callbacks start the first fetch and any deferred refresh: refreshData resets page to 1, getData
 * posts the request, and setData either replaces the list (page 1) or appends to it while driving
 * the adapter's load-more footer. The page field is shared by the first load, load-more, the
 * failure rollback and the video hand-off. Tapping a video-backed item first fetches a video list
 * and passes it to the player through a static field on CTools. The follow button posts a follow
 * toggle and updates that item in place.
 */
package com.fenrimex.team.lexbst.ui.activity.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.InfoDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.LocalActivitiesDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarUserDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.ColonyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.home.adapter.HomeShareEarnAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.news.view.NewsDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoFollowBean;
import com.fenrimex.team.lexbst.ui.activity.video.HomeVideoDetailActivity_JZ;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.OnShowBackTopListener;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the adapter's item-click, child-click and load-more listener, so each adapter event
 * comes back to a method of this fragment.
 */
public class HomeShareEarnFragment extends LazyLoadFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    private RecyclerView rvShareEarn;
    /**
     * 1-based number of the last requested page. Load-more raises it before requesting and a
     * failed load-more lowers it again, so a failure while loading page 3 leaves it at 2.
     */
    private int page = 1;
    private HomeShareEarnAdapter shareEarnAdapter;
    /**
     * Optional host callback that decides whether to show a back-to-top control; while it is null,
     * scroll changes are not reported.
     */
    private OnShowBackTopListener mListener;

    public static HomeShareEarnFragment getInstance() {
        return new HomeShareEarnFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_share_earn;
    }

    @Override
    public void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        rvShareEarn = view.findViewById(R.id.rv_share_earn);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvShareEarn.setLayoutManager(manager);
        shareEarnAdapter = new HomeShareEarnAdapter();
        // The adapter is bound to the RecyclerView before its listeners are set, and the load-more
        // listener is given the same RecyclerView.
        shareEarnAdapter.bindToRecyclerView(rvShareEarn);
        shareEarnAdapter.setOnItemClickListener(this);
        shareEarnAdapter.setOnLoadMoreListener(this, rvShareEarn);
        shareEarnAdapter.setOnItemChildClickListener(this);
        rvShareEarn.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The position is read on every scroll-state change but is reported only in the
                // idle state, once the list has come to rest.
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mListener != null) {
                        // Any first visible position other than 0 asks for the control: position 0
                        // hides it and position 3 shows it.
                        mListener.onShowBackTop(firstVisibleItemPosition != 0);
                    }
                }
            }
        });
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The first time the fragment becomes visible it loads page 1.
        refreshData();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // A refresh requested through setCodeRefresh while the fragment is hidden waits until it
        // becomes visible. The flag is cleared before fetching, so one request produces one
        // reload.
        if (isVisible && refreshData) {
            refreshData = false;
            refreshData();
        }
    }

    /**
     * Set by setCodeRefresh and consumed by onFragmentVisibleChange.
     */
    private boolean refreshData = false;

    public void refreshData() {
        // Going back to page 1 makes setData replace the list instead of appending to it.
        page = 1;
        getData();
    }

    /**
     * Only marks the refresh; no request is made until the fragment is next shown.
     */
    public void setCodeRefresh() {
        refreshData = true;
    }

    private void getData() {
        try {

            JSONObject obj = new JSONObject();
            // Token, area code and the selected coordinates all come from HUtils.
            obj.put("token", HUtils.getToken());
            obj.put("area_code", HUtils.getLocAreacodeSelect());
            obj.put("page", page);
            obj.put("lng", HUtils.getLngSelect());
            obj.put("lat", HUtils.getLatSelect());
            obj.put("type", "5");
            // The request carries the current page and a fixed type of "5"; a failed load-more
            // steps the page back and marks the adapter's footer as failed so it can be retried.
            BstRequestClient.getInstance().postNoFilt(HomeShareEarnFragment.this.mContext, "v2/information/lists", obj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                    // A failure on page 1 changes nothing: the list keeps its earlier content and
                    // page stays at 1.
                    if (page > 1) {
                        page -= 1;
                        shareEarnAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {

                }

                @Override
                public void onResponse(String response) {
                    setData(response);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String response) {
        try {

            // The response is parsed as a plain BaseBean just to read its code. The typed parse
            // with a TypeToken runs only when that code is 0.
            BaseBean bbase = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (bbase.getCode() == 0) {
                BaseBean<HomeInfoBean> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<HomeInfoBean>>() {
                }.getType());

                List<HomeInfoItemBean> data = bean.getInfo().getList();
                if (page == 1) {
                    if (data.size() > 0) {
                        shareEarnAdapter.setNewData(data);
                        // A first page with fewer than 10 items ends load-more at once, so with 7
                        // items no second request is made. With 10 or more, paging stays open.
                        if (data.size() < 10) {
                            shareEarnAdapter.loadMoreEnd();
                        }
                    } else {
                        // The empty view is set before the empty list is applied, so a placeholder
                        // shows instead of a blank list.
                        shareEarnAdapter.setEmptyView(R.layout.layout_empty_view);
                        shareEarnAdapter.setNewData(data);
                    }

                } else {
                    // Later pages end paging only when they come back empty. A short page of 4
                    // items is still appended, and paging stays open until a request returns
                    // nothing.
                    if (data.size() <= 0) {
                        shareEarnAdapter.loadMoreEnd();
                    } else {
                        // The footer is marked complete before the new items are appended.
                        shareEarnAdapter.loadMoreComplete();
                        shareEarnAdapter.addData(data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Routing checks the item type first and, for type 1, its is_job value. A type other than
        // 1, 2, 4 or 5 opens nothing.
        HomeInfoItemBean infoBean = shareEarnAdapter.getData().get(position);
        if (infoBean.getType().equals("1")) {
            if ("1".equals(infoBean.getIs_job())) {
                Intent intent = new Intent(mContext, Job_JobDetailActivity.class);
                intent.putExtra("info_id", infoBean.getId());
                startActivity(intent);
            } else if ("2".equals(infoBean.getIs_job())) {
                Intent intent = new Intent(mContext, LocalActivitiesDetailActivity.class);
                intent.putExtra("detailId", infoBean.getId());
                startActivity(intent);
            } else if ("3".equals(infoBean.getIs_job())) {
                // is_job 3 opens nothing

            } else if ("4".equals(infoBean.getIs_job())) {
                //顺风车
                Intent intent = new Intent(mContext, CarUserDetailActivity.class);
                // Uses the id of the item's lift object rather than the item's own id.
                intent.putExtra("request_id", infoBean.getLift().getId());
                startActivity(intent);
            } else if ("5".equals(infoBean.getIs_job())) {
                //小区
                Intent intent = new Intent(mContext, ColonyDetailActivity.class);
                intent.putExtra("infoId", infoBean.getId());
                startActivity(intent);
            } else {
                // Fallback for type 1 items whose is_job matches none of the values above. The
                // empty-string prefix turns cate into a String extra.
                Intent intent = new Intent(mContext, InfoDetailActivity.class);
                intent.putExtra("id", infoBean.getId());//文章id
                intent.putExtra("label", "" + infoBean.getCate());
                intent.putExtra("imagesurl", infoBean.getImages());
                startActivity(intent);

            }
        } else if (infoBean.getType().equals("2")) {
            Intent intent = new Intent(getActivity(), HomeStoreDetailActivity_New.class);
            // Compares the stored shop id with the item id as strings. A match opens the store
            // with type 2 and the stored shop id; otherwise it opens with type 1 and the item's
            // id.
            if (HUtils.getShop_id().equals("" + infoBean.getId())) {
                intent.putExtra("type", "2"); //判断自己的店铺
                intent.putExtra("shop_id", HUtils.getShop_id());
            } else {
                intent.putExtra("shop_id", infoBean.getId());
                intent.putExtra("type", "1");
            }
            startActivity(intent);
        }else if ("4".equals(infoBean.getType())) {
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            intent.putExtra("newsId", infoBean.getId());
            startActivity(intent);
        } else if ("5".equals(infoBean.getType())) {
            // Type 5 items with a positive video id go through a video lookup first. A null or
            // zero id opens the post screen directly.
            if (infoBean.getVideo_id() != null && infoBean.getVideo_id() > 0) {
                getVideoList(infoBean.getVideo_id());
            } else {
                PostInfoActivity.getInstance(getContext(), infoBean.getId());
            }
        }
    }

    private void getVideoList(Integer video_id) {

        try {
            // Progress is shown before the request and closed in finish.
            showProgress();
            JSONObject obj = new JSONObject();
            obj.put("type", "1");
            obj.put("code", HUtils.getLocAreacodeSelect());
            obj.put("page", "1");
            obj.put("token", HUtils.getToken());
            // Asks for page 1 of type 1, narrowed to the tapped video's id.
            obj.put("id", video_id);
            BstRequestClient.getInstance().postNoFilt(HomeShareEarnFragment.this.mContext, "videos/GoodsVideos/videoLists", obj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String response) {
                    try {

                        BaseBean bbase = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);

                        if (bbase.getCode() == 0) {

                            BaseBean<List<RecommendedVideoBean>> mBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<RecommendedVideoBean>>>() {
                            }.getType());
                            List<RecommendedVideoBean> mInfo = mBean.getInfo();
                            // A missing or empty list opens nothing; otherwise the player starts
                            // at the first video.
                            if(mInfo != null && mInfo.size() > 0){
                                    Intent intent = new Intent(HomeShareEarnFragment.this.mContext, HomeVideoDetailActivity_JZ.class);
                                    Bundle mBundle = new Bundle();
                                    // The list reaches the player through this static field rather
                                    // than the Intent, so it must be set before startActivity, and
                                    // a later tap replaces it. The bundle added next carries no
                                    // entries.
                                    CTools.mVideoDatas = mInfo;
                                    intent.putExtras(mBundle);
                                    intent.putExtra("position", 0);
                                    intent.putExtra("type", 0);
                                    intent.putExtra("request_type",1);
                                    // Passes the feed's current page, not the page 1 used by the
                                    // video request.
                                    intent.putExtra("page", page);
                                    startActivity(intent);
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Each load-more request advances the page before fetching; a failed request rolls it back,
        // but nothing rolls it back when a request returns a nonzero code.
        page += 1;
        getData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the follow button is handled; other child views are ignored.
        switch (view.getId()) {
            case R.id.tv_follow:
                HomeInfoItemBean bean = shareEarnAdapter.getData().get(position);
                if (bean != null) {
                    // Following applies only to type 5 items.
                    if ("5".equals(bean.getType())) {
                        setFollow(bean, adapter, position);
                    }
                }
                break;
        }
    }

    /**
     * 关注/取消关注
     */
    private void setFollow(HomeInfoItemBean bean, BaseQuickAdapter adapter, int position) {
        showProgress();
        try {

            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            // The follow target is the item's mid, not its id.
            obj.put("topic_mid", bean.getMid());
            BstRequestClient.getInstance().postNoFilt(HomeShareEarnFragment.this.mContext, "/topic/follow/setFollow", obj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean<PostInfoFollowBean> inBase = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<PostInfoFollowBean>>() {
                        }.getType());
                        if (inBase.getCode() == 0) {
                            // On success the returned status replaces the item's follow flag and
                            // the whole list is redrawn. The server message is shown whatever the
                            // code.
                            bean.setIs_follow(inBase.getInfo().getStatus());
                            adapter.notifyDataSetChanged();
                        }
                        ToastUtil.showShortToast(inBase.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void backTop() {
        // Jumps straight to the first row without animating.
        rvShareEarn.scrollToPosition(0);
    }

    //设置监听，监听是否显示回到顶部
    public void setOnShowBackListener(OnShowBackTopListener listener) {
        // Replaces any earlier listener; passing null stops the reports.
        this.mListener = listener;
    }
}
