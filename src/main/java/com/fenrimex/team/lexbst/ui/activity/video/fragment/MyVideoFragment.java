/*
 * Shows a paged, pull-to-refresh list of the videos returned by the myVideos endpoint for one list
 * type. Refresh and load-more both go through getData, which posts type, token, page and mid, and
 * setData, which either replaces or appends adapter rows. The shared page field decides both what
 * is requested and how the reply is applied. When scrolling stops, the first fully visible player
 * starts, and playback is released when that player's row detaches. Row taps open the detail
 * screen. Child taps share, comment, toggle a like, or edit or delete through a popup. EventBus
 * events reload the list or patch one row's counters; registration starts on first visibility and
 * ends in onDestroy.
 */
package com.fenrimex.team.lexbst.ui.activity.video.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.video.HomeVideoDetailActivity_JZ;
import com.fenrimex.team.lexbst.ui.activity.video.Model.EventsVideoListDataChangeBean;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.ui.activity.video.ReleaseVideoActivity;
import com.fenrimex.team.lexbst.ui.activity.video.adapter.MyVideoAdapter;
import com.fenrimex.team.lexbst.ui.activity.video.widge.CommentFirstView;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.MyReleaseVideoPop;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.fenrimex.team.lexbst.widge.videoview.JZMediaManager;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;
import com.fenrimex.team.lexbst.widge.videoview.JzvdMgr;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的视频
 */
