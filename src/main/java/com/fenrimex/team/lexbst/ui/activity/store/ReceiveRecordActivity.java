/*
 * Shows the claim log for one coupon, identified by the "id" intent extra, as a paged list with
 * pull-to-refresh and load-more. Refresh resets page to 1 and load-more increments it. Both then
 * call getRecieveCouponsList, which posts c_id, token and page to the receive-log endpoint.
 * setData then either replaces the list or appends to it, depending on page. page is the only
 * paging state, shared by the request, the failure handler and setData.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.ReceiveRecordAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.ReceiveRecordBean;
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

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠劵领取记录
 */
public class ReceiveRecordActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private RecyclerView rv_record;
    private ReceiveRecordAdapter receiveRecordAdepter = null;
    private String c_id = "";
    private int page = 1;
    private SmartRefreshLayout srf_record;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // c_id starts as an empty string and is replaced by the "id" extra, which becomes null if
        // the extra is absent.
        c_id = getIntent().getStringExtra("id");
        initView();
        initAdepter();
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("领取记录");
        rv_record = findViewById(R.id.rv_record);
        srf_record = findViewById(R.id.srf_record);
        srf_record.setOnRefreshListener(this);
        // The first page loads through autoRefresh and onRefresh rather than a direct call, so the
        // refresh header shows during the initial load.
        srf_record.autoRefresh();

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
     * 初始化RecycleView
     */
    private void initAdepter() {
        receiveRecordAdepter = new ReceiveRecordAdapter();
        rv_record.setLayoutManager(new LinearLayoutManager(this));
        receiveRecordAdepter.openLoadAnimation();
        receiveRecordAdepter.bindToRecyclerView(rv_record);
        // Scrolling near the end calls onLoadMoreRequested, which advances page and fetches the
        // next batch.
        receiveRecordAdepter.setOnLoadMoreListener(this, rv_record);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getRecieveCouponsList();
    }

    private void getRecieveCouponsList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("c_id", c_id);
            jsonObject.put("token", HUtils.getToken());
            // page is sent as a string, for example "2" for the second batch.
            jsonObject.put("page", page + "");
            BstRequestClient.getInstance().postNoFilt(this, "/mall/coupon/receiveCouponLog", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception e) {
                    // The load-more spinner is marked failed only past the first page. page is
                    // then stepped back to undo the increment: load-more raises page to 3, the
                    // call fails, page returns to 2, and the next load-more asks for 3 again.
                    if (page > 1) {
                        receiveRecordAdepter.loadMoreFail();
                    }
                    page--;
                }

                @Override
                public void finish() {
                    // finish ends the refresh animation after both success and failure.
                    if (srf_record != null) {
                        srf_record.finishRefresh();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(String result) {
        try {
            // The response is parsed twice: first untyped to read code, then through a TypeToken
            // to get the typed List in info.
            BaseBean base = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (base.getCode() == 0) {
                Type type = new TypeToken<BaseBean<List<ReceiveRecordBean>>>() {
                }.getType();
                BaseBean<List<ReceiveRecordBean>> baseBean = BstRequestClient.getInstance().getGson().fromJson(result, type);
                List<ReceiveRecordBean> receiveRecordBeans = baseBean.getInfo();
                if (page == 1) {
                    if (receiveRecordBeans != null && receiveRecordBeans.size() > 0) {
                        receiveRecordAdepter.setNewData(receiveRecordBeans);
                        // A first page with fewer than 10 rows ends load-more at once; for
                        // example, 7 rows means no further request is made.
                        if (receiveRecordAdepter.getData().size() < 10) {
                            receiveRecordAdepter.loadMoreEnd();
                        }
                    } else {
                        receiveRecordAdepter.setEmptyView(R.layout.layout_empty_view);
                        // The empty view is set before the data is cleared, so an empty result
                        // shows the placeholder rather than a blank list.
                        receiveRecordAdepter.setNewData(null);
                    }
                } else {
                    // Later pages are appended. An empty batch ends load-more, and a non-empty one
                    // re-arms it for the next page.
                    receiveRecordAdepter.addData(receiveRecordBeans);
                    if (receiveRecordBeans.size() <= 0) {
                        receiveRecordAdepter.loadMoreEnd(false);
                    } else {
                        receiveRecordAdepter.loadMoreComplete();
                    }
                }
            } else {
                // A non-zero code shows the server's message and leaves the list unchanged.
                ToastUtil.showShortToast(base.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        getRecieveCouponsList();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_receive_record;
    }
}
