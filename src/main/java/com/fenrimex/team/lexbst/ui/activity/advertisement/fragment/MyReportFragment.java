/*
 * Shows a paged list of report rows from the "ReportForm/my" endpoint, filtered by an int type
 * handed in through the fragment arguments, with pull-to-refresh and load-more. init reads the
 * type and builds the list. The first time the fragment becomes visible it creates the share
 * dialog and starts an automatic refresh, which resets page to 1 and calls getData. Load-more
 * raises the shared page field before calling getData, and the response handler reads that same
 * field to decide whether to replace or append rows. Tapping a row's invite-comments view asks
 * "share/shares" for share content and opens the share view with the returned link and image.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.MyReportAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.MyReportBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.ShareBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的报表
 */
public class MyReportFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Report category, sent to the server as "type" and passed to the adapter; it stays 0 when the
     * fragment has no arguments.
     */
    private int type;
    private SmartRefreshLayout refreshLayout;
    private MyReportAdapter adapter;
    /**
     * Page of the latest request, shared by onRefresh, onLoadMoreRequested and the response
     * callbacks: 1 means the response replaces the list, any higher value means it is appended.
     */
    private int page = 1;
    /**
     * Created in onFragmentFirstVisible, so the invite-comments response handler depends on the
     * fragment having been shown at least once.
     */
    private ShareView shareView;

    /**
     * Stores the type in the arguments bundle under "type", the key init reads back.
     */
    public static MyReportFragment getInstance(int type) {
        MyReportFragment fragment = new MyReportFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_report;
    }

    @Override
    public void init(View view) {
        // The type is read before initView because the adapter is constructed with it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type");
        }
        initView(view);
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rvReport = view.findViewById(R.id.rv_report);
        rvReport.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MyReportAdapter(type);
        // Among child clicks, only the invite-comments view triggers an action; the null check
        // skips positions that have no item.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MyReportBean item = (MyReportBean) adapter.getItem(position);
                if (item != null) {
                    if (view.getId() == R.id.tv_invite_comments) {//邀请评论
                        inviteComments(item.getRelated_advertisement_team_id());
                    }
                }
            }
        });
        adapter.bindToRecyclerView(rvReport);
        // Load-more events from this RecyclerView arrive in onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, rvReport);
    }

    /**
     * Posts type, id, target_id and token as JSON to "share/shares". Non-zero codes, parse errors
     * and request failures are dropped without any message to the user.
     */
    private void inviteComments(String target_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "4");
            jsonObject.put("id", "171");
            jsonObject.put("target_id", target_id);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "share/shares", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {

                }

                @Override
                public void onResponse(String response) {
                    try {
                        ShareBean shareBean = BstRequestClient.getInstance().getGson().fromJson(response, ShareBean.class);
                        // Only code 0 counts as success; info supplies the image and the link.
                        if (shareBean.getCode() == 0) {
                            String img = shareBean.getInfo().getImg();
                            String href = shareBean.getInfo().getHref();
                            // With an empty image nothing is shown, even when a link came back;
                            // the title is built from the current user name.
                            if (!TextUtils.isEmpty(img)) {
                                shareView.showUrl_Img(href, HUtils.getUserName() + "邀请您评价", "您对客服的评价将使我们提供更加优质的服务", img, shareView.SHARE_URL_IMG);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception exception) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The share view and the first load both wait for first visibility. autoRefresh goes
        // through the refresh listener set in initView, which is this fragment's onRefresh, so
        // page is reset to 1 there.
        initDialog();
        refreshLayout.autoRefresh();
    }

    private void initDialog() {
        shareView = new ShareView(mContext, shareBack);
    }

    /**
     * Each outcome only shows a toast, whatever share type is reported.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int type) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int type) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int type) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting page before the fetch makes the response replace the rows rather than append
        // them.
        page = 1;
        getData();
    }

    /**
     * Posts token, page and type to "ReportForm/my". The page value is read again when the
     * response arrives, so it decides both what is requested and how the result is applied.
     */
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", page);
            jsonObject.put("type", type);
            BstRequestClient.getInstance().postNoFilt(mContext, "ReportForm/my", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {
                    // Stops the pull-to-refresh indicator once the request finishes.
                    refreshLayout.finishRefresh();
                }

                @Override
                public void onResponse(String response) {
                    try {
                        // The first parse reads only the code. The second parse uses the full
                        // generic type so that info becomes a List of MyReportBean.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<List<MyReportBean>> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<MyReportBean>>>() {
                            }.getType());
                            List<MyReportBean> list = bean.getInfo();
                            if (page == 1) {
                                if (list != null) {
                                    if (list.size() > 0) {
                                        adapter.setNewData(list);
                                        // A first page with fewer than 10 rows is treated as the
                                        // whole result, so load-more is switched off. For example,
                                        // 7 rows end loading, while exactly 10 rows keep it on,
                                        // and reaching the bottom then requests page 2.
                                        if (list.size() < 10) {
                                            adapter.loadMoreEnd();
                                        }
                                    } else {
                                        // An empty first page installs the empty layout and then
                                        // sets the empty list so the layout appears. A null list
                                        // on page 1 leaves the adapter untouched.
                                        adapter.setEmptyView(R.layout.layout_empty_view);
                                        adapter.setNewData(list);
                                    }
                                }
                            } else {
                                // For later pages, an empty page ends loading; otherwise the rows
                                // are appended and load-more is marked complete. There is no size
                                // check here, so a short page still lets one more request run, and
                                // it comes back empty.
                                if (list.size() <= 0) {
                                    adapter.loadMoreEnd(false);
                                } else {
                                    adapter.addData(list);
                                    adapter.loadMoreComplete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception exception) {
                    // Only load-more failures step page back and mark the failure; a failed
                    // refresh keeps page at 1 and leaves the old rows on screen.
                    if (page > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number moves up before the request and is rolled back if the request fails, so
        // the next load more asks for the same page again.
        page++;
        getData();
    }
}
