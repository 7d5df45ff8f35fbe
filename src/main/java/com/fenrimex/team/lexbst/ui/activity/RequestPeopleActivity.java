/*
 * Shows a paged list of invited people loaded from the "partner/bindLists" endpoint, with
 * pull-to-refresh and load-more. The refresh and load-more listeners both set the shared page
 * counter and call getData, whose callback passes the raw response to setData. setData parses it,
 * replaces the list on page 1 or appends on later pages, closes paging when data runs out, and
 * updates the download and fan count header. Tapping a row opens PersonCenterActivity, marked as
 * the signed-in user's own page or another user's.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.RequestPeopleBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;

import org.json.JSONObject;

public class RequestPeopleActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener {


    private SmartRefreshLayout refreshLayout;
    /**
     * Page number sent to the server, starting at 1. It is reset to 1 on refresh, raised on
     * load-more and lowered again when a request fails.
     */
    private int page = 1;
    private RecyclerView req_rv;
    private RequestAdapter requestAdapter;
    private TextView tv_num;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initRv();
        // Since page starts at 1, this first request asks for page 1, which setData treats as a
        // fresh list.
        getData();

    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("被邀请人列表");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        req_rv = findViewById(R.id.req_rv);
        tv_num = findViewById(R.id.tv_num);
        refreshLayout = findViewById(R.id.refreshLayout);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
    }

    private void initRv() {
        requestAdapter = new RequestAdapter();
        req_rv.setLayoutManager(new LinearLayoutManager(this));
        requestAdapter.bindToRecyclerView(req_rv);
        requestAdapter.setOnLoadMoreListener(this, req_rv);
        requestAdapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.autoRefresh();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RequestPeopleBean.InfoBean infoBean = requestAdapter.getData().get(position);
        Intent intent = new Intent(this, PersonCenterActivity.class);
        // Both branches pass the same mid. Only type differs: "1" when the row's id equals the
        // signed-in user's mid, "0" for anyone else.
        if (infoBean.getId().equals(HUtils.getUserMid())) {
            intent.putExtra("mid", infoBean.getId());
            intent.putExtra("type", "1");
        } else {
            intent.putExtra("mid", infoBean.getId());
            intent.putExtra("type", "0");
        }
        startActivity(intent);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request so getData sends the next page number, and
        // failed() undoes it if the request does not succeed.
        page++;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", page);
            // onResponse hands the body to setData, failed rolls back the page and marks load-more
            // as failed, and finish stops the refresh indicator in either case.
            BstRequestClient.getInstance().postNoFilt(this, "partner/bindLists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    setData(s);

                }

                @Override
                public void failed(Exception e) {
                    // Rolling back keeps page at the last page actually loaded, so a retry asks
                    // for the same page again. For example, with page 2 loaded, load-more sets 3,
                    // a failure returns it to 2, and the next attempt requests 3 again.
                    page--;
                    requestAdapter.loadMoreFail();
                }

                @Override
                public void finish() {
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String s) {
        try {
            RequestPeopleBean bean = BstRequestClient.getInstance().getGson().fromJson(s, RequestPeopleBean.class);

            // Only a code of "0" touches the list or the header. Any other code leaves both
            // unchanged, and the load-more state is not updated.
            if ("0".equals(bean.getCode())) {
                if (page == 1) {
                    if (bean.getInfo().size() > 0) {
                        requestAdapter.setNewData(bean.getInfo());
                        // A first page with fewer than 10 items is taken as the whole list, so
                        // load-more is closed. With 7 items paging ends, while with 10 items page
                        // 2 can still be requested.
                        if (bean.getInfo().size() < 10) {
                            requestAdapter.loadMoreEnd();
                        }
                    } else {
                        // The empty view is set before the empty list is applied, so the
                        // placeholder layout shows instead of a blank list.
                        requestAdapter.setEmptyView(R.layout.layout_empty_view);
                        requestAdapter.setNewData(bean.getInfo());

                    }
                } else {
                    // A later page is only treated as the end when it comes back empty. A short
                    // page such as 4 items is appended, and the next load-more then receives zero
                    // items and ends paging.
                    if (bean.getInfo().size() <= 0) {
                        requestAdapter.loadMoreEnd(false);
                    } else {
                        requestAdapter.addData(bean.getInfo());
                        requestAdapter.loadMoreComplete();
                    }
                }
                // The counts are refreshed on every successful response, whichever page it was
                // for.
                tv_num.setText(String.format("APP下载总人数(%s)  粉丝数量(%s)", bean.getDownload_num(), bean.getFs_num()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_requestpeople;
    }

    private class RequestAdapter extends BaseQuickAdapter<RequestPeopleBean.InfoBean, BaseViewHolder> {
        public RequestAdapter() {
            super(R.layout.item_requestpp);
        }

        @Override
        protected void convert(BaseViewHolder helper, RequestPeopleBean.InfoBean item) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.user_portrait));
            // The rank is the 1-based row position: the row at layout position 0 shows "1", and
            // position 9 shows "10".
            helper.setText(R.id.rank, "" + (helper.getLayoutPosition() + 1));
            helper.setText(R.id.req_name, item.getUsername());
            helper.setText(R.id.req_time, item.getStart_time());
            helper.setText(R.id.req_num, item.getSum());
        }
    }

}
