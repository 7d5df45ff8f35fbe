/*
 * Shows a paged list of jobs under a horizontal strip of job categories, and opens a job's details
 * on tap. Pull-to-refresh, choosing a category and scrolling to the end of the list all lead into
 * getData, which posts the current page and category and hands the reply to setListData. The
 * fields page and job_cate_id hold the shared request state: refreshes and category picks reset
 * page to 1, load-more advances it, and a failed load-more rolls it back. The category strip is
 * filled once, from the first successful page-1 reply.
 */
package com.fenrimex.team.lexbst.ui.activity.job.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.adapter.JobAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.adapter.JobScreenAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.bean.HotDataBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.RecommendJobBean;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HotJobActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    /**
     * Category filter sent as job_cate_id. It stays empty until a category chip is tapped, and is
     * kept for later refreshes and page loads.
     */
    private String job_cate_id = "";
    private RecyclerView ta_list;
    private JobScreenAdapter recommendAdepter;
    private JobAdapter hotJobAdepter = null;
    /**
     * True until the first successful page-1 reply fills the category strip. After that, page-1
     * replies leave the strip alone, so a refresh keeps the user's chip selection.
     */
    private boolean isFirst = true;
    private SmartRefreshLayout srl_job;
    /**
     * One-based number of the page being requested.
     */
    private int page = 1;
    private RecyclerView rv_job;
    @Override
    protected void beforeSetView() {
        // Views must be found first, because the two adapter setups below attach to ta_list and
        // rv_job.
        iinitView();
        initTitleAdepter();
        initHotAdepter();
    }

    private void initTitleAdepter(){
        recommendAdepter = new JobScreenAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        ta_list.setLayoutManager(linearLayoutManager);
        ta_list.setAdapter(recommendAdepter);
        // Tapping a chip makes it the only selected one, switches the filter to its id and reloads
        // from page 1, which replaces the job list.
        recommendAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecommendJobBean bean = (RecommendJobBean) adapter.getData().get(position);
                // Clears every selection flag first so that only the tapped chip stays
                // highlighted.
                setBoolean();
                bean.setSelect(true);
                recommendAdepter.notifyDataSetChanged();
                job_cate_id = bean.getId()+"";
                page = 1;
                getData();
            }
        });

    }

    private void iinitView(){


        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        TextView title = findViewById(R.id.title_text);
        title.setText("热门职位");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);

        ta_list = findViewById(R.id.ta_list);
        srl_job = findViewById(R.id.srl_job);
        srl_job.setOnRefreshListener(this);
        // Triggers the first load through the refresh listener registered just above, so the
        // initial request goes through onRefresh with page 1.
        srl_job.autoRefresh();

        rv_job = findViewById(R.id.rv_job);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_hot_job;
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
    public void onLoadMoreRequested() {
        // The page is incremented before the request; a failed load-more steps it back.
        page ++;
        getData();
    }

    /**
     * Resets the select flag on every chip in the strip.
     */
    private void setBoolean(){
        for (int i = 0;i<recommendAdepter.getData().size();i++){
            if (recommendAdepter.getData().get(i).isSelect()){
                recommendAdepter.getData().get(i).setSelect(false);
            }
        }
    }


    /**
     * Builds the request from the current page and job_cate_id, fixed cate_id, type and order_type
     * values, and the stored area code and token. Every caller sets page before calling.
     */
    private void getData(){
        try {
            Map<String,String> map = new HashMap<>();
            map.put("job_cate_id",job_cate_id);
            map.put("area_code", HUtils.getLocAreacodeSelect());
            map.put("page",""+page);
            map.put("cate_id","2");
            map.put("type","1");
            map.put("order_type","2");
            map.put("token",""+HUtils.getToken());
            JSONObject js = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "employment/employ/jobList_v2",
                    js.toString(), "",new RequestCallBack() {
                @Override
                public void onResponse(String back) {
                    setListData(back);
                }

                @Override
                public void failed(Exception e) {
                    // Only a load-more (page above 1) is undone. The page steps back so the next
                    // scroll retries the same number: for example, page 3 fails, page becomes 2,
                    // and the next load-more asks for 3 again. A failed page-1 load only ends the
                    // refresh.
                    if (page > 1 && hotJobAdepter != null) {
                        page--;
                        hotJobAdepter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // Runs after both success and failure, so the pull-to-refresh spinner always
                    // stops.
                    stopRefresh();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    private void setListData(String back){
        try {
            // The first parse, without a type, reads only the status code. The typed parse into
            // HotDataBean happens only when the code is 0; otherwise the server message is shown.
            BaseBean base = BstRequestClient.getInstance().getGson().fromJson(back,BaseBean.class);
            if (base.getCode()==0){
                BaseBean <HotDataBean> alldata = BstRequestClient.getInstance().getGson().fromJson(back, new TypeToken<BaseBean<HotDataBean>>() {
                }.getType());
                HotDataBean hotData = alldata.getInfo();
                List<JobBean>list = hotData.getJob();
                List<RecommendJobBean>listrc = hotData.getPosition();
                // Page 1 replaces the list; later pages append to it.
                if (page==1){
                    if (list!=null&&list.size()>0){
                        hotJobAdepter.setNewData(list);
                        // Fewer than 10 jobs on page 1 counts as the whole result, so load-more
                        // ends at once. For example, 7 jobs show with no further paging.
                        if (list.size()<10){
                            hotJobAdepter.loadMoreEnd();
                        }
                    }else{
                        // An empty or missing page-1 list clears the adapter and shows the empty
                        // layout.
                        hotJobAdepter.setNewData(list);
                        hotJobAdepter.setEmptyView(R.layout.layout_empty_view);
                    }
                    if (isFirst){
                        if (listrc!=null&&listrc.size()>0){
                            // The first category is marked selected before the strip is first
                            // shown.
                            RecommendJobBean bean = listrc.get(0);
                            bean.setSelect(true);
                            listrc.set(0,bean);
                            recommendAdepter.setNewData(listrc);
                        }
                        isFirst = false;
                    }
                }else{
                    // A later page with no jobs ends paging. Otherwise the jobs are appended and
                    // the adapter is told this load-more has finished.
                    if (list.size()<=0){
                        hotJobAdepter.loadMoreEnd(false);
                    }else{
                        hotJobAdepter.addData(list);
                        hotJobAdepter.loadMoreComplete();
                    }
                }
            }else{
                toast(base.getMessage());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Also registers this activity as the load-more listener, so reaching the end of rv_job calls
     * onLoadMoreRequested.
     */
    private void initHotAdepter(){
        rv_job.setLayoutManager(new LinearLayoutManager(this));
        hotJobAdepter = new JobAdapter();
        hotJobAdepter.bindToRecyclerView(rv_job);
        hotJobAdepter.setOnLoadMoreListener(this,rv_job);
        hotJobAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               // The job id is passed to the detail screen as a string extra named info_id.
               JobBean jb  = (JobBean) adapter.getData().get(position);
                Intent intent = new Intent(HotJobActivity.this,Job_JobDetailActivity.class);
                intent.putExtra("info_id",""+jb.getId());
                startActivity(intent);
            }
        });
    }

    private void stopRefresh(){
        if (srl_job!=null){
            srl_job.finishRefresh();
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always restarts from page 1 and keeps the current category filter.
        page = 1;
        getData();
    }
}
