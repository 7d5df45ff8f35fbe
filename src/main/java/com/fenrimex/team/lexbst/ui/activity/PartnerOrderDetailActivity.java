/*
 * Shows a paged list of partner earnings from the "partner/orderLists" endpoint, with
 * pull-to-refresh and load-more. A refresh sets page to 1 and a load-more raises it, and both then
 * call getData(). The response callback reads the shared page field to choose between replacing
 * the list (page 1), appending a later page, or ending load-more. Tapping a row opens an info
 * screen or a store screen, chosen by the row's redirect type.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.RevenueDetailsBean;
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
 * The activity is its own listener for the back button, adapter load-more, row taps and the
 * refresh layout, so all of them share the page field and the adapter.
 */
public class PartnerOrderDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, OnRefreshListener {

    private RecyclerView orderdetail_rv;
    /**
     * One-based page index, read by the response callback when the reply arrives rather than when
     * the request was sent.
     */
    private int page = 1;
    private PartnerOrderDetailAdapter partnerOrderDetailAdapter;
    private SmartRefreshLayout srf_partner;

    @Override
    protected void beforeSetView() {
        // initView() has to run first because the response callback uses the adapter and refresh
        // layout that it creates.
        initView();
        getData();
    }

    private void initView() {
        ((TextView)findViewById(R.id.title_text)).setText("收益详情");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);

        orderdetail_rv =findViewById(R.id.orderdetail_rv);


        srf_partner = findViewById(R.id.srf_partner);
        srf_partner.setOnRefreshListener(this);




        initRecycle();
    }

    private void initRecycle() {
        orderdetail_rv.setLayoutManager(new LinearLayoutManager(this));
        partnerOrderDetailAdapter = new PartnerOrderDetailAdapter();
        partnerOrderDetailAdapter.bindToRecyclerView(orderdetail_rv);
        partnerOrderDetailAdapter.setOnLoadMoreListener(this, orderdetail_rv);
        partnerOrderDetailAdapter.setOnItemClickListener(this);

        // Starts a refresh on the refresh layout once the adapter and listeners are bound.
        srf_partner.autoRefresh();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_partnerorderdetail;
    }


    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request and is rolled back if it fails, so a failed
        // load-more asks for that page again.
        page++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Going back to page 1 makes the next response replace the adapter data instead of
        // appending to it.
        page = 1;
        getData();
    }


    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // The page is sent as a string, so page 2 goes out as "2".
            jsonObject.put("page", page+"");

            BstRequestClient.getInstance().postNoFilt(this, "partner/orderLists", jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String json) {
                            // This first parse only reads the status code. The typed parse below
                            // runs only on success, so that info is decoded as a list of
                            // RevenueDetailsBean.
                            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);

                            // Any non-zero code leaves the list untouched; finish() stops the
                            // refresh spinner and a pending load-more is marked failed.
                            if (baseBean.getCode() == 0) {
                                BaseBean<List<RevenueDetailsBean>> revenueDetailsBeanBaseBean = BstRequestClient.getInstance().getGson()
                                        .fromJson(json, new TypeToken<BaseBean<List<RevenueDetailsBean>>>() {
                                        }.getType());

                                List<RevenueDetailsBean> list = revenueDetailsBeanBaseBean.getInfo();

                                if (page == 1) {
                                    if (list != null&&list.size()>0) {
                                        partnerOrderDetailAdapter.setNewData(list);
                                        // fewer than a full page means there is nothing more to load
                                        if (list.size() < 10) {
                                            // For example, 7 rows on page 1 end load-more at once.
                                            // Exactly 10 rows keep it open, and an empty next page
                                            // is handled in the page > 1 branch.
                                            partnerOrderDetailAdapter.loadMoreEnd();
                                        }
                                    } else {
                                        // An empty view is set before the null or empty list is
                                        // handed over, so the user sees the empty layout instead
                                        // of a blank list.
                                        partnerOrderDetailAdapter.setEmptyView(R.layout.layout_empty_view);
                                        partnerOrderDetailAdapter.setNewData(list);
                                    }
                                } else {
                                    if(list == null || list.size() <= 0){
                                        // An empty later page ends load-more. The page stays
                                        // raised, which does not matter because load-more is
                                        // finished.
                                        partnerOrderDetailAdapter.loadMoreEnd(false);
                                        return;
                                    }
                                    partnerOrderDetailAdapter.addData(list);
                                    partnerOrderDetailAdapter.loadMoreComplete();
                                }
                            } else if (page > 1) {
                                // Undo the increment from onLoadMoreRequested so a retry asks for
                                // the same page. On page 1 nothing is rolled back or flagged.
                                page--;
                                partnerOrderDetailAdapter.loadMoreFail();
                            }

                        }

                        @Override
                        public void failed(Exception e) {
                            // A network failure on page 1 leaves the current list as it is. Only
                            // the spinner is stopped, in finish().
                            if (page > 1) {
                                page--;
                                partnerOrderDetailAdapter.loadMoreFail();
                            }
                        }

                        @Override
                        public void finish() {
                            if(srf_partner!=null){
                                srf_partner.finishRefresh();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }


    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's current data, which holds page 1 followed by every
        // appended page.
        List<RevenueDetailsBean> list = partnerOrderDetailAdapter.getData();
        RevenueDetailsBean revenueDetailsBean = list.get(position);
        if(revenueDetailsBean.getRedirect()==null){

        } else {
            // Redirect type "1" opens InfoDetailActivity with the redirect id. Type "2" opens the
            // store screen. A null redirect or any other type does nothing.
            if("1".equals(revenueDetailsBean.getRedirect().getType())){
                Intent i = new Intent(this, InfoDetailActivity.class);
                i.putExtra("id", revenueDetailsBean.getRedirect().getId());
                startActivity(i);
            } else if("2".equals(revenueDetailsBean.getRedirect().getType())){
                Intent i = new Intent(this, HomeStoreDetailActivity_New.class);
                i.putExtra("shop_id", revenueDetailsBean.getRedirect().getId());
                // The store screen gets type "2" when the target shop id equals the current user's
                // shop id, and "1" otherwise.
                if(HUtils.getShop_id().equals(revenueDetailsBean.getRedirect().getId())){
                    i.putExtra("type","2");
                }else{
                    i.putExtra("type","1");
                }
                startActivity(i);
            }
        }
    }

    private class PartnerOrderDetailAdapter extends BaseQuickAdapter<RevenueDetailsBean, BaseViewHolder> {

        PartnerOrderDetailAdapter() {
            super(R.layout.item_partnerorderdetail);
        }

        @Override
        protected void convert(BaseViewHolder helper, RevenueDetailsBean item) {

            // Binds one row. The amount is prefixed with "+", and username and VIP type combine as
            // "user1(vip2)".
            helper.setText(R.id.ordertype,item.getOrder_type());
            helper.setText(R.id.ordermoney,"+"+item.getAmount());
            helper.setText(R.id.ordertime,item.getCreate_time());
            helper.setText(R.id.username,item.getUsername()+"("+item.getVip_type()+")");

        }

        @Override
        public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
            super.onBindViewHolder(baseViewHolder, position);
        }
    }
}
