/*
 * Shows the current user's paged consumption records in a list with pull-to-refresh and load-more.
 * beforeSetView binds the views, attaches a CustomerAdepter to the RecyclerView and starts an
 * automatic refresh. Refresh resets page to 1 and load-more increments it; both call
 * getCustomerRecord, which posts the token and page to /tool/myToolsPayLog, and setData either
 * replaces or appends the list depending on page. The page field is shared by the two triggers,
 * the request and its callbacks, and is rolled back when a request fails.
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
 * 消费
 */
public class CustomerRecordActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private CustomerAdepter customerAdepter = null;
    private RecyclerView customerRecycleview;
    private SmartRefreshLayout customerSwip;

    @Override
    protected void beforeSetView() {
        initView();
        initAdepter();
        initRefreshLayout();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_customer_record;
    }

    private void initView() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.ll_back);
        btnBack.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("消费记录");
        findViewById(R.id.ll_more).setVisibility(View.GONE);//更多
        customerRecycleview = (RecyclerView) findViewById(R.id.customer_recycleview);
        customerSwip = (SmartRefreshLayout) findViewById(R.id.customer_swip);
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
        customerAdepter = new CustomerAdepter();
        customerRecycleview.setLayoutManager(new LinearLayoutManager(this));
        customerAdepter.bindToRecyclerView(customerRecycleview);
        customerAdepter.setOnLoadMoreListener(this, customerRecycleview);
    }

    /**
     * Page of the request in flight or last loaded; 1 means the first page, whose result replaces
     * the list instead of being appended.
     */
    private int page = 1;

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getCustomerRecord();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request is sent, so a failed load has to undo it in failed().
        page++;
        getCustomerRecord();
    }

    /**
     * 获取消费记录
     */
    private void getCustomerRecord() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The body is built with org.json and posted with an empty string as the digest
            // argument, unlike the payment requests.
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", page);
            BstRequestClient.getInstance().postNoFilt(this,
                    "/tool/myToolsPayLog", jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String s) {
                            setData(s);
                        }

                        @Override
                        public void failed(Exception e) {
                            // Rolls back the page: a failed load of page 3 leaves page at 2 and
                            // marks load-more failed, so the next attempt asks for page 3 again,
                            // while a failed refresh of page 1 drops to 0 and skips the load-more
                            // failure.
                            page--;
                            if (page > 0) {
                                customerAdepter.loadMoreFail();
                            }
                        }

                        @Override
                        public void finish() {
                            // Stops the pull-to-refresh indicator when the client reports the
                            // request finished; customerSwip is null-checked before use.
                            if (customerSwip != null) {
                                customerSwip.finishRefresh();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initRefreshLayout() {
        // The first load is started through autoRefresh rather than by calling getCustomerRecord
        // directly.
        customerSwip.autoRefresh();
        customerSwip.setOnRefreshListener(this);
    }

    private void setData(String s) {
        // Parsed first as a raw BaseBean only to read code and message, then again with a
        // TypeToken so info becomes a List of CustomerRecordBean.
        BaseBean jsonBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
        if ((jsonBean.getCode()) == 0) {
            BaseBean<List<CustomerRecordBean>> basebean = BstRequestClient.getInstance()
                    .getGson().fromJson(s, new TypeToken<BaseBean<List<CustomerRecordBean>>>() {
                    }.getType());
            List<CustomerRecordBean> list = basebean.getInfo();
            if (page == 1) {
                if (list != null && list.size() > 0) {
                    customerAdepter.setNewData(list);
                    // A first page shorter than 10 items, for example 7, ends load-more at once.
                    if (list.size() < 10) {
                        customerAdepter.loadMoreEnd();
                    }
                } else {
                    // An empty or null first page shows the empty layout and clears any earlier
                    // rows.
                    customerAdepter.setEmptyView(R.layout.layout_empty_view);
                    customerAdepter.setNewData(list);
                }
            } else {
                if (list != null) {
                    customerAdepter.addData(list);
                }
                // Only an empty or missing later page ends loading; a short non-empty page still
                // allows one more request.
                if (list == null || list.size() <= 0) {
                    customerAdepter.loadMoreEnd();
                } else {
                    customerAdepter.loadMoreComplete();
                }
            }
        } else {
            toast(jsonBean.getMessage());
        }
    }


    public class CustomerAdepter extends BaseQuickAdapter<CustomerRecordBean, BaseViewHolder> {
        CustomerAdepter() {
            super(R.layout.customer_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, CustomerRecordBean item) {
            helper.setText(R.id.tv_pay_style, item.getDescription());
            helper.setText(R.id.tv_pay_time, item.getCreate_time());
            // Amounts are shown with a " - " prefix as spending, so 5.00 is displayed as " -
            // 5.00".
            helper.setText(R.id.tv_money, " - " + item.getAmount());
        }
    }


}
