/*
 * Shows a paged list that refreshes on pull and loads more at the bottom. page is the shared
 * cursor: onRefresh resets it to 1, onLoadMoreRequested advances it, and getUseRecord posts it
 * with the token to /tool/myToolsUseLog. setData replaces the rows on page 1 or appends them on
 * later pages, and page is rolled back when a load fails, so the next try asks for the same page
 * again.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CustomerRecordBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 道具使用记录: the props the user has used, newest first, 10 a page (the use-log sibling of the
 * spend record in CustomerRecordActivity).
 */
public class UseRecordActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private UseAdepter useAdepter = null;
    private RecyclerView useRecycleview;
    private SmartRefreshLayout useSwip;

    @Override
    protected void beforeSetView() {
        initView();
        initAdepter();
        initRefreshLayout();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_use_record;
    }

    private void initView() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.ll_back);
        btnBack.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("使用记录");
        findViewById(R.id.ll_more).setVisibility(View.GONE);//更多
        useRecycleview = (RecyclerView) findViewById(R.id.use_recycleview);
        useSwip = (SmartRefreshLayout) findViewById(R.id.use_swip);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void initAdepter() {
        useAdepter = new UseAdepter();
        useRecycleview.setLayoutManager(new LinearLayoutManager(this));
        useAdepter.bindToRecyclerView(useRecycleview);
        useAdepter.setOnLoadMoreListener(this, useRecycleview);
    }

    /**
     * page is 1 for the first page; it is raised before a load-more request and lowered again when
     * that request fails.
     */
    private int page = 1;

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getUseRecord();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        getUseRecord();
    }

    /**
     * 获取使用记录
     */
    private void getUseRecord() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", page);
            BstRequestClient.getInstance().postNoFilt(this,
                    "/tool/myToolsUseLog", jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String s) {
                            setData(s);
                        }

                        @Override
                        public void failed(Exception e) {
                            // Undoes the increment; a failed first page drops page to 0, shows no
                            // loadMoreFail, and the next refresh sets it back to 1.
                            page--;
                            if (page >= 1) {
                                useAdepter.loadMoreFail();
                            }
                        }

                        @Override
                        public void finish() {
                            // The spinner is stopped in this callback rather than in setData.
                            if (useSwip != null) {
                                useSwip.finishRefresh();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initRefreshLayout() {
        useSwip.autoRefresh();
        useSwip.setOnRefreshListener(this);
    }

    private void setData(String s) {
        BaseBean jsonBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
        if ((jsonBean.getCode()) == 0) {
            BaseBean<List<CustomerRecordBean>> basebean = BstRequestClient.getInstance()
                    .getGson().fromJson(s, new TypeToken<BaseBean<List<CustomerRecordBean>>>() {
                    }.getType());
            List<CustomerRecordBean> list = basebean.getInfo();
            if (page == 1) {
                if (list != null && list.size() > 0) {
                    useAdepter.setNewData(list);
                    // A first page shorter than 10, e.g. 7 rows, is taken as the last and ends
                    // load-more at once.
                    if (list.size() < 10) {
                        useAdepter.loadMoreEnd();
                    }
                } else {
                    // An empty or null first page shows the empty layout, and setNewData still
                    // replaces the rows of an earlier refresh.
                    useAdepter.setEmptyView(R.layout.layout_empty_view);
                    useAdepter.setNewData(list);
                }
            } else {
                if (list != null) {
                    useAdepter.addData(list);
                }
                // Later pages end load-more only when one comes back empty or null; a short page,
                // e.g. 4 rows, still allows one more request.
                if (list == null || list.size() <= 0) {
                    useAdepter.loadMoreEnd();
                } else {
                    useAdepter.loadMoreComplete();
                }
            }
        } else {
            toast(jsonBean.getMessage());
            // On an error code a later page is rolled back so it is asked again; on the first
            // page, page stays 1 and only the message shows.
            if (page > 1) {
                page--;
                useAdepter.loadMoreFail();
            }
        }
    }


    public class UseAdepter extends BaseQuickAdapter<CustomerRecordBean, BaseViewHolder> {
        UseAdepter() {
            super(R.layout.use_record_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, CustomerRecordBean item) {
            // Each row shows the record's description and its create_time as the server sent them.
            helper.setText(R.id.tv_use_content, item.getDescription());
            helper.setText(R.id.tv_use_time, item.getCreate_time());
        }
    }


}
