/*
 * Shows a paged list of records and opens the detail screen for a tapped item. A pull to refresh
 * resets page to 1 and fetches, and a load-more request increments page and fetches; both post the
 * token and page to "JH/record/lists". The reply goes to setListData, which reads the shared page
 * field to decide whether to replace the list (page 1) or append to it. A failed later page steps
 * page back so the next load-more retries it.
 */
package com.fenrimex.team.lexbst.ui.activity.life;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.life.adapter.RgRdAdepter;
import com.fenrimex.team.lexbst.ui.activity.life.bean.HistoryListBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class RgRdListActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView rg_rd_recycle;
    private SmartRefreshLayout smartrefresh;
    private RgRdAdepter rgRdAdepter = null;
    /**
     * Page number of the most recent request, starting at 1; setListData reads it when the reply
     * arrives.
     */
    private int page = 1;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_rgrd;
    }

    @Override
    protected void beforeSetView() {
        initView();
        initRgRdAdepter();
        smartrefresh.autoRefresh();
        smartrefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes setListData replace the list instead of appending.
                page = 1;
                getCzList();
            }
        });
    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("充值记录");
        findViewById(R.id.ll_back).setOnClickListener(this);
        rg_rd_recycle = (RecyclerView) findViewById(R.id.rg_rd_recycle);
        smartrefresh = (SmartRefreshLayout) findViewById(R.id.smartrefresh);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_back) {
            //返回
            finish();
        }
    }

    private void initRgRdAdepter() {
        rgRdAdepter = new RgRdAdepter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rg_rd_recycle.setLayoutManager(layoutManager);
        rgRdAdepter.bindToRecyclerView(rg_rd_recycle);
        // Registers this activity, whose onLoadMoreRequested fetches the next page.
        rgRdAdepter.setOnLoadMoreListener(this, rg_rd_recycle);
        rgRdAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are HistoryListBean.InfoBean, the type setListData puts into the adapter.
                HistoryListBean.InfoBean record = rgRdAdepter.getData().get(position);
                // RgDetailActivity reads this id from the "id" extra and sends it to the detail
                // endpoint.
                startActivity(new Intent(RgRdListActivity.this, RgDetailActivity.class).putExtra("id", record.getId()));

            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request so the reply is treated as a later page and appended.
        page++;
        getCzList();
    }

    private void getCzList() {
        try {
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            // The page is sent as a string, e.g. "2".
            json.put("page", page + "");
            BstRequestClient.getInstance().postNoFilt(this, "JH/record/lists", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String string) {
                    smartrefresh.finishRefresh();
                    try {
                        setListData(string);
                    } catch (Exception E) {
                        E.printStackTrace();
                    }

                }

                @Override
                public void failed(Exception e) {
                    smartrefresh.finishRefresh();
                    // Only later pages are rolled back: if page 3 fails, page returns to 2 and the
                    // next load-more asks for 3 again. A failed first page leaves page at 1.
                    if (page > 1) {
                        page--;
                        rgRdAdepter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    smartrefresh.finishRefresh();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            smartrefresh.finishRefresh();
        }
    }

    private void setListData(String string) {

        try {
            HistoryListBean historyListBean = BstRequestClient.getInstance().getGson().fromJson(string, HistoryListBean.class);
            // Any non-zero code changes nothing in the adapter.
            if (historyListBean.getCode() == 0) {
                // page is read when the reply arrives, so it reflects the latest request made.
                if (page == 1) {
                    // A null info on the first page leaves the adapter untouched.
                    if (historyListBean.getInfo() != null) {
                        if (historyListBean.getInfo().size() > 0) {
                            rgRdAdepter.setNewData(historyListBean.getInfo());
                            // Fewer than 10 items is taken as the last page: 7 items ends loading
                            // more, while 10 keeps it enabled.
                            if (historyListBean.getInfo().size() < 10) {
                                rgRdAdepter.loadMoreEnd();
                            }
                        } else {
                            // An empty first page clears old rows and shows the empty layout.
                            rgRdAdepter.setNewData(new ArrayList<HistoryListBean.InfoBean>());
                            rgRdAdepter.setEmptyView(R.layout.layout_empty_view);
                        }
                    }
                } else {
                    // An empty later page ends loading more; a non-empty one is appended and the
                    // load is marked complete.
                    if (historyListBean.getInfo().size() <= 0) {
                        rgRdAdepter.loadMoreEnd(false);
                    } else {
                        rgRdAdepter.addData(historyListBean.getInfo());
                        rgRdAdepter.loadMoreComplete();
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
