/*
 * Shows one member's videos in a three-column grid, fetched page by page from
 * videos/GoodsVideos/myVideos. init reads the mId and type arguments, sets up the refresh layout
 * and adapter, and starts a refresh when mId is present. onRefresh, refreshData and
 * onLoadMoreRequested all set the shared page counter and call getVideoListData; its reply goes to
 * setData, which replaces the list for page 1 and appends for later pages. With type 1, rows show
 * their review state and only status 1 items open the player. EventBus handlers, active from init
 * until onDestroyView, update counters on matching rows or start a refresh.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeRefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.video.HomeVideoDetailActivity_JZ;
import com.fenrimex.team.lexbst.ui.activity.video.Model.EventsVideoListDataChangeBean;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HisVideoFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout videoSrl;
    private RecyclerView videoRv;
    /**
     * One-based page of the request in flight; setData reads it when the reply arrives, so page 1
     * replaces the list and higher pages append to it.
     */
    private int page = 1;
    /**
     * Sent as mid; when it is empty in init, no load starts until refreshData supplies a value.
     */
    private String mId;
    /**
     * 1 turns on the review-state overlay and limits playback by status; any other value hides the
     * overlay and plays every item.
     */
    private int type;
    private HisIndoBrandAdepter hisIndoBrandAdepter = null;

    public static HisVideoFragment getInstance(String mId, int type) {
        HisVideoFragment fragment = new HisVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mId", mId);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets no arguments, so init leaves mId null and skips the automatic load; data then arrives
     * only through refreshData.
     */
    public static HisVideoFragment getInstance() {
        return new HisVideoFragment();
    }

    @Override
    public void init(View view) {
        // Paired with the unregister in onDestroyView, so the handlers below act only while this
        // view exists.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getString("mId");
            type = bundle.getInt("type");
        }
        initView(view);
        initAdapter();
        // The listener was set in initView just above, so autoRefresh reaches onRefresh, which
        // resets page to 1 and loads.
        if (!TextUtils.isEmpty(mId))
            videoSrl.autoRefresh();
    }

    private void initView(View view) {
        videoRv = (RecyclerView) view.findViewById(R.id.video_rv);
        videoSrl = (SmartRefreshLayout) view.findViewById(R.id.video_srl);
        videoSrl.setOnRefreshListener(this);
    }

    private void initAdapter() {
        videoRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        hisIndoBrandAdepter = new HisIndoBrandAdepter();
        hisIndoBrandAdepter.bindToRecyclerView(videoRv);
        hisIndoBrandAdepter.setOnLoadMoreListener(this, videoRv);
        hisIndoBrandAdepter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // status is a string parsed as an integer, so a non-numeric value makes parseInt throw.
        // With type 1, a tap on a status 0 or 2 item does nothing.
        int status = Integer.parseInt(((RecommendedVideoBean) adapter.getData().get(position)).getStatus());
        if (type == 1) {
            //只有审核通过的视频可以播放
            if (status == 1) {
                skip_play_video(position);
            }
        } else {
            skip_play_video(position);
        }

    }


    public int getLayoutId() {
        return R.layout.video_list_layout;
    }

    /**
     * Inner, non-static class, so convert reads the fragment's current type, including a value
     * changed later by refreshData.
     */
    public class HisIndoBrandAdepter extends BaseQuickAdapter<RecommendedVideoBean, BaseViewHolder> {

        HisIndoBrandAdepter() {
            super(R.layout.video_show_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecommendedVideoBean item) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getCover(), (ImageView) helper.getView(R.id.video_img));
            helper.setText(R.id.tv_zan_count, item.getLike_num());

            int status = Integer.parseInt(item.getStatus());
            // Each branch sets both visibility and text because holders are recycled; a row reused
            // from a status 2 item would otherwise keep its overlay. A status outside 0 to 2 sets
            // nothing, so the row keeps what the reused holder showed.
            if (type == 1) {
                //显示审核状态
                switch (status) {
                    case 2:
                        helper.setVisible(R.id.state_rela, true);
                        helper.setText(R.id.tv_state, "审核失败...");
                        break;
                    case 0:
                        helper.setVisible(R.id.state_rela, true);
                        helper.setText(R.id.tv_state, "审核中...");
                        break;
                    case 1:
                        helper.setVisible(R.id.state_rela, false);
                        helper.setText(R.id.tv_state, "");
                        break;
                }
            } else {
                helper.setVisible(R.id.state_rela, false);
                helper.setText(R.id.tv_state, "");
            }
        }
    }


    /**
     * Loads directly rather than through autoRefresh, so no refresh animation is started, though
     * finish still calls finishRefresh.
     */
    public void refreshData(String mId, int type) {
        this.mId = mId;
        this.type = type;
        page = 1;
        getVideoListData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        getVideoListData();
    }

    @Override
    public void onLoadMoreRequested() {
        // page advances before the request. failed steps it back, so after a failed load the next
        // request asks for the same page again.
        page++;
        getVideoListData();
    }

    /**
     * Sends token, page as a string, and mid. The callbacks read page when the reply arrives, not
     * when the request is sent.
     */
    private void getVideoListData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("page", page + "");
            object.put("mid", mId);

            BstRequestClient.getInstance().postNoFilt(mContext, "videos/GoodsVideos/myVideos", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String value) {
                    setData(value);
                }

                @Override
                public void failed(Exception e) {
                    // When page 1 fails, page stays 1 and the list is left unchanged; only finish
                    // ends the refresh animation.
                    if (page > 1) {
                        page--;
                        hisIndoBrandAdepter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    if (videoSrl != null) {
                        videoSrl.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            // A JSONException from put or an exception thrown by postNoFilt ends up here, so the
            // refresh animation is stopped directly.
            if (videoSrl != null) {
                videoSrl.finishRefresh();
            }
            e.printStackTrace();
        }
    }

    /**
     * 刷新数据
     */
    private void setData(String value) {
        try {
            // The first parse reads only code; the second, with a TypeToken, turns info into a
            // list of RecommendedVideoBean and runs only when code is 0.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(value, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<List<RecommendedVideoBean>> videoSatge = BstRequestClient.getInstance().getGson().fromJson(value, new TypeToken<BaseBean<List<RecommendedVideoBean>>>() {
                }.getType());
                List<RecommendedVideoBean> videoSatgeInfoItemBeans = videoSatge.getInfo();
                if (page == 1) {
                    if (videoSatgeInfoItemBeans != null && videoSatgeInfoItemBeans.size() > 0) {
                        hisIndoBrandAdepter.setNewData(videoSatgeInfoItemBeans);
                        // A first page with fewer than 10 items is treated as the whole list: 7
                        // items end load-more at once, while exactly 10 leave it open so scrolling
                        // asks for page 2.
                        if (videoSatgeInfoItemBeans.size() < 10) {
                            hisIndoBrandAdepter.loadMoreEnd();
                        }
                    } else {
                        // An empty or null first page installs the empty layout and clears any
                        // earlier rows.
                        hisIndoBrandAdepter.setEmptyView(R.layout.layout_empty_view);
                        hisIndoBrandAdepter.setNewData(videoSatgeInfoItemBeans);
                    }
                } else {
                    hisIndoBrandAdepter.addData(videoSatgeInfoItemBeans);
                    // An empty later page ends load-more and page keeps that number; for example,
                    // an empty page 3 leaves page at 3.
                    if (videoSatgeInfoItemBeans.size() <= 0) {
                        hisIndoBrandAdepter.loadMoreEnd();
                    } else {
                        hisIndoBrandAdepter.loadMoreComplete();
                    }
                }
            } else {
                // A non-zero code only shows the server message; the list and the load-more state
                // are left as they were.
                ToastUtil.showShortToast(baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void skip_play_video(int position) {
        Intent intent = new Intent(mContext, HomeVideoDetailActivity_JZ.class);
        Bundle mBundle = new Bundle();
        // The current list goes to the player through the static CTools.mVideoDatas, not the
        // intent. The type extra 4 is the value onMoonEvent filters for, which lets updates from
        // the player reach back to this list.
        CTools.mVideoDatas = hisIndoBrandAdepter.getData();
        intent.putExtras(mBundle);
        intent.putExtra("position", position);
        intent.putExtra("page", page);
        intent.putExtra("mid", mId);
        intent.putExtra("isPersonCenter", true);
        intent.putExtra("type", 4);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventsVideoListDataChangeBean data) {
        // Every row whose id equals the event's id gets its like, likes, comment and forward
        // values and is rebound; the loop keeps going after a match.
        if (data.getType() == 4) {
            //是个人中心的视频
            for (int i = 0; i < hisIndoBrandAdepter.getData().size(); i++) {
                if (data.getData().getId().equals( hisIndoBrandAdepter.getData().get(i).getId())) {
                    hisIndoBrandAdepter.getData().get(i).setLike_num(data.getData().getLike_num());
                    hisIndoBrandAdepter.getData().get(i).setLikes(data.getData().getLikes());
                    hisIndoBrandAdepter.getData().get(i).setComment_num(data.getData().getComment_num());
                    hisIndoBrandAdepter.getData().get(i).setForward_num(data.getData().getForward_num());
                    hisIndoBrandAdepter.notifyItemChanged(i);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(TribeRefreshEvent data) {
        // A type 3 event reuses autoRefresh, so onRefresh reloads from page 1 and its animation
        // shows.
        if (data.getType() == 3) {
            //刷新数据
            if (videoSrl != null)
                videoSrl.autoRefresh();
        }
    }

    ///////////////////////////////////////友盟统计////////////////////////////////////////////////////////////////////////
    @Override
    public void onResume() {
        super.onResume();
        // Analytics sessions are tied to the host activity and paired with the call in onPause.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
