/*
 * Shows a paged list of records from the "taoke/Taoke/tixian" endpoint, one row per record with a
 * status label, an amount and a creation time. init finds the views, binds the adapter and starts
 * a refresh. Pull-to-refresh sets page to 1 and load-more raises it; both then call getList, which
 * posts the page and token. setData parses the reply and either replaces the list (page 1) or
 * appends to it. The page field acts as a shared cursor, and each failure path steps it back so
 * the next load-more asks for the same page again.
 */
package com.fenrimex.team.lexbst.ui.activity.commission.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.commission.bean.CommissionRecordListBean;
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

public class CommissionCompleteFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    private RecyclerView commission_recycle;
    private CommissionAdepter commissionAdepter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Page number sent with each request; onRefresh, onLoadMoreRequested and the failure paths
     * change it.
     */
    private int page = 1;
    public static CommissionCompleteFragment getInstence(){
        return new CommissionCompleteFragment();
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
        smartRefreshLayout.setOnRefreshListener(this);
    }

    private void initView(View view) {
        commission_recycle=view.findViewById(R.id.commission_recycle);
        smartRefreshLayout=view.findViewById(R.id.smartRefreshLayout);
    }

    private void initAdp() {
        commissionAdepter=new CommissionAdepter();
        commission_recycle.setLayoutManager(new LinearLayoutManager(mContext));
        commissionAdepter.bindToRecyclerView(commission_recycle);
        // Makes this fragment the load-more listener, so reaching the end of the list calls
        // onLoadMoreRequested.
        commissionAdepter.setOnLoadMoreListener(this,commission_recycle);
    }
    class  CommissionAdepter extends BaseQuickAdapter<CommissionRecordListBean.ListsBean, BaseViewHolder>{

        CommissionAdepter() {
            super(R.layout.commission_complmte_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, CommissionRecordListBean.ListsBean listsBean) {
            // Only status "1" and "2" have their own labels; any other value, null included, gets
            // the third label.
            if("1".equals(listsBean.getStatus())){
                holder.setText(R.id.tx_state_tv,"未到账");
            }else if("2".equals(listsBean.getStatus())){
                holder.setText(R.id.tx_state_tv,"已到账");
            }else{
                holder.setText(R.id.tx_state_tv,"状态异常");
            }
            holder.setText(R.id.tx_money_tv,listsBean.getAmount());
            holder.setText(R.id.tx_time_tv,listsBean.getCreate_time());
        }
    }
    @Override
    public void onLoadMoreRequested() {
        // Raised before the request so getList sends the next page; failed and setData lower it
        // again if that page cannot be loaded.
        page++;
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Going back to 1 makes setData take the replace branch instead of appending.
        page=1;
        getList();
    }
    private void getList(){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("page",page);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "taoke/Taoke/tixian",
                    jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String data) {
                            setData(data);
                        }

                        @Override
                        public void failed(Exception e) {
                            // Undoes the increment from onLoadMoreRequested so the next scroll
                            // asks for the same page again.
                            page--;
                            commissionAdepter.loadMoreFail();
                        }
                        @Override
                        public void finish() {
                            // Ends the pull-to-refresh indicator once the request completes; the
                            // null check covers a layout reference that is not yet set.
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
            // This first parse uses the raw BaseBean only to read the code, because Gson leaves
            // the generic info untyped here. The body is parsed again with a TypeToken once the
            // code is 0.
            BaseBean<CommissionRecordListBean> bean= BstRequestClient.getInstance().getGson().fromJson(data, BaseBean.class);
            if(bean.getCode()==0){
                bean= BstRequestClient.getInstance().getGson().fromJson(data, new TypeToken<BaseBean<CommissionRecordListBean>>(){}.getType());
                CommissionRecordListBean listBean=bean.getInfo();
                if(page==1){
                    // A non-empty first page replaces the rows. A page shorter than 10 (for
                    // example 7 rows) ends load-more at once, because the code treats a short page
                    // as the last one.
                    if(listBean.getLists()!=null&&listBean.getLists().size()>0){
                        commissionAdepter.setNewData(listBean.getLists());
                        if(listBean.getLists().size()<10){
                            commissionAdepter.loadMoreEnd();
                        }
                    }else{
                        // A null or empty first page shows the empty-state layout and clears the
                        // old rows.
                        commissionAdepter.setEmptyView(R.layout.layout_empty_view);
                        commissionAdepter.setNewData(listBean.getLists());
                    }
                }else{
                    // A later page with rows is appended and load-more is re-armed; an empty page
                    // marks the end.
                    if(listBean.getLists().size()>0){
                        commissionAdepter.addData(listBean.getLists());
                        commissionAdepter.loadMoreComplete();
                    }else{
                        commissionAdepter.loadMoreEnd();
                    }
                }
            }else if(page>1){
                page--;
                commissionAdepter.loadMoreFail();
            }
        } catch (Exception e) {
            // Parse errors are printed and leave the adapter unchanged.
            e.printStackTrace();
        }
    }
}
