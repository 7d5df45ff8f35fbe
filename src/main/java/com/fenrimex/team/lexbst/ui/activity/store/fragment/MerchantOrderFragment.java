/*
 * Lists merchant orders of one status, page by page, and lets the merchant act on them. A pull, or
 * the first time the fragment is shown, resets page to 1 and posts the list request;
 * setData(String) replaces or appends rows and tells the adapter whether more pages exist.
 * Load-more raises page first. Row taps open a detail screen chosen by status and cart id. Row
 * buttons confirm through PromptView or an express form, post a status or delivery request, and
 * setData(String, int) removes the handled row on success; init must run before any request, since
 * it reads the status argument and builds the adapter.
 */
package com.fenrimex.team.lexbst.ui.activity.store.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.desk.store.DeskStoreOrderDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.store.BrandOrderDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.MerchantOrderAdapter;
import com.fenrimex.team.lexbst.ui.activity.store.model.MerchantOrderBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.OrderChoiceStyleView;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：商家订单列表
 */

public class MerchantOrderFragment extends LazyLoadFragment implements OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener{
    private SmartRefreshLayout order_srl;
    /**
     * Page number sent with the list request, starting at 1; onRefresh resets it and
     * onLoadMoreRequested raises it before setData handles the reply.
     */
    private int page = 1;
    private MerchantOrderAdapter orderAdapter;
    /**
     * Request code for the status 1 detail screen; onActivityResult acts only on replies that
     * carry it.
     */
    private static final int REQUEST_ORDER_C0DE = 100;

    /**
     * Read from the arguments in init and sent as the list request's status field, so each
     * fragment instance lists one order status.
     */
    private String mType; // 订单类型

    /**
     * Stores the status under the key "type", which getIntentData reads back; a fragment created
     * without this keeps mType null.
     */
    public static MerchantOrderFragment getInstance(String type) {
        MerchantOrderFragment orderFragment = new MerchantOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    @Override
    public void init(View view) {
        // Runs first so mType is set before the refresh started on first display sends it.
        getIntentData();
        order_srl = (SmartRefreshLayout) view.findViewById(R.id.order_srl);
        order_srl.setOnRefreshListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.order_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        orderAdapter = new MerchantOrderAdapter();
        orderAdapter.bindToRecyclerView(recyclerView);
        // Load-more is bound to the same RecyclerView, and reaching the end of the list calls
        // onLoadMoreRequested.
        orderAdapter.setOnLoadMoreListener(this, recyclerView);
        orderAdapter.setOnItemClickListener(this);
        orderAdapter.setOnItemChildClickListener(this);
    }

    private void getIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getString("type");
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Nothing is fetched before first display; this refresh reaches onRefresh, which loads
        // page 1.
        order_srl.autoRefresh();
    }

