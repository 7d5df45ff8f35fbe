/*
 * Shows a paged list of orders from "taoke/Taoke/lists" with status always sent as 1. Each row
 * shows the item title, the payout time and the commission fee. init binds the views and adapter,
 * then calls autoRefresh. Pull-to-refresh sets page to 1 and load-more raises it; both then call
 * getList, which posts the token, status and page. setData turns the reply into a replaced list
 * (page 1) or an appended one. The page field is the shared cursor, and a failed request steps it
 * back.
 */
package com.fenrimex.team.lexbst.ui.activity.commission.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.commission.bean.CommisstionOrderBean;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class CommissionFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    private RecyclerView commissionRv;
    private CommissionAdepter commissionAdepter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Page number put into each request body; onRefresh resets it and onLoadMoreRequested raises
     * it.
     */
    private int page=1;
    public static CommissionFragment getInstence(){
        return new CommissionFragment();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_commission_layout;
    }

    @Override
    public void init(View view) {
        initView(view);
        initAdp();
        smartRefreshLayout.autoRefresh();
    }

    private void initView(View view) {
        commissionRv=view.findViewById(R.id.commission_recycle);
        smartRefreshLayout=view.findViewById(R.id.smartRefreshLayout);
        // The listener is set in initView, so it is already registered when init later calls
        // autoRefresh.
        smartRefreshLayout.setOnRefreshListener(this);
    }

    private void initAdp() {
        commissionAdepter=new CommissionAdepter();
        commissionRv.setLayoutManager(new LinearLayoutManager(mContext));
        commissionAdepter.bindToRecyclerView(commissionRv);
        // Scrolling to the end of the list calls onLoadMoreRequested on this fragment.
        commissionAdepter.setOnLoadMoreListener(this,commissionRv);
    }
    class  CommissionAdepter extends BaseQuickAdapter<CommisstionOrderBean.OrdersBean, BaseViewHolder>{

        CommissionAdepter() {
            super(R.layout.commission_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, CommisstionOrderBean.OrdersBean  itemBean) {
            holder.setText(R.id.title,itemBean.getItem_title());
            // Time and fee are shown as the bean returns them, with only a fixed label or a "+"
            // put in front.
            holder.setText(R.id.time,"返佣时间："+itemBean.getTb_paid_time());
            holder.setText(R.id.money,"+"+itemBean.getTotal_commission_fee());
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request; failed lowers it again so the same page is asked for on the
        // next try.
        page++;
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page=1;
        getList();
    }

    private void getList(){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // Status is fixed at 1 here, while CommissionOrderFragment sends the value from its
            // arguments.
            jsonObject.put("status",1);
            jsonObject.put("page",page);
            BstRequestClient.getInstance().postNoFilt(mContext, "taoke/Taoke/lists",
                    jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String data) {
                            setData(data);
                        }

                        @Override
                        public void failed(Exception e) {
                            // Undoes the load-more increment and shows the adapter's load-more
                            // failure state.
                            page--;
                            commissionAdepter.loadMoreFail();
                        }
                        @Override
                        public void finish() {
                            if(smartRefreshLayout!=null){
                                smartRefreshLayout.finishRefresh();
                            }
                        }
                    });
        } catch (Exception e) {
            // If building or sending the request throws, the callback may never run, so the
            // refresh indicator is ended here.
            if(smartRefreshLayout!=null){
                smartRefreshLayout.finishRefresh();
            }
            e.printStackTrace();
        }
    }

    private void setData(String data) {
        try {
            // This first parse uses the raw BaseBean only to read the code; the typed parse below
            // fills info as CommisstionOrderBean.
            BaseBean<CommisstionOrderBean> bean= BstRequestClient.getInstance().getGson().fromJson(data, BaseBean.class);
            if(bean.getCode()==0){
                bean= BstRequestClient.getInstance().getGson().fromJson(data, new TypeToken<BaseBean<CommisstionOrderBean>>(){}.getType());
                CommisstionOrderBean listBean=bean.getInfo();
                if(page==1){
                    // A non-empty first page replaces the rows. Fewer than 10 orders (for example
                    // 4) ends load-more at once, because the code treats a short page as the last
                    // one.
                    if(listBean.getOrders()!=null&&listBean.getOrders().size()>0){
                        commissionAdepter.setNewData(listBean.getOrders());
                        if(listBean.getOrders().size()<10){
                            commissionAdepter.loadMoreEnd();
                        }
                    }else{
                        // A null or empty order list on page 1 shows the empty-state layout and
                        // clears the old rows.
                        commissionAdepter.setEmptyView(R.layout.layout_empty_view);
                        commissionAdepter.setNewData(listBean.getOrders());
                    }
                }else{
                    // A later page with orders is appended and load-more is re-armed; an empty
                    // page marks the end.
                    if(listBean.getOrders().size()>0){
                        commissionAdepter.addData(listBean.getOrders());
                        commissionAdepter.loadMoreComplete();
                    }else{
                        commissionAdepter.loadMoreEnd();
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are printed and leave the adapter unchanged.
            e.printStackTrace();
        }
    }
}
