/*
 * Shows a paged list of shareable items for one type code. getData posts the token, page, type and
 * selected area to the commission endpoint and loads the reply into ShareEarnAdapter; mPage is
 * shared state that refreshData resets, load-more advances and failures roll back. A tap on the
 * share button opens ShareView with the item's link, title, description and first image. A tap on
 * the row opens a detail screen chosen by is_job, and type 6 items with a video id fetch a video
 * list first. The first request comes from onFragmentFirstVisible and needs earnAdapter, so init
 * must run first.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.InfoDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.LocalActivitiesDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarUserDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.sign.adapter.ShareEarnAdapter;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareEarnBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.video.HomeVideoDetailActivity_JZ;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class ShareEarnFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * One-based page index sent with each list request; page 1 replaces the rows and higher pages
     * append to them.
     */
    private int mPage = 1;
    private ShareView shareView;
    private ShareEarnAdapter earnAdapter;

    /**
     * Type code sent as "type" with each request; it stays 0 unless set through getInstance.
     */
    private int mType = 0;

    public static ShareEarnFragment getInstance(int type) {
        ShareEarnFragment fragment = new ShareEarnFragment();
        fragment.mType = type;
        return fragment;
    }

    @Override
    public void init(View view) {
        initView(view);
        initDialog();
    }

    private void initDialog() {
        // shareBack is an instance field initialized during construction, so it is already
        // non-null when it is passed here.
        shareView = new ShareView(getContext(), shareBack);
    }

    private void initView(View v) {
        RecyclerView rv_forward = v.findViewById(R.id.rv_forward);
        rv_forward.setLayoutManager(new LinearLayoutManager(getContext()));
        earnAdapter = new ShareEarnAdapter();
        earnAdapter.bindToRecyclerView(rv_forward);
        // Load-more is wired to the same RecyclerView the adapter was just bound to, with this
        // fragment as the listener that receives onLoadMoreRequested.
        earnAdapter.setOnLoadMoreListener(this, rv_forward);
        earnAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // ShareEarnAdapter registers only tv_share as a child click target; the id check
                // keeps any other registered child from starting a share.
                if (view.getId() == R.id.tv_share) {
                    ShareEarnBean info = (ShareEarnBean) adapter.getItem(position);
                    // An item without images is shared with no picture.
                    if (info != null)
                        shareView.showUrl_Img(info.getShare_link(), info.getTitle(), info.getDescription(), info.getImages() != null && info.getImages().size() > 0 ? info.getImages().get(0) : "", shareView.SHARE_URL_IMG);
                }
            }
        });
        earnAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShareEarnBean bean = (ShareEarnBean) adapter.getItem(position);
                // A null item is ignored, so no screen opens.
                if (bean != null) {
                    // is_job picks the target: 1 opens the job detail with info_id, 2 the local
                    // activity detail with detailId, and 3 does nothing. 4 opens the car detail
                    // with request_id and type "info", 6 opens a video or a post, and any other
                    // value, null included, opens the generic info detail keyed by id.
                    if ("1".equals(bean.getIs_job())) {
                        Intent intent = new Intent(getContext(), Job_JobDetailActivity.class);
                        intent.putExtra("info_id", bean.getId());
                        startActivity(intent);
                    } else if ("2".equals(bean.getIs_job())) {
                        Intent intent = new Intent(getContext(), LocalActivitiesDetailActivity.class);
                        intent.putExtra("detailId", bean.getId());
                        startActivity(intent);
                    } else if ("3".equals(bean.getIs_job())) {
                        // type 3 has no detail page
                    } else if ("4".equals(bean.getIs_job())) {
                        Intent it = new Intent(getContext(), CarUserDetailActivity.class);
                        it.putExtra("request_id", bean.getId());
                        it.putExtra("type", "info");
                        startActivity(it);
                    } else if ("6".equals(bean.getIs_job())) {
                        // A positive video id goes through getVideoList, which opens the player
                        // only if videos come back; a null or non-positive id opens the post page
                        // directly.
                        if (bean.getVideo_id() != null && bean.getVideo_id() > 0) {
                            getVideoList(bean.getVideo_id());
                        } else {
                            PostInfoActivity.getInstance(getContext(), bean.getId());
                        }
                    } else {
                        Intent intent = new Intent(getContext(), InfoDetailActivity.class);
                        intent.putExtra("id", bean.getId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_earn;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        getData();
    }

    public void refreshData() {
        // Resetting to page 1 makes the reply replace the list rather than append to it.
        mPage = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page advances before the request and is rolled back if that request fails, so a
        // retry asks for the same page.
        mPage++;
        getData();
    }

    private void onLoadMoreError() {
        // Only a load-more page is rolled back and marked failed; a failed first page leaves mPage
        // at 1 and the adapter unchanged, with no error shown.
        if (mPage > 1) {
            mPage--;
            earnAdapter.loadMoreFail();
        }
    }

    private void getData() {
        try {
            // JSONObject.put can throw JSONException, which the outer catch prints; in that case
            // no request is sent.
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("page", mPage);
            object.put("type", mType);
            object.put("area", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(getContext(), "/profit/commission", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String info) {
                    try {
                        BaseBean base = BstRequestClient.getInstance().getGson().fromJson(info, BaseBean.class);
                        // Parsed first as a raw BaseBean to check the code before the typed parse;
                        // any other code leaves the list untouched and fails a pending load-more.
                        if (base.getCode() == 0) {
                            BaseBean<List<ShareEarnBean>> baseBean = BstRequestClient.getInstance().getGson().fromJson(info, new TypeToken<BaseBean<List<ShareEarnBean>>>() {
                            }.getType());
                            // A null info throws at size() and is handled by the catch.
                            List<ShareEarnBean> mList = baseBean.getInfo();
                            if (mPage == 1) {
                                if (mList.size() > 0) {
                                    earnAdapter.setNewData(mList);
                                    // A first page with fewer than 10 rows ends load-more at once,
                                    // so 7 rows are shown and no second page is requested.
                                    if (mList.size() < 10) {
                                        earnAdapter.loadMoreEnd();
                                    }
                                } else {
                                    // An empty first page sets the empty layout, then replaces any
                                    // rows left from an earlier load with the empty list.
                                    earnAdapter.setEmptyView(R.layout.bst_empty_view);
                                    earnAdapter.setNewData(mList);
                                }
                            } else {
                                // A later page completes normally even if it is short, and the end
                                // is only detected when a following page comes back empty. For
                                // example, page 2 with 3 rows completes, then page 3 with 0 rows
                                // ends load-more.
                                if (mList.size() > 0) {
                                    earnAdapter.addData(mList);
                                    earnAdapter.loadMoreComplete();
                                } else {
                                    earnAdapter.loadMoreEnd(false);
                                }
                            }
                        } else {
                            onLoadMoreError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onLoadMoreError();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // Network failures take the same path as non-zero codes and parse errors.
                    onLoadMoreError();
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
     * Fetches videos for the given id and opens the video detail screen if any come back. A
     * non-zero code, an empty list or a parse error leaves the user on this screen.
     */
    private void getVideoList(Integer video_id) {
        try {
            // The progress shown here is closed only in the callback's finish().
            showProgress();
            JSONObject object = new JSONObject();
            object.put("type", "1");
            object.put("code", HUtils.getLocAreacodeSelect());
            object.put("page", "1");
            object.put("token", HUtils.getToken());
            object.put("id", video_id);


            BstRequestClient.getInstance().postNoFilt(mContext, "videos/GoodsVideos/videoLists", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String info) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(info, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<List<RecommendedVideoBean>> base = BstRequestClient.getInstance().getGson().fromJson(info, new TypeToken<BaseBean<List<RecommendedVideoBean>>>() {
                            }.getType());
                            List<RecommendedVideoBean> mVideoDatas = base.getInfo();
                            if (mVideoDatas != null && mVideoDatas.size() > 0) {
                                Intent intent = new Intent(mContext, HomeVideoDetailActivity_JZ.class);
                                Bundle bundle = new Bundle();
                                // The list reaches the next screen through the static
                                // CTools.mVideoDatas field, which is set before startActivity; the
                                // bundle added to the intent is empty.
                                CTools.mVideoDatas = mVideoDatas;
                                intent.putExtras(bundle);
                                intent.putExtra("position", 0);
                                intent.putExtra("type", 0);
                                intent.putExtra("request_type", 1);
                                intent.putExtra("page", 1);
                                startActivity(intent);
                            }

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
                    closeProgress();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to ShareView in initDialog; each callback only shows a short toast and ignores the
     * platform argument.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int platform) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int platform) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int platform) {
            ToastUtil.showShortToast("分享取消");
        }
    };
}
