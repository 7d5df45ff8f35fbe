/*
 * Shows a paged, pull-to-refresh job list whose kind is chosen by the "type" extra, with "1"
 * titled as nearby positions and any other value as spare-time part-time work. The same type is
 * posted to the nearJob endpoint together with the stored coordinates, area code, page and token.
 * autoRefresh triggers onRefresh, which resets page to 1 and calls getData; reaching the end of
 * the list raises page and calls it again. setData replaces the rows on page 1 or appends later
 * pages, the callback's finish stops the spinner, and tapping a row opens Job_JobDetailActivity
 * with the job id.
 */
package com.fenrimex.team.lexbst.ui.activity.job.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.adapter.JobAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.NearFreeJobBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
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

public class NearFreeJobActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    /**
     * Starts this screen with the given type, which decides both the title and the type field of
     * every request.
     */
    public static void getInstance(Context context, String type) {
        Intent intent = new Intent(context, NearFreeJobActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Read from the intent and possibly null; "1".equals handles null by falling to the part-time
     * title.
     */
    private String mType;

    private RecyclerView rv_job;
    private SmartRefreshLayout srl_job;

    /**
     * One-based page number, reset by onRefresh, raised by load-more and lowered again when a
     * later page fails.
     */
    private int page = 1;
    private JobAdapter nearJobAdepter = null;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // mType must be read before initView, which picks the title from it.
        mType = getIntent().getStringExtra("type");
        initView();
        initAdepter();


    }

    private void initView() {
        // Only the exact string "1" gives the nearby title; null or any other value gives the
        // part-time title.
        if ("1".equals(mType)) {
            ((TextView) findViewById(R.id.title_text)).setText("附近职位");
        } else {
            ((TextView) findViewById(R.id.title_text)).setText("闲时兼职");
        }
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        findViewById(R.id.ll_back).setOnClickListener(this);
        srl_job= (SmartRefreshLayout) findViewById(R.id.srl_job);
        srl_job.setOnRefreshListener(this);
        // autoRefresh starts the first load through onRefresh, the same path as a pull.
        srl_job.autoRefresh();
        rv_job= (RecyclerView) findViewById(R.id.rv_job);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void stopRefresh() {
        // The null check keeps stopRefresh harmless if it runs before initView has found the
        // layout.
        if (srl_job != null) {
            srl_job.finishRefresh();
        }
    }

    private void initAdepter() {
        rv_job.setLayoutManager(new LinearLayoutManager(this));
        nearJobAdepter = new JobAdapter();
        nearJobAdepter.bindToRecyclerView(rv_job);
        nearJobAdepter.setOnLoadMoreListener(this,rv_job);
        nearJobAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener receives the raw BaseQuickAdapter, so the row is cast back to
                // JobBean to read its id.
                JobBean jobBean= (JobBean) adapter.getData().get(position);
                Intent intent=new Intent(NearFreeJobActivity.this, Job_JobDetailActivity.class);
                intent.putExtra("info_id",jobBean.getId());
                startActivity(intent);
            }
        });
    }

    private void getData() {

        try {
            JSONObject obj = new JSONObject();
            // The body carries the screen type, the stored longitude and latitude, the stored area
            // code, the page as a string and the token.
            obj.put("type", mType);
            obj.put("lng", HUtils.getLng());
            obj.put("lat", HUtils.getLat());
            obj.put("area_code", HUtils.getLocAreacodeSelect());
            obj.put("page", page + "");
            obj.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(this, "employment/employ/nearJob", obj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception err) {
                    // Only a later page is rolled back, for example page 3 returns to 2 and the
                    // footer shows the failure, so load-more retries page 3.
                    if (page > 1) {
                        page--;
                        nearJobAdepter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    stopRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onLoadMoreRequested() {
        page ++;
        getData();
    }

    private void setData(String result) {
        try {
            // Parsed once untyped to check the code, then with a TypeToken so info becomes
            // NearFreeJobBean.
            BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (bean.getCode() == 0) {
                bean=BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<NearFreeJobBean>>(){}.getType());
                NearFreeJobBean nearFreeJobBean = (NearFreeJobBean) bean.getInfo();
                List<JobBean> jobList = nearFreeJobBean.getJob();
                if (page == 1) {
                    if (jobList != null && jobList.size() > 0) {
                        nearJobAdepter.setNewData(jobList);
                        // Fewer than 10 rows on page 1 ends paging; for example 8 rows show with
                        // no further request, while 10 rows keep load-more on.
                        if (jobList.size()<10) {
                            nearJobAdepter.loadMoreEnd();
                        }
                    } else {
                        // A null or empty first page sets the empty layout and then replaces the
                        // old rows with that result.
                        nearJobAdepter.setEmptyView(R.layout.layout_empty_view);
                        nearJobAdepter.setNewData(jobList);
                    }
                } else {
                    // On later pages a null or empty list ends load-more.
                    if (jobList == null || jobList.size() <= 0) {
                        nearJobAdepter.loadMoreEnd(false);
                    } else {
                        // Appended rows keep load-more on, so a short later page such as 3 rows
                        // still leads to one more request, whose empty result ends paging.
                        nearJobAdepter.addData(jobList);
                        nearJobAdepter.loadMoreComplete();
                    }
                }
            } else {
                // A non-zero code shows the server's message and leaves the list as it was.
                toast(bean.getMessage());
            }
        } catch (Exception e) {
            // Parse errors are only printed; the list and page are left as they were.
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets the counter only; the current rows stay until the page-1 response replaces them.
        page = 1;
        getData();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_near_job;
    }
}