public class MyVideoFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private SmartRefreshLayout srl_video;
    private MyVideoAdapter videoAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * One-based page index. A value of 1 means the reply replaces the list; higher values mean the
     * reply is appended.
     */
    private int page = 1;
    /**
     * Filled from the "type" argument in onFragmentFirstVisible and sent unchanged with every list
     * request.
     */
    private String type;

    /**
     * Keeps type in the arguments bundle, so it is still available after the system re-creates the
     * fragment; it is read back on first visibility.
     */
    public static MyVideoFragment getInstance(String type) {
        MyVideoFragment fragment = new MyVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_video;
    }

    /**
     * Builds the list, the adapter and all listeners; no data is requested here.
     */
    @Override
    public void init(View view) {
        srl_video = view.findViewById(R.id.srl_video);
        srl_video.setOnRefreshListener(this);
        RecyclerView rv_video = view.findViewById(R.id.rv_video);
        layoutManager = new LinearLayoutManager(mContext);
        rv_video.setLayoutManager(layoutManager);
        videoAdapter = new MyVideoAdapter();
        videoAdapter.bindToRecyclerView(rv_video);
        // Load-more fires once the user scrolls to the adapter's footer and calls
        // onLoadMoreRequested.
        videoAdapter.setOnLoadMoreListener(this, rv_video);
        videoAdapter.setOnItemClickListener(this);
        videoAdapter.setOnItemChildClickListener(this);
        rv_video.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The visible range is recorded on every scroll, so autoPlayVideo knows how many
            // children to scan once scrolling stops.
            int firstVisibleItem, lastVisibleItem;
            int visibleCount;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    /**
                     * 停止滑动，自动播放
                     */
                    autoPlayVideo(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // This is a difference of adapter positions. For example, first 3 and last 5 give
                // 2, so the scan checks the children at indices 0 and 1.
                visibleCount = lastVisibleItem - firstVisibleItem;
            }

            /**
             * 完全可见时，自动播放视频
             */
            private void autoPlayVideo(RecyclerView view) {
                // getChildAt indexes the RecyclerView's attached children, not adapter positions.
                for (int i = 0; i < visibleCount; i++) {
                    if (view != null && view.getChildAt(i) != null) {
                        JzvdStdVideo jzVideoPlayerStandard =
                                view.getChildAt(i).findViewById(R.id.videoplayer);
                        if (jzVideoPlayerStandard != null) {
                            Rect rect = new Rect();
                            jzVideoPlayerStandard.getLocalVisibleRect(rect);
                            int videoHeight = jzVideoPlayerStandard.getHeight();
                            // Fully visible means the local visible rect spans the player's whole
                            // height. For example, a 400px player clipped at the top has rect.top
                            // above 0 and is skipped. The first match starts and the scan stops,
                            // so at most one player is started per idle.
                            if (rect.top == 0 && rect.bottom == videoHeight) {
                                jzVideoPlayerStandard.startVideo();
                                return;
                            }
                        }
                    }
                }
            }
        });
        /**
         * 子项移出窗口时，释放其中正在播放的视频（全屏时除外）
         */
        rv_video.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Any exception here is printed and ignored. This covers a failed cast when the
                // view is not a JzvdStdVideo, or a null data source.
                try {
                    JzvdStdVideo jzVideoPlayerStandard = (JzvdStdVideo) view.findViewById(R.id.videoplayer);
                    if (jzVideoPlayerStandard == null) {
                        return;
                    }
                    // Only the row whose player holds the URL currently playing in JZMediaManager
                    // triggers a release. Detaching other rows leaves playback alone.
                    if (jzVideoPlayerStandard.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        JzvdStdVideo currentJzvd = (JzvdStdVideo) JzvdMgr.getCurrentJzvd();
                        if (currentJzvd != null &&
                                currentJzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                            JzvdStdVideo.releaseAllVideos();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registers for events, reads type, then starts the pull-to-refresh, whose listener is
     * onRefresh; that loads page 1.
     */
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
        }
        srl_video.autoRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request and is rolled back if the request fails.
        page++;
        getData();
    }

    /**
     * Resetting to 1 makes setData replace the list instead of appending to it.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    /**
     * Builds the request from the current type, token, page and mid. The reply goes to setData,
     * and finish stops the refresh spinner.
     */
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", page);
            jsonObject.put("mid", HUtils.getUserMid());
            BstRequestClient.getInstance().postNoFilt(mContext, "videos/GoodsVideos/myVideos", jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String responseInfo) {
                            setData(responseInfo);
                        }

                        @Override
                        public void finish() {
                            if (srl_video != null) {
                                srl_video.finishRefresh();
                            }
                        }

                        @Override
                        public void failed(Exception exception) {
                            // A failed first page leaves page at 1. A failed later page is stepped
                            // back and the load-more footer is put in its failed state.
                            if (page > 1) {
                                page--;
                                videoAdapter.loadMoreFail();
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions from building the JSON or posting are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply once as a raw BaseBean to read code, then again with a TypeToken to get the
     * typed list. Only code 0 counts as success.
     */
    private void setData(String responseInfo) {
        try {
            BaseBean baseBean1 = BstRequestClient.getInstance().getGson().
                    fromJson(responseInfo, BaseBean.class);
            if (baseBean1.getCode() == 0) {
                BaseBean<List<RecommendedVideoBean>> baseBean = BstRequestClient.getInstance().getGson().
                        fromJson(responseInfo, new TypeToken<BaseBean<List<RecommendedVideoBean>>>() {
                        }.getType());
                List<RecommendedVideoBean> beans = baseBean.getInfo();
                if (page == 1) {
                    // On page 1 the list is replaced. Fewer than 10 items ends paging at once; for
                    // example, 7 items show the end footer without another request.
                    if (beans != null && beans.size() > 0) {
                        videoAdapter.setNewData(beans);
                        if (beans.size() < 10) {
                            videoAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty or null first page shows the empty layout, and the adapter is
                        // given that same empty or null list.
                        videoAdapter.setEmptyView(R.layout.layout_empty_view);
                        videoAdapter.setNewData(beans);
                    }
                } else {
                    // Later pages append. An empty or null page ends paging. Any non-empty page,
                    // even one shorter than 10, only completes this load, so scrolling to the end
                    // requests the next page.
                    if (beans != null) {
                        videoAdapter.addData(beans);
                    }
                    if (beans == null || beans.size() <= 0) {
                        videoAdapter.loadMoreEnd();
                    } else {
                        videoAdapter.loadMoreComplete();
                    }
                }
            } else {
                // A non-zero code shows the server message and undoes the page advance, the same
                // as a network failure.
                ToastUtil.showShortToast(baseBean1.getMessage());
                if (page > 1) {
                    page--;
                    videoAdapter.loadMoreFail();
                }
            }
        } catch (Exception e) {
            // A parse exception is only printed; page and footer state are left unchanged.
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig config) {
        // REFRESH_VIDEO stops all playback before reloading, so no player keeps running while its
        // rows are replaced.
        switch (config) {
            case REFRESH_VIDEO:
                stop_video();
                refreshData();
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventsVideoListDataChangeBean videoBack) {
        // Only event types 2 and 3 are applied. The first row with the same id gets the like
        // state, like, comment and forward counts copied, and only that row is rebound.
        if (videoBack.getType() == 2 || videoBack.getType() == 3) {
            for (int i = 0; i < videoAdapter.getData().size(); i++) {
                if (videoBack.getData().getId().equals(videoAdapter.getData().get(i).getId())) {
                    videoAdapter.getData().get(i).setLike_num(videoBack.getData().getLike_num());
                    videoAdapter.getData().get(i).setLikes(videoBack.getData().getLikes());
                    videoAdapter.getData().get(i).setComment_num(videoBack.getData().getComment_num());
                    videoAdapter.getData().get(i).setForward_num(videoBack.getData().getForward_num());
                    videoAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    private void refreshData() {
        if (srl_video != null) {
            srl_video.autoRefresh();
        }
    }

    /**
     * Releases every player and clears saved playback progress. It runs before leaving for another
     * screen, on REFRESH_VIDEO, after a delete and in onDestroy.
     */
    public void stop_video() {
        JzvdStdVideo.releaseAllVideos();
        Jzvd.clearSavedProgress(mContext, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop_video();
        // Unregistering here matches the registration in onFragmentFirstVisible.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The whole row list goes to the detail screen through the static CTools.mVideoDatas, not
        // the intent. The intent carries the tapped position, the current page and fixed type
        // codes.
        Intent intent = new Intent(mContext, HomeVideoDetailActivity_JZ.class);
        Bundle bundle = new Bundle();
        CTools.mVideoDatas = videoAdapter.getData();
        intent.putExtras(bundle);
        intent.putExtra("position", position);
        intent.putExtra("type", 2);
        intent.putExtra("request_type", 3);
        intent.putExtra("page", page);
        startActivity(intent);
        // Playback is stopped once the detail activity is launched, so the list player does not
        // keep playing behind it.
        stop_video();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows are read from the adapter passed in, and a null row is ignored.
        RecommendedVideoBean data = (RecommendedVideoBean) adapter.getData().get(position);
        if (data != null) {
            if (view.getId() == R.id.iv_share) {
                share(data);
            } else if (view.getId() == R.id.ll_comment) {
                showCommonDialog((Activity) mContext, data.getId(), data, videoAdapter);
            } else if (view.getId() == R.id.ll_praise) {
                // A likes value of "0" calls zan with 0, which adds a like. Any other value calls
                // it with 1, which removes one.
                if ("0".equals(data.getLikes())) {
                    zan(data, 0);
                } else {
                    zan(data, 1);
                }
            } else if (view.getId() == R.id.iv_edit) {
                showPop(view, data, position);
            }
        }
    }

    private void share(RecommendedVideoBean data) {
        // getShare() must be non-null for this row; each share callback only shows a toast.
        String shareURL = data.getShare().getShareURL();
        String shareTitle = data.getShare().getShareTitle();
        String shareDes = data.getShare().getShareDes();
        String sharePic = data.getShare().getSharePic();
        ShareView shareView = new ShareView(mContext, new ShareBack() {
            @Override
            public void shareSuccess(int shareFrom) {
                ToastUtil.showShortToast("分享成功");
            }

            @Override
            public void shareFailed(int shareFrom) {
                ToastUtil.showShortToast("分享失败");
            }

            @Override
            public void shareCancle(int shareFrom) {
                ToastUtil.showShortToast("分享取消");
            }
        });
        shareView.showUrl_Img(shareURL, shareTitle, shareDes, sharePic, shareView.SHARE_URL_IMG);
    }

    private void showCommonDialog(Activity activity, String video_id, RecommendedVideoBean data, BaseQuickAdapter adapter) {
        CommentFirstView dialog = new CommentFirstView(activity, mContext, video_id, data, adapter);
        dialog.show();
    }

    /**
     * Both directions post to the same insert endpoint; only type decides how the local row
     * changes on success.
     */
    private void zan(RecommendedVideoBean data, int type) {
        showProgress();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("token", HUtils.getToken());
            params.put("video_id", data.getId());

            JSONObject jsonObject = new JSONObject(params);
            BstRequestClient.getInstance().postNoFilt(mContext, "/videos/VideoPraise/insert", jsonObject.toString(), "",
                    new RequestCallBack() {

                        @Override
                        public void onResponse(String responseInfo) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo);
                                // The code field is read as a string and parsed. On 0 the row is
                                // updated locally; for example, like_num "12" with type 0 becomes
                                // "13" and likes becomes "1", while type 1 gives "11" and "0".
                                if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                                    int likeNum = Integer.parseInt(data.getLike_num());
                                    if (type == 0) {
                                        data.setLikes("1");
                                        data.setLike_num("" + (likeNum + 1));
                                    } else if (type == 1) {
                                        data.setLikes("0");
                                        data.setLike_num("" + (likeNum - 1));
                                    }
                                    // Rebinds every row, not only the liked one.
                                    videoAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showShortToast(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                            // Closes the progress dialog opened at the start of zan.
                            closeProgress();
                        }

                        @Override
                        public void failed(Exception exception) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edit releases players and opens ReleaseVideoActivity with edit set to "1" and the row bean
     * as extras. Delete opens a confirmation dialog first.
     */
    private void showPop(View view, RecommendedVideoBean data, int position) {
        MyReleaseVideoPop pop = new MyReleaseVideoPop(mContext, new MyReleaseVideoPop.PersonalSetCallBack() {


            @Override
            public void to_edit_video() {
                JzvdStdVideo.releaseAllVideos();
                Jzvd.clearSavedProgress(mContext, null);
                Intent intent = new Intent(mContext, ReleaseVideoActivity.class);
                intent.putExtra("edit", "1");
                intent.putExtra("data", data);
                startActivity(intent);
            }

            @Override
            public void to_delete_video() {
                showDialog(data, position);
            }

        });
        // Places the popup at the anchor's screen x and just above it. For example, an anchor at
        // y=900 with a 200px popup gives an offset of 700.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        pop.setOffsetX(location[0]);
        pop.setOffsetY(location[1] - pop.getHeight());
        pop.showPopupWindow(view, false);
    }

    private void showDialog(RecommendedVideoBean data, int position) {
        PromptView promptView = new PromptView(mContext);
        // delete_Video runs only when the user confirms the prompt.
        promptView.setUseTool(new PromptView.useTool() {

            @Override
            public void use() {
                showProgress();
                delete_Video(data, position);
            }

        });
        promptView.setMessage("确定删除?");
        promptView.show();
    }

    /**
     * Deletes on the server first and changes the list only after a code 0 reply.
     */
    private void delete_Video(RecommendedVideoBean data, int position) {
        showProgress();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("v_id", data.getId());
            params.put("token", HUtils.getToken());
            JSONObject jsonObject = new JSONObject(params);
            BstRequestClient.getInstance().postNoFilt(mContext, "/videos/GoodsVideos/deleteVideo", jsonObject.toString(), "",
                    new RequestCallBack() {

                        @Override
                        public void onResponse(String responseInfo) {
                            BaseBean baseBean = BstRequestClient.getInstance().getGson().
                                    fromJson(responseInfo, BaseBean.class);
                            if (baseBean.getCode() == 0) {
                                stop_video();
                                // position is the adapter index captured when the popup opened, so
                                // the list must be unchanged in between for the right row to be
                                // removed.
                                videoAdapter.remove(position);
                                // After the last row is deleted, an empty list is set and the
                                // empty layout is shown.
                                if (videoAdapter.getData().size() <= 0) {
                                    videoAdapter.setNewData(new ArrayList<>());
                                    videoAdapter.setEmptyView(R.layout.layout_empty_view);

                                }
                            } else {
                                ToastUtil.showShortToast(baseBean.getMessage());
                            }
                        }

                        @Override
                        public void finish() {
                            // Closes the progress dialog opened before the request.
                            closeProgress();
                        }

                        @Override
                        public void failed(Exception exception) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
