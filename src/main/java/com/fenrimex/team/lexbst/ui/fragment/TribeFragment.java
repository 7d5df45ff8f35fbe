/*
 * Shows a paged feed of topic posts with a horizontal row of tag filters above it and
 * pull-to-refresh. When first visible it fetches the tags, checks the first one and starts a
 * refresh. getData then posts the area, location, page and tag filter, and setData replaces or
 * extends the feed. The fields page, typeId and typeBeforePosition are shared by the click
 * handlers, load-more and every feed request. Tapping a post opens a video through a lookup
 * request or opens the post's detail screen. Tapping the follow view toggles following on the
 * server.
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
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoFollowBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoTypeBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeDataBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeItem;
import com.fenrimex.team.lexbst.ui.activity.video.HomeVideoDetailActivity_JZ;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.ui.adepter.TribeAdapter;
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

import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is its own refresh listener and load-more listener, so the feed's refresh and
 * paging requests all come back to onRefresh and onLoadMoreRequested here.
 */
public class TribeFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView rvTribe;
    private SmartRefreshLayout refreshLayout;
    private TribeAdapter tribeAdapter;
    private PostTypeAdapter typeAdapter;
    private String type;    //"0" 时不按地区过滤
    /**
     * Index of the tag that is currently checked. It starts at 0 because getTypeData always checks
     * the first tag it receives.
     */
    private int typeBeforePosition = 0;
    /**
     * Read once when the fragment is constructed. After that only setArea_code replaces it, and
     * the new value is used by the next getData call.
     */
    private String mAreaCode = HUtils.getLocAreacodeSelect();
    /**
     * One-based feed page. It is set to 1 by refreshData, raised by load-more and lowered again by
     * onLoadMoreError.
     */
    private int page = 1;
    /**
     * Optional. The scroll listener checks it for null before use, so a host that never registers
     * one gets no back-to-top callbacks.
     */
    private OnShowBackTopListener mListener;
    private String typeId = "";//帖子分类id

    /**
     * The type is stored in the arguments bundle instead of a field so that Android restores it
     * when the fragment is recreated. init reads it back.
     */
    public static TribeFragment getInstance(String type) {
        TribeFragment tribeFragment = new TribeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        tribeFragment.setArguments(bundle);
        return tribeFragment;
    }

    @Override
    public void init(View inflate) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, type stays null. "0".equals(null) is false, so getData then
            // filters by mAreaCode.
            type = bundle.getString("type");
        }
        initView(inflate);
    }

    private void initView(View inflate) {
        refreshLayout = inflate.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        rvTribe = inflate.findViewById(R.id.rv_tribe);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvTribe.setLayoutManager(linearLayoutManager);
        tribeAdapter = new TribeAdapter();
        // The adapter is bound to the list before the load-more listener is attached, and that
        // listener is given the same RecyclerView.
        tribeAdapter.bindToRecyclerView(rvTribe);
        tribeAdapter.setOnLoadMoreListener(this, rvTribe);
        tribeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TribeItem item = (TribeItem) adapter.getItem(position);
                if (item != null) {
                    // A null or non-positive video id sends the tap to the post detail screen. For
                    // example, video_id 0 opens PostInfoActivity with info_id, while video_id 12
                    // first requests that video's data.
                    if (item.getVideo_id() != null && item.getVideo_id() > 0) {
                        getVideoList(item.getVideo_id());
                    } else {
                        PostInfoActivity.getInstance(getContext(), item.getInfo_id());
                    }
                }
            }
        });
        tribeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TribeItem item = (TribeItem) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                switch (view.getId()) {
                    // Only the follow view is handled. Clicks on any other child view that the
                    // adapter registers fall through and do nothing.
                    case R.id.tv_follow:
                        setFollow(item, adapter, position);
                        break;
                    default:
                        break;
                }
            }
        });
        RecyclerView rvTypes = inflate.findViewById(R.id.rv_type);
        LinearLayoutManager typeManager = new LinearLayoutManager(mContext);
        typeManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTypes.setLayoutManager(typeManager);
        typeAdapter = new PostTypeAdapter();
        typeAdapter.bindToRecyclerView(rvTypes);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the tag that is already checked is ignored, so it never triggers a
                // reload. For example, with tag 0 checked, tapping tag 2 checks tag 2, stores its
                // id in typeId and refreshes; it then unchecks tag 0 and records 2. Tapping 2
                // again does nothing.
                if (typeBeforePosition != position) {
                    IndustryInBean industryInBean = (IndustryInBean) adapter.getItem(position);
                    if (industryInBean != null) {
                        industryInBean.setChecked(true);
                        adapter.notifyItemChanged(position);
                        typeId = industryInBean.getId();
                        // The refresh is asked for after typeId is updated, so the next feed
                        // request carries the new tag. typeId is never cleared, so later refreshes
                        // keep this tag.
                        refreshLayout.autoRefresh();
                    }
                    // This looks up the old position after the new one, so the old tag is
                    // unchecked even if the new item was null. typeBeforePosition still moves to
                    // the tapped position in that case.
                    industryInBean = (IndustryInBean) adapter.getItem(typeBeforePosition);
                    if (industryInBean != null) {
                        industryInBean.setChecked(false);
                        adapter.notifyItemChanged(typeBeforePosition);
                    }
                    typeBeforePosition = position;
                }
            }
        });
        rvTribe.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();                //显示第一个的位置
                // The listener reports only when scrolling stops, not on every scroll frame. If
                // the first visible row is 3 it passes true; once back at row 0 it passes false.
                if (newState == recyclerView.SCROLL_STATE_IDLE) {
                    if (mListener != null) {
                        mListener.onShowBackTop(firstItem != 0);
                    }
                }
            }
        });
    }

    /**
     * 视频详情接口
     */
    private void getVideoList(Integer videoId) {
        try {
            // The request always asks for page "1" of the list, filtered by video id and the
            // current area code.
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "1");
            jsonObject.put("code", HUtils.getLocAreacodeSelect());
            jsonObject.put("page", "1");
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", videoId);
            BstRequestClient.getInstance().postNoFilt(mContext, "videos/GoodsVideos/videoLists", jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                // The response is first parsed as a plain BaseBean only to read
                                // its code. Only a code of 0 leads to the second, typed parse into
                                // the video list. An empty or null list opens nothing.
                                BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                                if (baseBean.getCode() == 0) {
                                    BaseBean<List<RecommendedVideoBean>> baseBean1 = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<List<RecommendedVideoBean>>>() {
                                    }.getType());
                                    List<RecommendedVideoBean> beanList = baseBean1.getInfo();
                                    if (beanList != null && beanList.size() > 0) {
                                        Intent intent = new Intent(mContext, HomeVideoDetailActivity_JZ.class);
                                        intent.putExtras(new Bundle());
                                        // The video list is handed over through the static
                                        // CTools.mVideoDatas field rather than the intent. This
                                        // shared field is overwritten by each successful lookup
                                        // before the detail screen starts.
                                        CTools.mVideoDatas = beanList;
                                        intent.putExtra("position", 0);
                                        intent.putExtra("type", 0);
                                        intent.putExtra("request_type", 1);
                                        // This carries the fragment's feed page counter, not the
                                        // "1" sent in the video request.
                                        intent.putExtra("page", page);
                                        startActivity(intent);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception error) {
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
     * The server decides the new follow state. The item takes whatever status is returned, and it
     * changes only when the code is 0.
     */
    private void setFollow(final TribeItem item, final BaseQuickAdapter adapter, final int position) {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("topic_mid", item.getMid());
            BstRequestClient.getInstance().postNoFilt(mContext, "/topic/follow/setFollow", jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                BaseBean<PostInfoFollowBean> followBean = BstRequestClient.getInstance().getGson()
                                        .fromJson(result, new TypeToken<BaseBean<PostInfoFollowBean>>() {
                                        }.getType());
                                if (followBean.getCode() == 0) {
                                    item.setIs_follow(followBean.getInfo().getStatus());
                                    // The whole list is redrawn because the adapter is told its
                                    // entire data set changed.
                                    adapter.notifyDataSetChanged();
                                }
                                // The server's message is toasted whether the code was 0 or not. A
                                // parse failure is only printed and shows no toast.
                                ToastUtil.showShortToast(followBean.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception error) {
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

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The tag request and the feed refresh are started together, so the first feed request
        // goes out before any tag is checked and sends typeId as an empty string.
        getTypeData();
        refreshLayout.autoRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tribe;
    }

    /**
     * Public so a host can reload from the first page. Setting page to 1 first makes setData
     * replace the list instead of appending to it.
     */
    public void refreshData() {
        page = 1;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // The type "0" sends area_code "0" in place of the stored area code. Every other type,
            // including null, sends mAreaCode.
            if ("0".equals(type)) {
                jsonObject.put("area_code", "0");
            } else {
                jsonObject.put("area_code", mAreaCode);
            }
            jsonObject.put("lat", HUtils.getLatSelect());
            jsonObject.put("lng", HUtils.getLngSelect());
            jsonObject.put("page", page);
            jsonObject.put("type", type);
            // An empty typeId goes out as an empty tag_id until a tag is tapped. Tapping the first
            // tag while it is still checked is ignored by the click handler, so its id is only
            // sent once another tag was picked before it.
            jsonObject.put("tag_id", typeId);
            BstRequestClient.getInstance().postNoFilt(getContext(), "/topic/topic/lists", jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            setData(result);
                        }

                        @Override
                        public void failed(Exception error) {
                            onLoadMoreError();
                        }

                        @Override
                        public void finish() {
                            // finishRefresh runs after every feed request, including load-more
                            // pages and failures. The null check covers a response arriving when
                            // refreshLayout is unset.
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call decides from the current value of page whether the response replaces the list or
     * extends it.
     */
    private void setData(String result) {
        try {
            BaseBean<TribeDataBean> dataBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<TribeDataBean>>() {
            }.getType());
            if (dataBean.getCode() == 0) {
                if (page == 1) {
                    if (dataBean.getInfo().getData().size() > 0) {
                        tribeAdapter.setNewData(dataBean.getInfo().getData());
                        // Fewer than 10 posts on the first page is taken to mean there are no more
                        // pages. For example, 7 posts are shown and load-more is ended, while
                        // exactly 10 leaves load-more active.
                        if (dataBean.getInfo().getData().size() < 10) {
                            tribeAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page installs the empty-state layout and then clears the
                        // list by setting the empty data.
                        tribeAdapter.setEmptyView(R.layout.layout_empty_view);
                        tribeAdapter.setNewData(dataBean.getInfo().getData());
                    }
                } else {
                    // An empty later page ends load-more and passes false. A non-empty page is
                    // appended and load-more is marked complete so it can fire again.
                    if (dataBean.getInfo().getData().size() <= 0) {
                        tribeAdapter.loadMoreEnd(false);
                    } else {
                        tribeAdapter.addData(dataBean.getInfo().getData());
                        tribeAdapter.loadMoreComplete();
                    }

                }
            } else {
                // A non-zero code takes the same path as a network failure. On page 1 this changes
                // nothing, and on later pages it rolls the page back.
                onLoadMoreError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request and is rolled back on failure or on a
        // non-zero code, so the next load-more retries that page.
        page++;
        getData();
    }

    private void onLoadMoreError() {
        // Page 1 is never rolled back, so a failed refresh leaves page at 1. For example, a failed
        // request for page 3 resets page to 2 and shows the load-more failure state.
        if (page > 1) {
            page--;
            tribeAdapter.loadMoreFail();
        }
    }

    /**
     * Requests the tag list used by the filter row. It only fills the adapter and never reloads
     * the feed itself.
     */
    private void getTypeData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("type", "1");
            BstRequestClient.getInstance().postNoFilt(mContext, "/topic/tag/lists", jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                BaseBean<PostInfoTypeBean> typeBean = BstRequestClient.getInstance().getGson()
                                        .fromJson(result, new TypeToken<BaseBean<PostInfoTypeBean>>() {
                                        }.getType());
                                if (typeBean.getCode() == 0) {
                                    List<IndustryInBean> typeList = typeBean.getInfo().getData();
                                    if (typeList != null && typeList.size() > 0) {
                                        IndustryInBean industryInBean = typeList.get(0);
                                        // The first tag is checked before the adapter receives the
                                        // list, which matches the starting typeBeforePosition of
                                        // 0. An empty or null list leaves the row unchanged.
                                        industryInBean.setChecked(true);
                                        typeList.set(0, industryInBean);
                                        typeAdapter.setNewData(typeList);
                                    }
                                } else {
                                    ToastUtil.showShortToast(typeBean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception error) {
                        }

                        @Override
                        public void finish() {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * Only stores the code and starts no request. The host must call refreshData for the new area
     * to take effect.
     */
    public void setArea_code(String area_code) {
        mAreaCode = area_code;
    }

    public void backTop() {
        // This jumps straight to the top without animating. It needs initView to have run, since
        // rvTribe is assigned there.
        rvTribe.scrollToPosition(0);
    }

    /**
     * Registering a listener replaces any earlier one, and passing null stops the scroll
     * callbacks.
     */
    public void setOnShowBackListener(OnShowBackTopListener listener) {
        this.mListener = listener;
    }
}