    /**
     * 设置页面已经是关闭，但是要刷新的数据
     */
    public void refreshData(){
        // Takes the same path as a pull: page resets to 1 and the list is reloaded from the start.
        order_srl.autoRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.order_list;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("status", mType);
            // The page is sent as a string, e.g. "2" for the second page.
            jsonObject.put("page", page + "");
            BstRequestClient.getInstance().postNoFilt(mContext, "/mall/morder/orderList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception e) {
                    // Only a load-more failure is undone: page steps back, e.g. from 3 to 2, and
                    // the adapter marks the load as failed; a failed page 1 leaves the current
                    // rows in place.
                    if (page > 1) {
                        page--;
                        orderAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // Ends the refresh animation that was started by autoRefresh or by a pull.
                    if(order_srl != null){
                        order_srl.finishRefresh();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(String result) {
        try {
            // The reply is parsed once untyped to read the code, then again with the list type
            // only when the code is 0; any other code changes nothing on screen, and parse errors
            // are caught below.
            BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (bean.getCode() == 0) {
                BaseBean<List<MerchantOrderBean>> base = BstRequestClient.getInstance().getGson().fromJson(result,
                        new TypeToken<BaseBean<List<MerchantOrderBean>>>() {}.getType());
                List<MerchantOrderBean> merchantOrders = base.getInfo();
                if (page == 1) {
                    if(merchantOrders != null && merchantOrders.size() > 0){
                        orderAdapter.setNewData(merchantOrders);
                        // A first page with fewer than 10 rows is taken as the last one: 7 orders
                        // end load-more at once, while exactly 10 leave it open for page 2.
                        if(merchantOrders.size() < 10){
                            orderAdapter.loadMoreEnd();
                        }
                    }else {
                        // With no orders, the empty layout is set and the list is replaced with
                        // what came back.
                        orderAdapter.setEmptyView(R.layout.layout_empty_view);
                        orderAdapter.setNewData(merchantOrders);
                    }
                } else {
                    orderAdapter.addData(merchantOrders);
                    // On later pages an empty reply ends load-more; any rows mark this load as
                    // complete, so the next scroll to the end asks for page + 1.
                    if(merchantOrders.size() <= 0){
                        orderAdapter.loadMoreEnd();
                    }else {
                        orderAdapter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request and is rolled back if it fails, so the next
        // load-more retries that page.
        page ++ ;
        getData();
    }

    /**
     * item Click
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Status picks the screen: "1" opens the brand detail for a result, passing the position
        // so the row can be dropped on return; "3" goes to the table cart detail when cart_id is
        // positive; any other status opens the brand detail with just order_id.
        MerchantOrderBean bean = (MerchantOrderBean) adapter.getItem(position);
        if (bean != null) {
            String status = bean.getStatus();
            if ("1".equals(status)) {
                Intent intent = new Intent(mContext, BrandOrderDetailActivity.class);
                String delivery = bean.getDelivery();
                String order_no = bean.getOrder_sn();
                intent.putExtra("order_id", "" + bean.getOrder_id());
                intent.putExtra("delivery", "" + delivery);
                intent.putExtra("position", position);
                intent.putExtra("order_no", "" + order_no);
                intent.putExtra("type", "1");
                startActivityForResult(intent, REQUEST_ORDER_C0DE);
            }else {
                if("3".equals(status)){ // 待服务 跳转到详情
                    if(bean.getCart_id() > 0){
                        //代表桌台购物车
                        String cart_id = "" + bean.getCart_id();
                        Intent intent = new Intent(mContext, DeskStoreOrderDetailActivity.class);
                        intent.putExtra("cart_id", cart_id);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, BrandOrderDetailActivity.class);
                        intent.putExtra("order_id", "" + bean.getOrder_id());
                        startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(mContext, BrandOrderDetailActivity.class);
                    intent.putExtra("order_id", "" + bean.getOrder_id());
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MerchantOrderBean bean = (MerchantOrderBean) adapter.getItem(position);
        if (bean != null) {
            String order_id = bean.getOrder_id();
            // Each action button maps to a type code for updateStatus: cancel is 1, confirm refund
            // 5 and refuse refund 6; shipping goes through sureDeliver instead.
            if (view.getId() == R.id.tv_cancel_order) { // 取消订单
                showDialog("确认取消?", order_id, "1", position, true);
            } else if (view.getId() == R.id.tv_confirm_send) { // 发货
                String delivery = bean.getDelivery();
                // Delivery "1" (pickup) only needs a confirmation, "2" (express) first asks for
                // company and tracking number, and any other value does nothing.
                if("1".equals(delivery)){ //自提
                    showDialog("确认核销?", order_id, delivery, position, false);
                }else if("2".equals(delivery)){ //物流
                    diliverDown(delivery, order_id, position);
                }
            } else if (view.getId() == R.id.tv_confirm_refund) { // 确认退款
                showDialog("确认退款?", order_id, "5", position, true);
            } else if (view.getId() == R.id.tv_refuse_refund) { // 拒绝退款
                showDialog("确认拒绝?", order_id, "6", position, true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the status 1 detail screen's reply with result code 0 and data; position
        // defaults to 0 when the extra is missing, which removes row 0.
        if(requestCode == REQUEST_ORDER_C0DE && resultCode == 0){
            if(data == null){
                return;
            }else {
                int position = data.getIntExtra("position", 0);
                setEmpty(position);
            }
        }
    }

    private void setEmpty(int position) {
        // remove runs only while rows exist; if the list is then empty, e.g. after removing the
        // only row at position 0, it is reset and the empty layout is shown.
        if(orderAdapter.getData().size() > 0){
            orderAdapter.remove(position);
        }
        if(orderAdapter.getData().size() <= 0){
            orderAdapter.setNewData(new ArrayList<>());
            orderAdapter.setEmptyView(R.layout.layout_empty_view);
        }
    }

    private void diliverDown(String dilever, final String order_id, final int position){
        OrderChoiceStyleView orderChoiceStyleView = new OrderChoiceStyleView(mContext);
        orderChoiceStyleView.setCallBack(new OrderChoiceStyleView.CallBack() {
            @Override
            public void ObtainContent(String expressCompany, String expressSN) {
                // dilever holds the delivery value "2" here, so sureDeliver sends the entered
                // express company and number.
                sureDeliver(order_id, expressCompany, expressSN, position, dilever);
            }
        });
        orderChoiceStyleView.show();
    }

    //操作确认提示框
    private void showDialog(String msg, final String order_id, final String type, final int position, final boolean isStatusUpdate){
        // Nothing is sent until the user confirms in the prompt; order_id, type and position are
        // captured for that moment.
        PromptView promptView = new PromptView(mContext);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                // true sends the status update; false means a pickup delivery confirm with
                // empty express fields.
                if(isStatusUpdate){
                    updateOrderState(order_id, type, position);
                }else {
                    sureDeliver(order_id,"", "", position, type);
                }
            }
        });
        promptView.setMessage(msg);
        promptView.show();
    }

    /**
     * 确认发货
     */
    private void sureDeliver(String order_id, String expressCompany, String expressSN, final int position, final String type) {
        try {
            // Progress is shown before the request is built and is closed in finish.
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // Only express delivery carries express_company and express_sn; a pickup confirmation
            // sends just token and order_id.
            if("2".equals(type)){
                jsonObject.put("express_company", expressCompany);
                jsonObject.put("express_sn", expressSN);
            }
            jsonObject.put("order_id", order_id);
            BstRequestClient.getInstance().postNoFilt(mContext, "mall/morder/delivery", jsonObject.toString(), "",
                    new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    // Handled by the two-argument setData, which drops the row at position on
                    // success.
                    setData(result, position);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新订单状态
     */
    private void updateOrderState(String order_id, String type, final int position) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", order_id);
            jsonObject.put("token", HUtils.getToken());
            // type is the action code chosen in onItemChildClick, e.g. "5" to confirm a refund.
            jsonObject.put("type", type);
            BstRequestClient.getInstance().postNoFilt(mContext, "mall/morder/updateStatus", jsonObject.toString(), "",
                    new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result, position);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the list setData, this only checks the code: 0 removes the row at position through
     * setEmpty, and any other code shows the server message as a toast and keeps the row.
     */
    private void setData(String result, int position) {
        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
        if(bean.getCode() == 0){
            setEmpty(position);
        }else {
            ToastUtil.showShortToast(bean.getMessage());
        }
    }
}
