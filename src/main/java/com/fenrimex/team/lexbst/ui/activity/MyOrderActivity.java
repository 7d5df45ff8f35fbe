/*
 * Shows the user's order records as a paged list with pull-to-refresh. The activity wires up its
 * views and binds an adapter to the RecyclerView, then triggers an automatic refresh. A refresh
 * resets the page to 1, and load-more advances it by one. Both then call the same request method.
 * The response callback replaces the list on page 1 and appends on later pages. When a request
 * fails, it steps the shared page counter back so that the next load-more asks for the same page
 * again.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.MyOrderBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {


    private SmartRefreshLayout order_swip_refresh;
    private RecyclerView order_recycle;
    private MyOrderAdepter myOrderAdepter;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // The order matters: initAdapter uses order_recycle, which initView looks up, and initData
        // starts the first load only after the adapter is bound.
        initView();
        initAdapter();
        initData();
    }

    private void initView() {
        order_swip_refresh = findViewById(R.id.order_swip_refresh);
        order_recycle = findViewById(R.id.order_recycle);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        TextView title_text = findViewById(R.id.title_text);
        ImageView btn_right = findViewById(R.id.btn_right);
        ll_back.setOnClickListener(this);
        // The right-hand header button is not used on this screen, so it is hidden.
        btn_right.setVisibility(View.GONE);
        title_text.setText("消费记录");
    }

    private void initData() {
        order_swip_refresh.setOnRefreshListener(this);
        // autoRefresh invokes onRefresh, so the first page is loaded through the same path as a
        // manual pull.
        order_swip_refresh.autoRefresh();
    }

    private void initAdapter() {
        myOrderAdepter = new MyOrderAdepter();
        order_recycle.setLayoutManager(new LinearLayoutManager(this));
        myOrderAdepter.bindToRecyclerView(order_recycle);
        myOrderAdepter.setOnLoadMoreListener(this, order_recycle);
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
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_order;
    }

    /**
     * Shared by onRefresh, onLoadMoreRequested and the request callbacks; it always holds the page
     * number of the request most recently sent.
     */
    private int page = 1;

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request. For example, it goes from 2 to 3, and if that
        // request fails, the callback steps it back to 2.
        page++;
        getMyOrder();
    }

    private void getMyOrder() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            // Every request sends the fixed status "2" together with the token and the current
            // page.
            obj.put("status", "2");
            obj.put("page", page);
            BstRequestClient.getInstance().postNoFilt(MyOrderActivity.this, "order/OrderLists", obj.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    // First parsed untyped only to read the code and message; the typed parse
                    // happens only on success.
                    BaseBean baseBean3 = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                    if (baseBean3.getCode() == 0) {
                        // The anonymous TypeToken keeps the generic MyOrderBean type, which Gson
                        // needs in order to fill info.
                        BaseBean<MyOrderBean> stringBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<MyOrderBean>>() {
                        }.getType());
                        MyOrderBean myOrderBean = stringBaseBean.getInfo();
                        if (page == 1) {
                            // A missing or empty first page shows the empty layout and clears the
                            // list.
                            if (myOrderBean == null || myOrderBean.getList() == null || myOrderBean.getList().size() <= 0) {
                                myOrderAdepter.setEmptyView(R.layout.layout_empty_view);
                                myOrderAdepter.setNewData(myOrderBean != null ? myOrderBean.getList() : null);
                            } else {
                                myOrderAdepter.setNewData(myOrderBean != null ? myOrderBean.getList() : null);
                                // A first page shorter than 10 rows is treated as the last. For
                                // example, 7 rows stop load-more. Exactly 10 rows leave it on, and
                                // the next, empty page ends it.
                                if (myOrderBean.getList().size() < 10) {
                                    myOrderAdepter.loadMoreEnd();
                                }
                            }
                        } else {
                            // A missing or empty list on a later page ends loading.
                            if (myOrderBean != null && myOrderBean.getList() != null && myOrderBean.getList().size() > 0) {
                                myOrderAdepter.addData(myOrderBean.getList());
                                myOrderAdepter.loadMoreComplete();
                            } else {
                                myOrderAdepter.loadMoreEnd();

                            }
                        }
                    } else {
                        Toast.makeText(ApplicationUtil.getContext(), baseBean3.getMessage(), Toast.LENGTH_SHORT).show();
                        // On an error code for a later page, the counter is rolled back and
                        // load-more is marked failed so it can retry. On page 1, only the toast is
                        // shown.
                        if (page > 1) {
                            page--;
                            myOrderAdepter.loadMoreFail();
                        }
                    }

                }

                @Override
                public void failed(Exception e) {
                    // The counter is decremented unconditionally. For a failed refresh it drops
                    // from 1 to 0, and the load-more state is left untouched.
                    page--;
                    if (page > 0) {
                        myOrderAdepter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    if (order_swip_refresh != null) {
                        // Ends only the pull refresh; load-more state is settled in onResponse and failed.
                        order_swip_refresh.finishRefresh();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always restarts at the first page, so the response replaces the list rather
        // than appending to it.
        page = 1;
        getMyOrder();
    }

    /**
     * Each MyOrderBean.DataBean is rendered into one order_item row.
     */
    public class MyOrderAdepter extends BaseQuickAdapter<MyOrderBean.DataBean, BaseViewHolder> {

        MyOrderAdepter() {
            super(R.layout.order_item);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, MyOrderBean.DataBean bean) {
            // The type, creation time, payment type and amount are written directly as text,
            // without formatting.
            baseViewHolder.setText(R.id.tv_pay_name, bean.getType());
            baseViewHolder.setText(R.id.tv_time, bean.getCreate_time());
            baseViewHolder.setText(R.id.tv_pay_type, bean.getPay_type());
            baseViewHolder.setText(R.id.tv_money, bean.getAmount());
        }
    }
}
