/*
 * Shows one of three activity lists for the user, chosen by the "title" intent extra, with
 * pull-to-refresh and paging driven by the adapter's load-more. The title both labels the screen
 * and selects the request path in getData, so it must exactly equal one of the three strings
 * compared there. onRefresh resets the shared page to 1 and onLoadMoreRequested increments it;
 * setData reads page to choose between replacing and appending rows. Tapping a row opens
 * LocalActivitiesDetailActivity with that item's info_id.
 */
package com.fenrimex.team.lexbst.ui.activity.activities.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.activities.adapter.LocalActivityAdapter;
import com.fenrimex.team.lexbst.ui.activity.activities.model.LocalActivityBean;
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

public class AcMyacActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener {


    private LocalActivityAdapter acAdapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView ac_rv;
    /**
     * Set from the intent in initIntent and read again on every getData call to pick the request
     * path.
     */
    private String title;
    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_ac_myac;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        initView();
        // initIntent runs before autoRefresh, so title is set when the first request builds its
        // path.
        initIntent();
        initAdapter();
        refreshLayout.autoRefresh();
    }

    private void initView(){
        ac_rv = (RecyclerView) findViewById(R.id.ac_rv);
        refreshLayout = findViewById(R.id.refreshLayout);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initIntent(){
        title = getIntent().getStringExtra("title");
        ((TextView)findViewById(R.id.title_text)).setText(title);
    }

    private void initAdapter(){
        acAdapter = new LocalActivityAdapter();
        ac_rv.setLayoutManager(new LinearLayoutManager(this));
        acAdapter.bindToRecyclerView(ac_rv);
        // Load-more comes from the adapter's scroll listener on ac_rv; refreshLayout only receives
        // a refresh listener.
        acAdapter.setOnLoadMoreListener(this,ac_rv);
        acAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LocalActivityBean bean = acAdapter.getData().get(position);
        Intent intent = new Intent(this, LocalActivitiesDetailActivity.class);
        intent.putExtra("detailId",bean.getInfo_id());
        startActivity(intent);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        page = page+1;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void getData(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token",HUtils.getToken());
            jsonObject.put("page",page);
            // Stays empty when title matches none of the three strings, and the request is still
            // posted with that empty path.
            String url = "";
            if("我的活动".equals(title)){
                url = "local/personals/myActivity";
            }else if("参与活动".equals(title)){
                url = "local/personals/taking";
            }else if("活动收藏".equals(title)){
                url = "local/Personals/myFollow";
            }
            BstRequestClient.getInstance().postNoFilt(this, url, jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    if(refreshLayout!=null){
                        // Only the pull-to-refresh indicator is stopped here; the adapter's
                        // load-more state is set in setData.
                        refreshLayout.finishRefresh();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void setData(String result){
        try {
            // The raw parse only checks code. The list is parsed with a typed token only when code
            // is 0; any other code leaves the rows unchanged.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result,BaseBean.class);
            if(baseBean.getCode() == 0){
                baseBean = BstRequestClient.getInstance().getGson().fromJson(result,new TypeToken<BaseBean<List<LocalActivityBean>>>(){}.getType());
                List<LocalActivityBean> list = (List<LocalActivityBean>) baseBean.getInfo();
                if(page == 1){
                    // For a null or empty first page, the empty view is set before setNewData, so
                    // the adapter shows it in place of rows.
                    if(list==null||list.size()<=0){
                        acAdapter.setEmptyView(R.layout.layout_empty_view);
                        acAdapter.setNewData(list);
                    }else{
                        acAdapter.setNewData(list);
                        // A first page under 10 rows, for example 4, means there is no next page,
                        // so load-more is ended.
                        if(list.size()<10){
                            acAdapter.loadMoreEnd();
                        }
                    }
                }else{
                    // A non-empty later page is appended and load-more reopened; an empty one ends
                    // paging.
                    if(list.size()>0){
                        acAdapter.addData(list);
                        acAdapter.loadMoreComplete();
                    }else{
                        acAdapter.loadMoreEnd(false);
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
