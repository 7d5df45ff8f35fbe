/*
 * Shows a paged list of prize draws for the live id given in the intent, with pull-to-refresh and
 * load-more, and opens a winners popup for a tapped item. The page field is shared state:
 * refreshData sets it to 1 and onLoadMoreRequested increments it, then both call initData, which
 * posts the page with the token and live id. setRecordData replaces the list for page 1 and
 * appends for later pages. A failed request or a parse error decrements page, so the next
 * load-more asks for the same page again.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LotteryRecordAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LotteryRecordItemBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LotteryRecordListBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.PrizeUserBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LotteryWinningListView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * 开奖记录
 */
public class LotteryRecordActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener
                                                    , BaseQuickAdapter.RequestLoadMoreListener {

    private SmartRefreshLayout srfRecord;
    private LotteryWinningListView winningListView;
    private LotteryRecordAdapter adapter;
    /**
     * 1-based page number sent with each list request and moved by refresh, load-more and
     * failures.
     */
    private int page = 1;
    /**
     * Live id from the intent, sent with every list request as live_mid.
     */
    private String mMid;

    public static void getInstance(Context context,String mid){
        Intent intent = new Intent(context,LotteryRecordActivity.class);
        intent.putExtra("mid",mid);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        // Layout for this screen, referenced under this resource name.
        return R.layout.activity_ottery_record;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // initView must run first: it reads mMid from the intent and creates the adapter and
        // refresh layout that initData and its callbacks use.
        initView();
        initData();
    }

    private void initView(){
        mMid = getIntent().getStringExtra("mid");
        ((TextView)findViewById(R.id.title_text)).setText("开奖记录");
        findViewById(R.id.ll_back).setOnClickListener(this);
        // The more button is hidden because this screen has no share action.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        srfRecord = (SmartRefreshLayout) findViewById(R.id.srf_record);
        srfRecord.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh reloads from page 1.
                refreshData();
            }
        });
        RecyclerView rvRecord = (RecyclerView)findViewById(R.id.rv_record);
        rvRecord.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LotteryRecordAdapter();
        adapter.bindToRecyclerView(rvRecord);
        adapter.setOnItemChildClickListener(this);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this,rvRecord);
        // Created once and reused for every winners lookup in getPrizeList.
        winningListView = new LotteryWinningListView(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void initData(){
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("page",page);
            object.put("live_mid",mMid);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/test/prizeList",
                    object.toString(),"", new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    // The refresh spinner is stopped before parsing, whether or not the data is
                    // valid.
                    srfRecord.finishRefresh();
                    setRecordData(response);
                }

                @Override
                public void finish() {
                    srfRecord.finishRefresh();
                    if (adapter != null){
                        // This runs after every request, including successful ones; the footer
                        // state set in setRecordData stands, as the adapter fails only a
                        // load-more still under way.
                        adapter.loadMoreFail();
                    }
                }

                @Override
                public void failed(Exception e) {
                    srfRecord.finishRefresh();
                    // Undoes the increment from load-more so the same page is requested again;
                    // after a failed refresh page becomes 0, and the next load-more asks for page
                    // 1.
                    page--;
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            srfRecord.finishRefresh();
        }
    }

    private void setRecordData(String response) {
        try {
            BaseBean<LotteryRecordListBean> bean = BstRequestClient.getInstance().getGson().fromJson(response,
                    new TypeToken<BaseBean<LotteryRecordListBean>>() {
                    }.getType());
            if (bean.getCode() == 0) {
                // Page 1 comes from the first load or a refresh, so its items replace whatever the
                // list held.
                if (page == 1) {
                    if (bean.getInfo().getPrize().size() > 0) {
                        adapter.setNewData(bean.getInfo().getPrize());
                        // Fewer than 10 items is taken to mean no further page; for example, 7
                        // items on page 1 show the end footer and stop load-more.
                        if (bean.getInfo().getPrize().size() < 10){
                            adapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page shows the empty view and still clears the old items
                        // through setNewData.
                        adapter.setEmptyView(R.layout.bst_empty_view);
                        adapter.setNewData(bean.getInfo().getPrize());
                    }
                } else {
                    // An empty later page ends load-more; the false argument is passed to the
                    // adapter's loadMoreEnd.
                    if (bean.getInfo().getPrize().size() <= 0) {
                        adapter.loadMoreEnd(false);
                    } else {
                        adapter.addData(bean.getInfo().getPrize());
                        adapter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure also steps page back, so a broken page 3 leaves page at 2 and the
            // next load-more retries page 3.
            page--;
            e.printStackTrace();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()){
            // Only the winners-list button in an item is handled; other child clicks fall through.
            case R.id.tv_list:
                LotteryRecordItemBean itemBean = (LotteryRecordItemBean) adapter.getItem(position);
                // getItem can yield null for a position outside the data, which is skipped here.
                if (itemBean != null){
                    getPrizeList(itemBean.getId());
                }
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request; failed and the parse error handler step it back.
        page++;
        initData();
    }

    public void refreshData() {
        // Resetting to 1 makes setRecordData replace the list instead of appending to it.
        page = 1;
        initData();
    }


    /**
     *  获取中奖信息
     */
    private void getPrizeList(String prizeId){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("prize_id",prizeId);
            BstRequestClient.getInstance().postNoFilt(this,
                    "TXLive/test/prizedetail", jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                BaseBean<PrizeUserBean> bean = BstRequestClient.getInstance().getGson().fromJson(response,
                                        new TypeToken<BaseBean<PrizeUserBean>>() {}.getType());
                                // The winners popup opens only for code 0; any other code shows
                                // the server message instead.
                                if (bean.getCode() == 0){
                                    winningListView.setPrizeList(bean.getInfo());
                                    winningListView.show();
                                }else {
                                    ToastUtil.showShortToast(bean.getMessage());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {

                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
