/*
 * Lists the user's saved jobs in a pull-to-refresh list with paging. Opening the screen calls
 * autoRefresh, whose onRefresh resets page to 1 and calls getCollectData; scrolling to the end
 * raises page and calls it again. getCollectData posts the token and page to the collect endpoint,
 * setListData replaces the rows on page 1 or appends them on later pages, and the callback's
 * finish stops the refresh spinner. Tapping a row opens Job_JobDetailActivity with that job's id.
 */
package com.fenrimex.team.lexbst.ui.activity.job.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.adapter.JobAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.bean.CollectDataBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobBean;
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

/**
 * 我的收藏
 */
public class MyJobCollectActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private RecyclerView rv_collect;
    private SmartRefreshLayout srl_collect;

    /**
     * One-based page number: onRefresh resets it to 1, load-more raises it, and a failed or
     * unreadable later page lowers it again.
     */
    private int page = 1;
    private JobAdapter jobCollectAdepter = null;

    @Override
    protected void beforeSetView() {
        initView();
        initAdepter();
        // autoRefresh comes last so the first load runs through onRefresh, the same path as a
        // pull, after the adapter that setListData fills exists.
        srl_collect.autoRefresh();

    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        srl_collect= (SmartRefreshLayout) findViewById(R.id.srl_collect);
        srl_collect.setOnRefreshListener(this);
        rv_collect= (RecyclerView) findViewById(R.id.rv_collect);

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("我的收藏");
    }

    private void initAdepter() {
        rv_collect.setLayoutManager(new LinearLayoutManager(this));
        jobCollectAdepter = new JobAdapter();
        jobCollectAdepter.bindToRecyclerView(rv_collect);
        jobCollectAdepter.setOnLoadMoreListener(this,rv_collect);
        jobCollectAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener receives the raw BaseQuickAdapter, so the row is cast back to
                // JobBean before its id is passed on.
                JobBean jobBean= (JobBean) adapter.getData().get(position);
                Intent intent=new Intent(MyJobCollectActivity.this, Job_JobDetailActivity.class);
                intent.putExtra("info_id",jobBean.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Called from the request callback's finish, closing the pull-to-refresh spinner started by
     * autoRefresh or a pull.
     */
    private void stopRefresh() {
        if (srl_collect != null) {
            srl_collect.finishRefresh();
        }
    }

    private void getCollectData() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            // The page number is sent as a string here.
            obj.put("page",  page + "");
            BstRequestClient.getInstance().postNoFilt(this, "/employment/employ/collect", obj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setListData(result);
                }

                @Override
                public void failed(Exception err) {
                    // Only a later page is rolled back, for example page 3 returns to 2 and the
                    // footer shows the failure, so the next load-more asks for page 3 again.
                    if (page > 1) {
                        page--;
                        jobCollectAdepter.loadMoreFail();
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

    private void setListData(String result){
        try {
            // Parsed once untyped to read the code, then with a TypeToken so info becomes
            // CollectDataBean.
            BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (bean.getCode() == 0) {
                bean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<CollectDataBean>>() {
                }.getType());
                CollectDataBean collectDataBean = (CollectDataBean) bean.getInfo();
                List<JobBean> jobList = collectDataBean.getList();
                if (page == 1) {
                    if (jobList != null && jobList.size() > 0) {
                        jobCollectAdepter.setNewData(jobList);
                        // Fewer than 10 rows on the first page ends paging; for example 6 rows
                        // show with no further request, while 10 rows keep load-more on.
                        if (jobList.size()<10) {
                            jobCollectAdepter.loadMoreEnd();
                        }
                    } else {
                        // A null or empty first page still replaces the old rows before the empty
                        // layout is shown.
                        jobCollectAdepter.setNewData(jobList);
                        jobCollectAdepter.setEmptyView(R.layout.layout_empty_view);
                    }
                } else {
                    // No null check on later pages; a null list throws into the catch, which
                    // marks the load-more as failed.
                    if (jobList.size() <= 0) {
                        jobCollectAdepter.loadMoreEnd(false);
                    } else {
                        jobCollectAdepter.addData(jobList);
                        jobCollectAdepter.loadMoreComplete();
                    }
                }
            } else {
                // A non-zero code shows the server's message and keeps the current rows.
                toast(bean.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Same rollback as the failed callback, for example a later page that cannot be parsed
            // at page 4 returns to 3.
            if (page > 1) {
                page--;
                jobCollectAdepter.loadMoreFail();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_job_collect;
    }


    @Override
    public void onLoadMoreRequested() {
        // Raises the page before the request so getCollectData sends the next number.
        page ++;
        getCollectData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh only resets the counter; the old rows stay until the page-1 response
        // replaces them.
        page = 1;
        getCollectData();
    }


}
