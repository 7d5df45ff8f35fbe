/*
 * Lists red-packet records page by page for the live_mid taken from the "mid" extra, and opens a
 * detail popup when a row is tapped. page is the shared cursor: pull-to-refresh resets it to 1,
 * load-more increments it, and both call initData(), whose response setHistoryData() uses to
 * replace or append rows. Tapping a row fetches that packet's detail by id and fills the
 * RedEnvelopeReceiveView created once in beforeSetView. initView() must run before initData()
 * because the request and its callbacks use mMid, srfRecord and adapter.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.RedEnvelopeRecordAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RedEnvelopeReceiveBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RedEnvelopeRecordItemBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RedEnvelopeReceiveView;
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
 * 红包记录
 */
public class RedEnvelopeRecordActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private RedEnvelopeRecordAdapter adapter;
    private int page = 1;
    private SmartRefreshLayout srfRecord;
    private String mMid;
    private RedEnvelopeReceiveView receiveView;

    /**
     * The "mid" extra is read in initView() and sent as live_mid with every page request.
     */
    public static void getInstance(Context context, String mid) {
        Intent intent = new Intent(context, RedEnvelopeRecordActivity.class);
        intent.putExtra("mid", mid);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_red_envelope_record;
    }

    @Override
    protected void beforeSetView() {
        //状态栏字体变黑色
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        //初始化设置
        initView();
        //初始化弹窗
        initDialog();
        //获取数据
        initData();
    }

    private void initDialog() {
        receiveView = new RedEnvelopeReceiveView(this);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // If the extra is missing this is null, and JSONObject.put with a null value leaves
        // live_mid out of the request.
        mMid = getIntent().getStringExtra("mid");
        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("红包记录");
        findViewById(R.id.ll_back).setOnClickListener(this);
        // This screen has no "more" action, so that header button is hidden.
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        srfRecord = (SmartRefreshLayout) findViewById(R.id.srf_record);
        srfRecord.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        RecyclerView rvRecord =  (RecyclerView) findViewById(R.id.rv_record);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvRecord.setLayoutManager(layoutManager);
        adapter = new RedEnvelopeRecordAdapter();
        adapter.bindToRecyclerView(rvRecord);
        adapter.setOnItemClickListener(this);
        // Passing rvRecord lets the adapter call onLoadMoreRequested() when the list is scrolled
        // to its end.
        adapter.setOnLoadMoreListener(this, rvRecord);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * 获取红包数据
     */
    private void initData() {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("token", HUtils.getToken());
            // page has already been moved by refreshData() or onLoadMoreRequested() before this
            // request is built.
            jobj.put("page", page);
            jobj.put("live_mid", mMid);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/RedPacket/givePacket",
                    jobj.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String data) {
                            srfRecord.finishRefresh();
                            setHistoryData(data);
                        }

                        @Override
                        public void failed(Exception e) {
                            srfRecord.finishRefresh();
                            // A failed request undoes the increment from onLoadMoreRequested(), so
                            // the next attempt asks for the same page again.
                            page--;
                        }

                        @Override
                        public void finish() {
                            srfRecord.finishRefresh();
                            if (adapter != null) {
                                adapter.loadMoreFail();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            srfRecord.finishRefresh();
        }
    }

    /**
     * 红包数据列表
     */
    private void setHistoryData(String data) {
        try {
            BaseBean<List<RedEnvelopeRecordItemBean>> bean = BstRequestClient.getInstance().getGson().fromJson(data,
                    new TypeToken<BaseBean<List<RedEnvelopeRecordItemBean>>>() {
                    }.getType());
            if (bean.getCode() == 0) {
                // The first page replaces all rows. Fewer than 10 rows marks the list as finished:
                // with 7 rows, loadMoreEnd() is called and scrolling down requests nothing more.
                if (page == 1) {
                    if (bean.getInfo().size() > 0) {
                        adapter.setNewData(bean.getInfo());
                        if (bean.getInfo().size() < 10) {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page sets the empty layout and passes the empty list to
                        // setNewData, replacing any earlier rows.
                        adapter.setEmptyView(R.layout.bst_empty_view);
                        adapter.setNewData(bean.getInfo());
                    }
                } else {
                    // For later pages, an empty result ends load-more, while a non-empty one is
                    // appended and load-more is re-armed with loadMoreComplete().
                    if (bean.getInfo().size() <= 0) {
                        adapter.loadMoreEnd(false);
                    } else {
                        adapter.addData(bean.getInfo());
                        adapter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure rolls page back by one so the same page can be requested again.
            page--;
            e.printStackTrace();
        }
    }

    /**
     * 获取红包详情并显示
     */
    private void getRecordInfo(String packet_id) {
        try {
            // The progress indicator shown here is closed in the request's finish() callback.
            showProgress_Net();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("packet_id", packet_id);

            BstRequestClient.getInstance().postNoFilt(this, "TXLive/RedPacket/clickPacketDetail",
                    jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String data) {
                            try {
                                BaseBean<RedEnvelopeReceiveBean> bean = BstRequestClient.getInstance().getGson()
                                        .fromJson(data, new TypeToken<BaseBean<RedEnvelopeReceiveBean>>() {
                                        }.getType());
                                if (bean.getCode() == 0) {
                                    // The popup is filled with the response's packet_data and data
                                    // and then shown; a non-zero code shows nothing.
                                    receiveView.setData(bean.getInfo().getPacket_data(), bean.getInfo().getData());
                                    receiveView.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                            closeProgress_Net();
                        }

                        @Override
                        public void failed(Exception e) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMoreRequested() {
        // Advances to the next page before requesting; failed() and the parse-error path step it
        // back.
        page++;
        initData();
    }

    /**
     * 下拉刷新
     */
    public void refreshData() {
        // Pull-to-refresh restarts from page 1, so setHistoryData() replaces the list instead of
        // appending.
        page = 1;
        initData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row's id is sent as packet_id to fetch that packet's detail for the popup.
        RedEnvelopeRecordItemBean item = (RedEnvelopeRecordItemBean) adapter.getItem(position);
        if (item != null) {
            getRecordInfo(item.getId());
        }
    }
}
