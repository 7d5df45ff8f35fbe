/*
 * Shows a paged list of table orders for the current shop, filtered by the type given to
 * getInstance, inside a pull-to-refresh layout. init wires the views and adapter, then autoRefresh
 * fires onRefresh, which resets page to 1 and calls getData. Scrolling to the end calls
 * onLoadMoreRequested, which advances page before calling getData. getData posts the page request
 * and passes the reply text to setData, which replaces the list on page 1 or appends on later
 * pages. The page field is shared by both paths and is read again when the reply arrives, and
 * tapping a row opens that order's detail screen.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.desk.store.DeskStoreOrderDetailActivity;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.DeskListDataBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;

import org.json.JSONObject;

public class DeskOrderFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView orderRv;
    private SmartRefreshLayout orderSrl;
    private DeskOrderAdepter deskOrderAdepter;
    /**
     * Current page number, starting at 1; onRefresh resets it, onLoadMoreRequested increments it,
     * and getData's failure path steps it back.
     */
    private int page = 1;
    /**
     * Order type sent unchanged as the "type" request field; it is set only by getInstance.
     */
    private String type;

    public static DeskOrderFragment getInstance(String type) {
        DeskOrderFragment f = new DeskOrderFragment();
        f.type = type;
        return f;
    }

    @Override
    public void init(View view) {
        initView(view);
        initAdepter();
        // Must run after initView has registered the refresh listener, since the automatic refresh
        // reaches getData only through onRefresh; initAdepter must also have run so that setData
        // has an adapter to fill.
        orderSrl.autoRefresh();
    }

    private void initView(View view) {
        orderRv = view.findViewById(R.id.order_rv);
        orderSrl = view.findViewById(R.id.order_srl);
        orderSrl.setOnRefreshListener(this);
    }

    private void initAdepter() {
        deskOrderAdepter = new DeskOrderAdepter();
        orderRv.setLayoutManager(new LinearLayoutManager(mContext));
        deskOrderAdepter.bindToRecyclerView(orderRv);
        // Registers this fragment on the bound RecyclerView so the adapter can call
        // onLoadMoreRequested.
        deskOrderAdepter.setOnLoadMoreListener(this, orderRv);
        deskOrderAdepter.setOnItemClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.order_list;
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request and rolled back in failed, so a failed load-more can be
        // retried for the same page.
        page = page + 1;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows are DeskListDataBean.InfoBean values, so the raw adapter list is cast back to read
        // the id, which the detail screen receives as the "cart_id" extra.
        String id = ((DeskListDataBean.InfoBean) adapter.getData().get(position)).getId();
        Intent intent = new Intent(mContext, DeskStoreOrderDetailActivity.class);
        intent.putExtra("cart_id", id);
        startActivity(intent);
    }

    /**
     * The finish callback closes the pull-to-refresh spinner for both refresh and load-more; on
     * a load-more failure the page is rolled back and the adapter's load-more is marked failed.
     */
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("shop_id", HUtils.getShop_id());
            jsonObject.put("type", type);
            jsonObject.put("page", page);
            // The body carries token, shop id, type and page; the callbacks read the page field at
            // reply time, not a copy taken when the request was sent.
            BstRequestClient.getInstance().postNoFilt(mContext, "mall/ShoppingCart/cartList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    setData(s);
                }

                @Override
                public void failed(Exception e) {
                    // A failed first page changes nothing here; finish still closes the spinner
                    // and the old rows stay.
                    if (page > 1) {
                        page = page - 1;
                        deskOrderAdepter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    if (orderSrl != null) {
                        orderSrl.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            // If building the request throws, no callback was registered, so the spinner is closed
            // here instead of in finish.
            e.printStackTrace();
            if (orderSrl != null) {
                orderSrl.finishRefresh();
            }
        }
    }

    public void refresh() {
        // Lets the host screen reload from page 1; init must have run first, since orderSrl is
        // assigned there.
        orderSrl.autoRefresh();
    }

    private void setData(String s) {
        try {
            DeskListDataBean deskListDataBean = BstRequestClient.getInstance().getGson().fromJson(s, DeskListDataBean.class);
            // Any non-zero code leaves the list and the load-more state as they were.
            if (deskListDataBean.getCode() == 0) {
                if (page == 1) {
                    // A null info on page 1 changes nothing, neither the rows nor the empty view.
                    if (deskListDataBean.getInfo() != null) {
                        if (deskListDataBean.getInfo().size() > 0) {
                            deskOrderAdepter.setNewData(deskListDataBean.getInfo());
                            // Fewer than 10 rows means no further page: 7 rows stop load-more at
                            // once, while exactly 10 keep it on so page 2 is requested.
                            if (deskListDataBean.getInfo().size() < 10) {
                                deskOrderAdepter.loadMoreEnd();
                            }
                        } else {
                            // An empty first page clears the old data and shows the empty view.
                            deskOrderAdepter.setNewData(deskListDataBean.getInfo());
                            deskOrderAdepter.setEmptyView(R.layout.bst_empty_view);
                        }
                    }
                } else {
                    deskOrderAdepter.addData(deskListDataBean.getInfo());
                    // Later pages end paging only when they come back empty; a short non-empty
                    // page still allows one more request.
                    if (deskListDataBean.getInfo().size() <= 0) {
                        deskOrderAdepter.loadMoreEnd();
                    } else {
                        deskOrderAdepter.loadMoreComplete();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class DeskOrderAdepter extends BaseQuickAdapter<DeskListDataBean.InfoBean, BaseViewHolder> {
        DeskOrderAdepter() {
            super(R.layout.desk_order_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, DeskListDataBean.InfoBean bean) {
            holder.setText(R.id.tv_desk_name, "台桌 " + bean.getName());

            holder.setText(R.id.tv_order_time, "订单时间 " + bean.getCreate_time());
            holder.setText(R.id.tv_order_money, "订单金额 " + bean.getAmount());

            // Status must parse as an integer; a value other than 0, 1 or 2 matches no case below
            // and leaves the state views as the reused row had them.
            int status = Integer.parseInt(bean.getStatus());
            // The cash marker is hidden only for type "1"; both branches set visibility because
            // rows are reused.
            if("1".equals(bean.getType())){
                holder.setVisible(R.id.tv_cash,false);
            }else{
                holder.setVisible(R.id.tv_cash,true);
            }
            switch (status) {
                // Unpaid: state in orange, collect button shown, print button and order number
                // hidden.
                case 1:
                    holder.setText(R.id.tv_order_state, "未收款");
                    holder.setVisible(R.id.tv_print, false);
                    holder.setVisible(R.id.go_collect_money, true);
                    holder.setTextColor(R.id.tv_order_state, Color.parseColor("#fb860a"));
                    holder.setText(R.id.tv_order_no, "");
                    holder.setVisible(R.id.tv_order_no, false);

                    break;
                // Completed: print button and order number shown, collect button hidden, state in
                // gray.
                case 2:
                    holder.setText(R.id.tv_order_state, "已完成");
                    holder.setVisible(R.id.tv_print, true);
                    holder.setVisible(R.id.go_collect_money, false);
                    holder.setTextColor(R.id.tv_order_state, Color.parseColor("#555555"));

                    holder.setText(R.id.tv_order_no, "订单单号 " + bean.getOrder_sn());
                    holder.setVisible(R.id.tv_order_no, true);
                    break;
                // Cancelled: state in gray, with print button, collect button and order number all
                // hidden.
                case 0:
                    holder.setText(R.id.tv_order_state, "已撤单");
                    holder.setVisible(R.id.tv_print, false);
                    holder.setVisible(R.id.go_collect_money, false);
                    holder.setTextColor(R.id.tv_order_state, Color.parseColor("#555555"));
                    holder.setText(R.id.tv_order_no, "");
                    holder.setVisible(R.id.tv_order_no, false);
                    break;
            }
        }
    }
}
