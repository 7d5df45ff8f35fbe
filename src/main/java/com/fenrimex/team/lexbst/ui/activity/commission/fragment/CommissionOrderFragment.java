/*
 * Shows one tab of orders from "taoke/Taoke/lists", filtered by a status value that getInstence
 * stores in the fragment arguments. init binds the views and adapter and reads that value into
 * type. The first refresh starts from onFragmentFirstVisible, not from init. Pull-to-refresh sets
 * page to 1 and load-more raises it; both then call getList, which posts the token, type and page.
 * setData replaces the rows on page 1 and appends them on later pages. Each row shows a status
 * label taken from tk_status, the item image, title, paid time, pay price, commission fee and a
 * store icon chosen from order_type.
 */
package com.fenrimex.team.lexbst.ui.activity.commission.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.commission.bean.CommisstionOrderBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class CommissionOrderFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private RecyclerView commissionRv;
    private CommissionOrderAdepter commissionOrderAdepter;
    private SmartRefreshLayout smartRefreshLayout;
    private int page=1;
    /**
     * Sent as "status" in each request. It is read from the arguments in init and stays 0 when no
     * arguments bundle is present.
     */
    private int type;

    public static CommissionOrderFragment getInstence(int type){
        CommissionOrderFragment commissionOrderFragment=new CommissionOrderFragment();
        Bundle bundle=new Bundle();
        // The type goes into the arguments bundle, which Android restores when it recreates the
        // fragment; a plain field would be lost then.
        bundle.putInt("type",type);
        commissionOrderFragment.setArguments(bundle);
        return commissionOrderFragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_commission_order_layout;
    }

    @Override
    public void init(View view) {
        initView(view);
        initAdp();
        // type is part of every request body, so it has to be read before the first refresh in
        // onFragmentFirstVisible runs.
        Bundle bundle=getArguments();
        if(bundle!=null){
            type=bundle.getInt("type");
        }
    }
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The first load starts here, so a tab's list is fetched only when that tab is first
        // shown.
        smartRefreshLayout.autoRefresh();
    }

    private void initView(View view) {
        commissionRv=view.findViewById(R.id.commission_recycle);
        smartRefreshLayout=view.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
    }

    private void initAdp() {
        commissionOrderAdepter =new CommissionOrderAdepter();
        commissionRv.setLayoutManager(new LinearLayoutManager(mContext));
        commissionOrderAdepter.bindToRecyclerView(commissionRv);
        commissionOrderAdepter.setOnLoadMoreListener(this,commissionRv);
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page=1;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request so getList sends the next page; failed lowers it again if the
        // request fails.
        page++;
        getList();
    }

    private void getList(){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // For example, a fragment made with getInstence(3) sends "status":3 along with the
            // token and the page.
            jsonObject.put("status",type);
            jsonObject.put("page",page);
            BstRequestClient.getInstance().postNoFilt(mContext, "taoke/Taoke/lists",
                    jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String data) {
                            setData(data);
                        }

                        @Override
                        public void failed(Exception e) {
                            // Undoes the load-more increment so the same page is asked for on the
                            // next scroll, and shows the adapter's load-more failure state.
                            page--;
                            commissionOrderAdepter.loadMoreFail();
                        }
                        @Override
                        public void finish() {
                            if(smartRefreshLayout!=null){
                                smartRefreshLayout.finishRefresh();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String data) {
        try {
            // This first parse uses the raw BaseBean only to read the code; the body is parsed
            // again with a TypeToken so info comes out as CommisstionOrderBean.
            BaseBean<CommisstionOrderBean> bean= BstRequestClient.getInstance().getGson().fromJson(data, BaseBean.class);
            if(bean.getCode()==0){
                bean= BstRequestClient.getInstance().getGson().fromJson(data, new TypeToken<BaseBean<CommisstionOrderBean>>(){}.getType());
                CommisstionOrderBean listBean=bean.getInfo();
                if(page==1){
                    // The null check is on the info bean rather than its list. A non-empty first
                    // page replaces the rows, and fewer than 10 (for example 6) ends load-more at
                    // once.
                    if(listBean!=null&&listBean.getOrders().size()>0){
                        commissionOrderAdepter.setNewData(listBean.getOrders());
                        if(listBean.getOrders().size()<10){
                            commissionOrderAdepter.loadMoreEnd();
                        }
                    }else{
                        // A null info or an empty order list on page 1 shows the empty-state
                        // layout and clears the adapter by passing null.
                        commissionOrderAdepter.setEmptyView(R.layout.layout_empty_view);
                        commissionOrderAdepter.setNewData(null);
                    }
                }else{
                    // A later page with orders is appended and load-more is re-armed; an empty
                    // page marks the end.
                    if(listBean.getOrders().size()>0){
                        commissionOrderAdepter.addData(listBean.getOrders());
                        commissionOrderAdepter.loadMoreComplete();
                    }else{
                        commissionOrderAdepter.loadMoreEnd();
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are printed and leave the adapter unchanged.
            e.printStackTrace();
        }
    }
    class  CommissionOrderAdepter extends BaseQuickAdapter<CommisstionOrderBean.OrdersBean, BaseViewHolder> {

        CommissionOrderAdepter() {
            super(R.layout.commission_order_item);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CommisstionOrderBean.OrdersBean ordersBean) {
            // Only tk_status "13" and "3" have their own labels; any other value, null included,
            // is shown with the third label.
            if("13".equals(ordersBean.getTk_status())){
                baseViewHolder.setText(R.id.state_tv,"失效");
            }else if("3".equals(ordersBean.getTk_status())){
                baseViewHolder.setText(R.id.state_tv,"已分佣");
            }else{
                baseViewHolder.setText(R.id.state_tv,"待返佣");
            }
            // The item image is loaded with the application context, not the row's view context.
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(),ordersBean.getItem_img(),
                    (ImageView) baseViewHolder.getView(R.id.goods_img));
            baseViewHolder.setText(R.id.title_tv,ordersBean.getItem_title());
            baseViewHolder.setText(R.id.order_cteate_time_tv,"订单时间："+ordersBean.getTb_paid_time());
            // Pay price and commission are shown as the bean returns them, with only a "¥" put in
            // front.
            baseViewHolder.setText(R.id.order_pay_money_tv,"¥"+ordersBean.getPay_price());
            baseViewHolder.setText(R.id.order_cash_back_tv,"¥"+ordersBean.getTotal_commission_fee());
            // Only these two order_type values set an icon; any other value does not call
            // setImageResource on store_img.
            if("天猫".equals(ordersBean.getOrder_type())){
                baseViewHolder.setImageResource(R.id.store_img,R.drawable.icon_cash_back_tm);
            }else if("淘宝".equals(ordersBean.getOrder_type())){
                baseViewHolder.setImageResource(R.id.store_img,R.drawable.icon_cash_back_tb);
            }
        }
    }

}
