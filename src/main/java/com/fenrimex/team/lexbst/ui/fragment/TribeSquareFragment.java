/*
 * Shows a paged list of posts from "/topic/topic/lists", filtered by a horizontal row of tags
 * fetched once from "/topic/tag/lists", with one native express ad added to the list after each
 * successful page. The first time the fragment becomes visible it loads the tags and calls
 * autoRefresh, which leads to onRefresh, then refreshData (page 1), then getData, then setData,
 * then nativeExpressAd.loadAD(1), then onADLoaded, then setAdData. Load-more raises page before
 * getData and a failed request lowers it again. page, typeId and mAreaCode are shared by every
 * request, and the ad views inserted into rows are kept in adData2 and heldAdViews until onDestroy
 * releases them. Tapping a row either fetches a video list and opens the player, or opens the post
 * detail; the follow button posts to "/topic/follow/setFollow".
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.adapter.PostTypeAdapter;
import com.fenrimex.team.lexbst.ui.activity.tribe.adapter.TribeAdAdapter;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoFollowBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoTypeBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeDataBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeItem;
import com.fenrimex.team.lexbst.ui.activity.video.HomeVideoDetailActivity_JZ;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.IndustryInBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.OnShowBackTopListener;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * As the refresh, load-more and ad listener, this fragment receives pull-to-refresh, end-of-list
 * and ad-load callbacks on itself.
 */
public class TribeSquareFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, NativeExpressAD.NativeExpressADListener{

    private RecyclerView rvTribe;
    private SmartRefreshLayout refreshLayout;
    private TribeAdAdapter tribeAdapter;
    private PostTypeAdapter typeAdapter;
    /**
     * Index of the tag shown as checked; it starts at 0 to match getTypeData, which checks the
     * first tag.
     */
    private int typeBeforePosition = 0;
    /**
     * Read once when the instance is created, replaced by setArea_code, and sent only when type is
     * not "0".
     */
    private String mAreaCode = HUtils.getLocAreacodeSelect();

    private OnShowBackTopListener mListener;
    /**
     * Raw body of the last list response, stored just before it is parsed.
     */
    private String mResponse;
    private String type;
    /**
     * 1-based page number of the post list, read by getData, setData, setAdData and the video
     * Intent.
     */
    private int page = 1;
    /**
     * Sent as tag_id; it stays empty until a different tag is tapped, so the first loads send an
     * empty tag_id even though the first tag shows as checked.
     */
    private String typeId = "";

    /**
     * Puts type into the arguments bundle, where init reads it back.
     */
    public static TribeSquareFragment getInstance(String type) {
        TribeSquareFragment fragment = new TribeSquareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tribe_square;
    }

    @Override
    public void init(View view) {
        // Without arguments type stays null; "0".equals(null) is false, so getData then sends
        // mAreaCode.
        if (getArguments() != null){
            type = getArguments().getString("type");
        }
        initView(view);
        // nativeExpressAd must exist before setData calls loadAD on it after the first list
        // response.
        initAd();
    }

    private void initAd() {
        // The fragment is the listener, so load results arrive in onADLoaded and onNoAD below.
        nativeExpressAd = new NativeExpressAD(mContext, new ADSize(360, 300), "YOUR_NATIVE_AD_POS_ID", this);
        nativeExpressAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
    }

