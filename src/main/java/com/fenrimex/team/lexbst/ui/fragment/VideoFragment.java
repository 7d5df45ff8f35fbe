/*
 * Shows a three-column grid of video covers fetched page by page, and starts loading only when the
 * fragment is first shown. A pull to refresh resets the page counter to 1, and a scroll to the end
 * raises it by one. Both paths go through getData, whose reply replaces the grid on page 1 and is
 * appended on later pages. A tap hands the adapter's items, the counter and the type to the detail
 * screen, so the counter has to stay in step with what is shown.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.video.HomeVideoDetailActivity_JZ;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.OnShowBackTopListener;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * The tribe's video tab: a grid of short videos, nationwide (type "1") or of the selected area
 * (type "2"), loaded page by page from the same list the video detail screen pages through.
 */
public class VideoFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Its listener is this fragment, and the finish callback of every request ends its refresh.
     */
    private SmartRefreshLayout videoSrl;
    private VideoAdapter videoAdapter;
    private OnShowBackTopListener mListener;
    /**
     * Sent in every request and parsed as an int for the detail screen, so it must hold digits;
     * set it before the first load for it to apply to page 1.
     */
    private String type = "2";
    /**
     * The last page requested, shared by refresh, load more and the failure rollback.
     */
    private int page = 1;

    public static VideoFragment getInstance() {
        return new VideoFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_list_layout;
    }

    @Override
    public void init(View view) {
        videoSrl = view.findViewById(R.id.video_srl);
        videoSrl.setOnRefreshListener(this);
        RecyclerView videoRv = view.findViewById(R.id.video_rv);
        videoRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        videoAdapter = new VideoAdapter();
        videoAdapter.bindToRecyclerView(videoRv);
        videoAdapter.setOnLoadMoreListener(this, videoRv);
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail screen pages on through the same list, so it gets the loaded items,
                // the page reached and the list's type.
                CTools.mVideoDatas = videoAdapter.getData();
                Intent intent = new Intent(mContext, HomeVideoDetailActivity_JZ.class);
                intent.putExtra("position", position);
                intent.putExtra("page", page);
                // Integer.parseInt throws NumberFormatException here if type is not a whole
                // number.
                intent.putExtra("type", Integer.parseInt(type));
                startActivity(intent);
            }
        });
        videoRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This is used only once scrolling settles: a first visible item other than 0, for
                // example 9, asks for the back-to-top button.
                int firstItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mListener != null) {
                    mListener.onShowBackTop(firstItem != 0);
                }
            }
        });
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The refresh calls back onRefresh on this fragment, which loads page 1; init must already
        // have set videoSrl.
        videoSrl.autoRefresh();
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOnShowBackListener(OnShowBackTopListener listener) {
        mListener = listener;
    }

    /**
     * Reloads from page 1 with the current type and area, dropping the page count reached.
     */
    public void refreshData() {
        page = 1;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refreshData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter is raised before the request so the body asks for the next page. For
        // example, from page 3 the request sends 4; if it fails, failed() puts the counter back to
        // 3, so the next attempt asks for 4 again.
        page++;
        getData();
    }

    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("page", page);
            object.put("type", type);
            // Read when each request is built, so a newly selected area applies from the next
            // request on.
            object.put("code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "videos/GoodsVideos/videoLists", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String value) {
                    setData(value);
                }

                @Override
                public void failed(Exception e) {
                    // Only later pages are rolled back; a failed page 1 leaves the counter at 1
                    // and the grid unchanged.
                    if (page > 1) {
                        page--;
                        videoAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // Called after refreshes and load-more requests alike; the null check covers a
                    // view that was never set up.
                    if (videoSrl != null) {
                        videoSrl.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String value) {
        BaseBean<List<RecommendedVideoBean>> bean = BstRequestClient.getInstance().getGson().fromJson(value,
                new TypeToken<BaseBean<List<RecommendedVideoBean>>>() {
                }.getType());
        // A non-zero code shows the server's message and leaves the adapter as it was.
        if (bean.getCode() != 0) {
            ToastUtil.showShortToast(bean.getMessage());
            return;
        }
        List<RecommendedVideoBean> videos = bean.getInfo();
        if (page == 1) {
            // An empty first page installs the empty view, and setNewData still replaces the grid,
            // so items from an earlier load are cleared.
            if (videos == null || videos.isEmpty()) {
                videoAdapter.setEmptyView(R.layout.layout_empty_view);
            }
            videoAdapter.setNewData(videos);
        } else if (videos == null || videos.isEmpty()) {
            videoAdapter.loadMoreEnd();
        } else {
            videoAdapter.addData(videos);
            videoAdapter.loadMoreComplete();
        }
    }

    /**
     * Binds each cell to its cover image and like count, and hides the state overlay.
     */
    private static class VideoAdapter extends BaseQuickAdapter<RecommendedVideoBean, BaseViewHolder> {

        VideoAdapter() {
            super(R.layout.video_show_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecommendedVideoBean item) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getCover(), (ImageView) helper.getView(R.id.video_img));
            helper.setText(R.id.tv_zan_count, item.getLike_num());
            helper.setVisible(R.id.state_rela, false);
        }
    }
}