    private void initView(View view) {
        //刷新
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        rvTribe = view.findViewById(R.id.rv_tribe);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvTribe.setLayoutManager(layoutManager);
        rvTribe.setNestedScrollingEnabled(false);
        tribeAdapter = new TribeAdAdapter();
        tribeAdapter.bindToRecyclerView(rvTribe);
        // Reaching the end of the list calls onLoadMoreRequested on this fragment.
        tribeAdapter.setOnLoadMoreListener(this,rvTribe);
        tribeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TribeItem item = (TribeItem)adapter.getItem(position);
                // Ad rows carry no post, so taps on them are ignored.
                if (item == null || item.isAd()){
                    return;
                }
                // video_id is an Integer, so it is checked for null before the comparison unboxes
                // it; only a positive id opens the video player.
                if (item.getVideo_id() != null && item.getVideo_id() > 0){
                    //视频播放
                    getVideoList(item.getVideo_id());
                }else {
                    PostInfoActivity.getInstance(getContext(),item.getInfo_id());
                }
            }
        });

        //子控件的点击事件
        tribeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TribeItem item = (TribeItem) adapter.getItem(position);
                if (item == null){
                    return;
                }
                // Only the follow button is handled; taps on other child views do nothing.
                if (view.getId() == R.id.tv_follow){
                    //关注
                    setFollow(item,adapter,position);
                }
            }
        });

        RecyclerView rvType = view.findViewById(R.id.rv_type);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvType.setLayoutManager(layoutManager2);
        typeAdapter = new PostTypeAdapter();
        typeAdapter.bindToRecyclerView(rvType);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the tag that is already checked does nothing. Otherwise the new tag is
                // checked, typeId takes its id and autoRefresh reloads from page 1, then the old
                // tag is unchecked. For example, with tag 0 checked, tapping tag 3 checks 3,
                // unchecks 0 and sets typeBeforePosition to 3.
                if (typeBeforePosition != position) {
                    IndustryInBean item = (IndustryInBean) adapter.getItem(position);
                    if (item != null){
                        item.setChecked(true);
                        adapter.notifyItemChanged(position);
                        typeId = item.getId();
                        refreshLayout.autoRefresh();
                    }

                    // Even when the tapped item is null, the old tag is unchecked and the tapped
                    // index becomes the current one.
                    IndustryInBean beforeItem = (IndustryInBean) adapter.getItem(typeBeforePosition);
                    if (beforeItem != null){
                        beforeItem.setChecked(false);
                        adapter.notifyItemChanged(typeBeforePosition);
                    }

                    typeBeforePosition = position;
                }
            }
        });


        tribeAdapter.setOnCloseAdListener(new TribeAdAdapter.OnCloseAdListener() {
            @Override
            public void onCLose(int position) {
                // Removing the closed ad row shifts all later rows down by one, which changes the
                // datas.size() that setAdData later uses to place ads.
                tribeAdapter.getData().remove(position);
                tribeAdapter.notifyItemRemoved(position);
            }
        });

        rvTribe.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();  //获取当前的layoutManager
                int currentFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();  //获取当前滚动位置的第一项下标
                // Only when scrolling stops is the back-to-top listener told whether the list has
                // left the top; with an empty list findFirstVisibleItemPosition returns
                // NO_POSITION (-1), which also counts as not at the top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mListener != null) {
                    mListener.onShowBackTop(currentFirstVisibleItem != 0);
                }
            }
        });
    }

    /**
     * Asks the server for the video list around video_id, using the area code read fresh from
     * HUtils rather than mAreaCode, and opens HomeVideoDetailActivity_JZ at index 0 only when code
     * is 0 and the list is not empty.
     */
    private void getVideoList(Integer video_id) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "1");
            jsonObject.put("code", HUtils.getLocAreacodeSelect());
            jsonObject.put("page", "1");
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", video_id);

            // finish() closes the progress shown above; failed() adds nothing.
            BstRequestClient.getInstance().postNoFilt(mContext, "videos/GoodsVideos/videoLists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String strJson) {
                    try {
                        // The body is parsed once untyped just to read code, then again with a
                        // TypeToken so Gson builds RecommendedVideoBean elements rather than plain
                        // maps.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(strJson, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<List<RecommendedVideoBean>> videoLList = BstRequestClient.getInstance().getGson().
                                    fromJson(strJson, new TypeToken<BaseBean<List<RecommendedVideoBean>>>() {
                                    }.getType());
                            List<RecommendedVideoBean> mVideos = videoLList.getInfo();
                            if (mVideos != null && mVideos.size() > 0) {
                                Intent intent = new Intent(mContext, HomeVideoDetailActivity_JZ.class);
                                Bundle bundle = new Bundle();
                                // The list is handed over through the static CTools.mVideoDatas,
                                // not the Intent; the bundle added below holds no extras.
                                CTools.mVideoDatas = mVideos;
                                intent.putExtras(bundle);
                                intent.putExtra("position", 0);
                                intent.putExtra("type",0);
                                intent.putExtra("request_type",1);
                                // This is the fragment's current list page, not the "1" sent in
                                // the request above.
                                intent.putExtra("page",page);
                                startActivity(intent);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the item's mid and, when code is 0, stores the returned status as the item's follow
     * state.
     */
    private void setFollow(final TribeItem item, final BaseQuickAdapter adapter, final int position) {
        showProgress();
        try {
            JSONObject jo = new JSONObject();
            jo.put("token", HUtils.getToken());
            jo.put("topic_mid", item.getMid());

            BstRequestClient.getInstance().postNoFilt(mContext, "/topic/follow/setFollow", jo.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String strJson) {
                    try {
                        BaseBean<PostInfoFollowBean> postInfoFollowBeanBaseBean = BstRequestClient.getInstance().getGson().
                                fromJson(strJson, new TypeToken<BaseBean<PostInfoFollowBean>>() {
                                }.getType());
                        if (postInfoFollowBeanBaseBean.getCode() == 0) {
                            item.setIs_follow(postInfoFollowBeanBaseBean.getInfo().getStatus());
                            // The whole list is redrawn rather than just position.
                            adapter.notifyDataSetChanged();
                        }
                        // The server message is shown whatever the code is.
                        ToastUtil.showShortToast(postInfoFollowBeanBaseBean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        getTypeData();
        refreshLayout.autoRefresh();
    }

    /**
     * Resetting page to 1 makes setData replace the list instead of appending to it.
     */
    public void refreshData() {
        page = 1;
        getData();
    }

    private void getData() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("token", HUtils.getToken());
            if ("0".equals(type)){
                //不分区域
                jo.put("area_code", "0");
            }else {
                jo.put("area_code", mAreaCode);
            }
            jo.put("lat", HUtils.getLatSelect());
            jo.put("lng", HUtils.getLngSelect());
            // page and tag_id together pick which slice of which tag's posts comes back.
            jo.put("page", page);
            jo.put("type", type);
            jo.put("tag_id", typeId);

            BstRequestClient.getInstance().postNoFilt(getContext(), "/topic/topic/lists", jo.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String strJson) {
                    mResponse = strJson;
                    setData(mResponse);
                }

                @Override
                public void finish() {
                    // finish() ends the refresh animation for both refreshes and load-more
                    // requests.
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // Only a failed load-more rolls page back and marks load-more failed, so the
                    // next attempt asks for the same page; a failed page 1 leaves the list as it
                    // was.
                    if (page > 1) {
                        page--;
                        tribeAdapter.loadMoreFail();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page 1 replaces the list: fewer than 10 rows also ends load-more, and 0 rows shows the empty
     * view. Later pages append and complete the load, or end load-more when empty. For example,
     * page 1 with 7 rows shows 7 rows and no further loading. A later page of 1 to 9 rows does not
     * end load-more; the next request must come back empty. Parse errors and a null info are
     * caught, and finish() still ends the refresh.
     */
    private void setData(String response) {
        try {
            BaseBean<TribeDataBean> tribeDataBeanBaseBean = BstRequestClient.getInstance().getGson().
                    fromJson(response, new TypeToken<BaseBean<TribeDataBean>>() {
                    }.getType());
            if (tribeDataBeanBaseBean.getCode() == 0) {

                if (page == 1) {
                    if (tribeDataBeanBaseBean.getInfo().getData().size() > 0) {
                        tribeAdapter.setNewData(tribeDataBeanBaseBean.getInfo().getData());
                        if (tribeDataBeanBaseBean.getInfo().getData().size() < 10) {
                            tribeAdapter.loadMoreEnd();
                        }
                    } else {
                        tribeAdapter.setEmptyView(R.layout.layout_empty_view);
                        tribeAdapter.setNewData(tribeDataBeanBaseBean.getInfo().getData());
                    }
                } else {
                    if (tribeDataBeanBaseBean.getInfo().getData().size() <= 0) {
                        tribeAdapter.loadMoreEnd(false);
                    } else {
                        tribeAdapter.addData(tribeDataBeanBaseBean.getInfo().getData());
                        tribeAdapter.loadMoreComplete();
                    }
                }
                // One ad is requested after each successful response, including empty ones; the
                // result comes back through onADLoaded.
                nativeExpressAd.loadAD(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private NativeExpressAD nativeExpressAd;
    /**
     * The ad view inserted most recently.
     */
    private NativeExpressADView adData2;
    /**
     * Ad views from earlier pages that may still sit in list rows, kept only so onDestroy can
     * release them.
     */
    private List<NativeExpressADView> heldAdViews = new ArrayList<>();

    /**
     * Inserts a row holding adData.get(0); onADLoaded calls this only with a non-empty list. The
     * page value used is the one current when the ad arrives.
     */
    private void setAdData(List<NativeExpressADView> adData) {
        try {
            if (page == 1){
                //第一页，插入到第二个位置
                if (tribeAdapter.getData().size() > 0) {
                    List<TribeItem> datas = tribeAdapter.getData();
                    //插入广告
                    TribeItem item = new TribeItem();
                    item.setAd(true);
                    // On a first page the previous ad view is destroyed before being replaced,
                    // as the rows that showed it were replaced by the new page.
                    if (adData2 != null){
                        adData2.destroy();
                    }
                    adData2 = adData.get(0);
                    item.setAdData2(adData2);
                    // Index 1 places the ad right after the first post.
                    datas.add(1, item);
                    tribeAdapter.notifyDataSetChanged();
                } else {
                    // With no rows the ad is not shown and the empty view is set again.
                    tribeAdapter.setEmptyView(R.layout.layout_empty_view);
                    tribeAdapter.setNewData(new ArrayList<>());
                }
            }else {
                //根据剩余个数计算广告的插入位置
                List<TribeItem> datas = tribeAdapter.getData();
                // With full pages, page 2 arrives as 10 posts plus 1 ad plus 10 posts, 21 rows in
                // all; surplus = 21 % 10 - 2 + 1 = 0, so the ad goes to (2 - 1) * 10 + 2 = 12,
                // right after the first post of page 2 (rows 11 to 20). If the page-1 ad was
                // closed, the list holds 20 rows and surplus = 0 - 2 + 1 = -1, so frontSize stays
                // 0 and the ad is appended at index 20.
                int surplus = datas.size() % 10 - page + 1;
                TribeItem item = new TribeItem();
                item.setAd(true);
                if (adData2 != null){
                    // The previous view may still be shown in an earlier row, so it is kept rather
                    // than destroyed.
                    heldAdViews.add(adData2);
                }
                adData2 = adData.get(0);
                item.setAdData2(adData2);
                int frontSize = 0;
                int position = 0;
                if (surplus == 0){
                    frontSize = (page - 1) * 10 + 2;
                    position = frontSize;
                }else {
                    // Integer division truncates toward zero, so a surplus of -1 or 1 gives 0 here
                    // and frontSize stays 0.
                    if (surplus / 2 == 0){
                        frontSize = 0;
                    }else {
                        frontSize = surplus / 2 - 1;
                    }
                    position = page * 10 + frontSize;
                }
                datas.add(position, item);
                tribeAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A pull-to-refresh or autoRefresh always restarts from page 1 with the current typeId and
        // mAreaCode.
        refreshData();
    }

    @Override
    public void onLoadMoreRequested() {
        // page is raised before the request; a failed request lowers it again.
        page++;
        getData();
    }

    /**
     * 获取分类列表
     */
    private void getTypeData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("type", "1");

            BstRequestClient.getInstance().postNoFilt(mContext, "/topic/tag/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String strJson) {
                    try {
                        BaseBean<PostInfoTypeBean> typeBaseBean = BstRequestClient.getInstance().getGson().fromJson(strJson,
                                new TypeToken<BaseBean<PostInfoTypeBean>>() {
                                }.getType());
                        if (typeBaseBean.getCode() == 0) {
                            List<IndustryInBean> data = typeBaseBean.getInfo().getData();
                            if (data != null && data.size() > 0) {
                                IndustryInBean item = data.get(0);
                                item.setChecked(true);
                                data.set(0, item);
                                typeAdapter.setNewData(data);
                            }
                        } else {
                            ToastUtil.showShortToast(typeBaseBean.getMessage());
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
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * Only stores the code; the list keeps its rows until the next refresh.
     */
    public void setArea_code(String area_code) {
        this.mAreaCode = area_code;
    }

    public void backTop() {
        // Jumps straight to the first row without a smooth scroll.
        rvTribe.scrollToPosition(0);
    }

    /**
     * The listener receives onShowBackTop each time scrolling of the list comes to rest.
     */
    public void setOnShowBackListener(OnShowBackTopListener listener) {
        mListener = listener;
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // An empty result inserts nothing.
        if (list.size() > 0){
            setAdData(list);
        }
    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the ad views held here when the fragment goes away.
        if (adData2 != null){
            adData2.destroy();
        }
        // adData2 is never in heldAdViews, because views are added there only as adData2 is
        // replaced, so the current view is destroyed separately above.
        for (NativeExpressADView view : heldAdViews) {
            view.destroy();
        }
        heldAdViews.clear();
    }
}
