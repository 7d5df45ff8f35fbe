/*
 * Shows one status-filtered, paged list of dish orders and lets the user act on each order. The
 * status comes from the fragment arguments, and the first time the fragment is visible it starts a
 * refresh. getData then posts the current page to the order list endpoint, and setData replaces or
 * appends adapter rows. Row taps and row buttons open detail, payment, refund, review or
 * customer-service screens, or confirm a cancel or delivery through updateOrderState. When an
 * order leaves this list (countdown end, a successful state change, or a result from the payment
 * or detail screen), setEmpty drops its row and an EventBus event asks for the order titles to be
 * refreshed.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishApplyRefundBatchActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishEvaluateChoiceActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishOrderDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishPaymentOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishRefundTypeActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishViewRefundActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.ShopCardOrderInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishOrderAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderCommentBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderGoodBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderRefundBean;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.CustomerServerView;
import com.fenrimex.team.lexbst.ui.activity.vote.model.CustomerServerData;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.countdowntimer.CountdownView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 订单
 * */
public class DishOrderFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Both request codes are handled the same way in onActivityResult: the returned position is
     * removed from the list.
     */
    private static final int REQUEST_ORDER_PAY_C0DE = 100;
    private static final int REQUEST_ORDER_INFO_C0DE = 101;
    private SmartRefreshLayout order_srl;
    /**
     * One-based page number shared by onRefresh, onLoadMoreRequested, getData and the failure
     * rollback.
     */
    private int page = 1;
    private DishOrderAdapter orderAdapter;
    /**
     * qrcode_kefu, tel_kefu and wx_account are overwritten from each successful getKefu response
     * and passed straight to the customer-service dialog.
     */
    private String qrcode_kefu = "";
    public DishOrderAdapter getOrderAdapter() {
        return orderAdapter;
    }

    private String tel_kefu = "";
    private String wx_account = "";
    /**
     * Created on the first successful getKefu response and reused for later ones.
     */
    private CustomerServerView customerServerView;

    /**
     * Sent as "status" in every list request, and stays null when the fragment has no arguments.
     */
    private String mType;

    /**
     * Stores the type under "type", the key that getIntentData reads back in init.
     */
    public static DishOrderFragment getInstance(String type) {
        DishOrderFragment fragment = new DishOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View view) {
        // Must run before any request, since getData sends mType as the status filter.
        getIntentData();
        order_srl = view.findViewById(R.id.order_srl);
        order_srl.setOnRefreshListener(this);
        RecyclerView order_rv = view.findViewById(R.id.order_rv);
        order_rv.setLayoutManager(new LinearLayoutManager(mContext));
        orderAdapter = new DishOrderAdapter();
        orderAdapter.bindToRecyclerView(order_rv);
        orderAdapter.setOnLoadMoreListener(this, order_rv);
        orderAdapter.setOnItemClickListener(this);
        orderAdapter.setOnItemChildClickListener(this);
        // When a row's countdown ends, the order no longer belongs in this status list, so its row
        // is removed at the given position and the other order titles are told to refresh.
        orderAdapter.setOnCountdownEndForListListener(new CountdownView.OnCountdownEndForListListener() {
            @Override
            public void onEnd(CountdownView cv, int position, BaseViewHolder viewHolder) {
                if (orderAdapter == null) {
                    return;
                }
                setEmpty(position);
                EventBus.getDefault().post(EventConfig.REFRESH_ORDER_TITLE);
            }
        });
    }

    /**
     * 获取传参信息
     */
    private void getIntentData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getString("type");
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Loading is lazy: no request is made until the fragment first becomes visible, and the
        // request itself goes through onRefresh, the listener registered in init.
        refreshData();
    }

    public void refreshData() {
        // Public and callable from outside, so it guards against being called before init has
        // found the refresh layout.
        if (order_srl != null) {
            order_srl.autoRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull-to-refresh always restarts from page 1. Load-more increments page and a failed
        // load-more lowers it again.
        page = 1;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("status", mType);
            // The page is sent as a string, e.g. "2" after one load-more.
            jsonObject.put("page", page + "");
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "fxc/order/list", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void finish() {
                    // Only the pull-to-refresh indicator is stopped here; load-more state is ended
                    // in setData or in failed.
                    if (order_srl != null) {
                        order_srl.finishRefresh();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // Only a failed load-more is rolled back and marked as failed; a failed first
                    // page leaves the list and page unchanged.
                    if (page > 1) {
                        page--;
                        if (orderAdapter != null) {
                            orderAdapter.loadMoreFail();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(String response) {
        try {
            // The response is parsed twice: first as a plain BaseBean to read the code, then with
            // a TypeToken so that info becomes a list of orders. Any parse or cast error is caught
            // below and only printed.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<DishOrderBean>>>() {
                }.getType());
                List<DishOrderBean> list = (List<DishOrderBean>) baseBean.getInfo();
                if (page == 1) {
                    if (list == null || list.isEmpty()) {
                        // An empty or null first page shows the empty layout and clears the old
                        // rows.
                        orderAdapter.setEmptyView(R.layout.layout_empty_view);
                        orderAdapter.setNewData(list);
                        return;
                    }
                    orderAdapter.setNewData(list);
                    // A first page with fewer than 10 orders is taken as the last page, e.g. 7
                    // orders ends loading. Exactly 10 allows another request, which ends loading
                    // only if it comes back empty.
                    if (list.size() < 10) {
                        orderAdapter.loadMoreEnd();
                    }
                } else {
                    // Later pages are appended, and only an empty page ends loading, so a short
                    // non-empty page still allows one more request.
                    orderAdapter.addData(list);
                    if (list.isEmpty()) {
                        orderAdapter.loadMoreEnd();
                    } else {
                        orderAdapter.loadMoreComplete();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches customer-service contact data on every call and shows it in a dialog. Non-zero codes
     * and network failures are ignored without feedback.
     */
    private void getKefu() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "share/getkefu_1", jsonObject.toString(), "", new RequestCallBack() {


                @Override
                public void onResponse(String response) {
                    try {
                        CustomerServerData data = BstRequestClient.getInstance().getGson().fromJson(response, CustomerServerData.class);
                        if (data.getCode() == 0) {
                            qrcode_kefu = data.getInfo().getData().getQrcode();
                            tel_kefu = data.getInfo().getData().getTel();
                            wx_account = data.getInfo().getData().getWx_account();
                            if (customerServerView == null) {
                                customerServerView = new CustomerServerView(mContext);
                            }
                            customerServerView.show(qrcode_kefu, tel_kefu, wx_account);
                            // The title is set after show on the same dialog instance.
                            customerServerView.setTitle("长按保存二维码");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // Page is raised before the request and is rolled back when the request fails.
        page++;
        getData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Type "1" orders open DishOrderDetailActivity and all other types open
        // ShopCardOrderInfoActivity. Both pass the row position so onActivityResult can remove
        // that row.
        DishOrderBean item = (DishOrderBean) adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (TextUtils.equals("1", item.getType())) {
            Intent intent = new Intent(mContext, DishOrderDetailActivity.class);
            intent.putExtra("order_number", item.getOrder_number());
            intent.putExtra("position", position);
            startActivityForResult(intent, REQUEST_ORDER_INFO_C0DE);
        } else {
            Intent intent = new Intent(mContext, ShopCardOrderInfoActivity.class);
            intent.putExtra("order_number", item.getOrder_number());
            intent.putExtra("position", position);
            startActivityForResult(intent, REQUEST_ORDER_INFO_C0DE);
        }
    }

    /**
     * Collects goods with review_status 1 whose refundable amount is not "0". For example, goods
     * with statuses 1, 1, 0 and refundable amounts "2", "0", "1" yield only the first. isdetail is
     * passed on to getDishOrderCommentBean.
     */
    private void evaluate(DishOrderBean item, boolean isdetail) {
        List<DishOrderGoodBean> goodDetail = item.getDetail();
        if (goodDetail == null || goodDetail.isEmpty()) {
            return;
        }
        ArrayList<DishOrderCommentBean> list = new ArrayList<>();
        for (DishOrderGoodBean detailBean : goodDetail) {
            if (detailBean.getReview_status() == 1 && "0".equals(detailBean.getRefundable_amount())) {
                continue;
            }
            if (detailBean.getReview_status() == 1) {
                list.add(getDishOrderCommentBean(item, isdetail, detailBean));
            }
        }
        if (list.isEmpty()) {
            ToastUtil.showShortToast("暂无可评价的商品");
        } else {
            // The merchant name and avatar come from the order and are passed along for the
            // review-choice screen.
            DishEvaluateChoiceActivity.getInstance(mContext, list, item.getMerchant().getName(), item.getMerchant().getAvatar());
        }
    }

    /**
     * Copies order number, quantity, price and goods fields into a review bean. The review status
     * is taken from the goods when isdetail is true and is fixed at 1 otherwise.
     */
    private static DishOrderCommentBean getDishOrderCommentBean(DishOrderBean item, boolean isdetail, DishOrderGoodBean detailBean) {
        DishOrderCommentBean bean = new DishOrderCommentBean();
        bean.setOrder_number(item.getOrder_number());
        bean.setAmount(detailBean.getAmount());
        bean.setPrice(detailBean.getPrice());
        bean.setGoods_name(detailBean.getMall_goods_name());
        bean.setGoods_specification_id(detailBean.getMall_goods_specification_id());
        bean.setGoods_cover_photo(detailBean.getMall_goods_cover_photo());
        bean.setGoods_id(detailBean.getMall_goods_id());
        bean.setReview_status(isdetail ? detailBean.getReview_status() : 1);
        return bean;
    }

    /**
     * Builds refund rows for goods whose refundable amount is not "0". It computes two sums:
     * amount, the quantity times price over all goods, and refundamount, the refundable quantity
     * times price. The difference noamount is the order total minus amount. Example: total 25.00
     * with A 2×10.00 (refundable 2) and B 1×3.00 (refundable "0") gives amount 23.00, refundamount
     * 20.00 and noamount 2.00. A null or non-numeric amount or price makes the BigDecimal
     * constructor throw, and nothing here catches it.
     */
    private void refundAll(DishOrderBean item) {
        List<DishOrderGoodBean> goodDetail = item.getDetail();
        if (goodDetail == null || goodDetail.isEmpty()) {
            return;
        }
        BigDecimal totalAmount = getDoubleDecimal(item.getTotal_amount());

        ArrayList<DishOrderRefundBean> refundlist = new ArrayList<>();
        BigDecimal amount = getDoubleDecimal("0");
        BigDecimal refundamount = getDoubleDecimal("0");
        for (DishOrderGoodBean detailBean : goodDetail) {
            // amount is accumulated before the refundable check, so goods that cannot be refunded
            // still count toward it.
            amount = amount.add(new BigDecimal(String.valueOf(detailBean.getAmount())).multiply(getDoubleDecimal(detailBean.getPrice())));
            if (TextUtils.equals("0", detailBean.getRefundable_amount())) {
                continue;
            }
            DishOrderRefundBean bean = new DishOrderRefundBean();
            bean.setOrder_number(item.getOrder_number());
            bean.setAmount(detailBean.getRefundable_amount());
            refundamount = refundamount.add(new BigDecimal(String.valueOf(detailBean.getRefundable_amount())).multiply(getDoubleDecimal(detailBean.getPrice())));
            bean.setPrice(detailBean.getPrice());
            bean.setGoods_name(detailBean.getMall_goods_name());
            bean.setGoods_specification_id(detailBean.getMall_goods_specification_id());
            bean.setGoods_cover_photo(detailBean.getMall_goods_cover_photo());
            refundlist.add(bean);
        }
        if (refundlist.isEmpty()) {
            ToastUtil.showShortToast("暂无可申请退款的商品");
        } else {
            BigDecimal noamount = totalAmount.subtract(amount);
            // Status "3" passes noamount as the extra figure and status "4" passes 0.00. Every
            // other status goes to the batch refund screen with the raw order total.
            if ("3".equals(item.getStatus())) {
                DishRefundTypeActivity.getInstance(mContext, refundlist, refundamount.toString(), noamount.toString());
            } else if ("4".equals(item.getStatus())) {
                DishRefundTypeActivity.getInstance(mContext, refundlist, refundamount.toString(), getDoubleDecimal("0").toString());
            } else {
                DishApplyRefundBatchActivity.getInstance(mContext, 1, refundlist, item.getTotal_amount(), getDoubleDecimal("0").toString());
            }
        }


    }

    /**
     * Parses the string and rounds it half-up to two places, e.g. "3.456" becomes 3.46 and "2"
     * becomes 2.00.
     */
    private BigDecimal getDoubleDecimal(String number) {
        return new BigDecimal(number).setScale(2, RoundingMode.HALF_UP);
    }


    /**
     * Nothing is sent until the user confirms. The progress indicator shown on confirm is closed
     * in updateOrderState's finish callback or on a JSON error.
     */
    private void showDialog(String message, DishOrderBean item, String action, int position) {
        PromptView promptView = new PromptView(mContext);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                showProgress();
                updateOrderState(item, action, position);
            }
        });
        promptView.setMessage(message);
        promptView.show();
    }

    /**
     * Posts the action ("cancel_order" or "confirm_delivery") for one order. On code 0 the row at
     * the captured position is removed and a title refresh is posted; otherwise the server message
     * is shown as a toast.
     */
    private void updateOrderState(DishOrderBean item, String action, int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_number", item.getOrder_number());
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("action", action);
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "fxc/order/edit", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                    if (baseBean.getCode() == 0) {
                        if ("confirm_delivery".equals(action)) {
                            // After a confirmed delivery the review flow opens before the row is
                            // removed, using the item captured when the dialog was created.
                            evaluate(item, false);
                        }
                        setEmpty(position);
                        EventBus.getDefault().post(EventConfig.REFRESH_ORDER_TITLE);
                    } else ToastUtil.showShortToast(baseBean.getMessage());

                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dish_order;
    }

    /**
     * Type "1" orders support payment, cancel, receipt, refund, review, platform intervention and
     * viewing refunds. Other types support only cancel, payment through a different button id, and
     * receipt.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        DishOrderBean item = (DishOrderBean) adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (TextUtils.equals("1", item.getType())) {
            if (view.getId() == R.id.tv_continue_payment) {
                Intent intent = new Intent(mContext, DishPaymentOrderActivity.class);
                intent.putExtra("order_id", item.getPay_order_id());
                intent.putExtra("order_num", item.getOrder_number());
                // Type "1" orders pay the amount still due, rounded to two places, with from_type
                // 1. Other types pay the raw total with from_type 3.
                intent.putExtra("amount", getDoubleDecimal(item.getPayment_pattern().getAmount_to_be_paid()).toString());
                intent.putExtra("from_type", 1);
                intent.putExtra("position", position);
                startActivityForResult(intent, REQUEST_ORDER_PAY_C0DE);
            } else if (view.getId() == R.id.tv_cancel_order) {
                showDialog("确定取消", item, "cancel_order", position);
            } else if (view.getId() == R.id.tv_confirm_receipt) {
                showDialog("确认收货", item, "confirm_delivery", position);
            } else if (view.getId() == R.id.tv_request_refund) {
                refundAll(item);
            } else if (view.getId() == R.id.tv_to_evaluate) {
                evaluate(item, true);
            } else if (view.getId() == R.id.tv_platform_intervention) {
                getKefu();
            } else if (view.getId() == R.id.tv_view_refund) {
                DishViewRefundActivity.getInstance(mContext, item.getOrder_number());
            }
        } else {
            if (view.getId() == R.id.tv_cancel_order) {
                showDialog("确定取消", item, "cancel_order", position);
            } else if (view.getId() == R.id.tv_continue_pay) {
                Intent intent = new Intent(mContext, DishPaymentOrderActivity.class);
                intent.putExtra("order_id", item.getPay_order_id());
                intent.putExtra("order_num", item.getOrder_number());
                intent.putExtra("amount", item.getTotal_amount());
                intent.putExtra("from_type", 3);
                intent.putExtra("position", position);
                startActivityForResult(intent, REQUEST_ORDER_PAY_C0DE);
            } else if (view.getId() == R.id.tv_confirm_receipt) {
                showDialog("确认收货", item, "confirm_delivery", position);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: any returned Intent removes a row. If the extra is missing,
        // position defaults to 0 and the first row is removed.
        if (requestCode == REQUEST_ORDER_PAY_C0DE || requestCode == REQUEST_ORDER_INFO_C0DE) {
            if (data == null) {
                return;
            }
            int position = data.getIntExtra("position", 0);
            setEmpty(position);
            EventBus.getDefault().post(EventConfig.REFRESH_ORDER_TITLE);
        }
    }

    /**
     * Precondition: position must be within the adapter data, because it is not range-checked.
     * When the last row is removed, the data is replaced by a fresh empty list and the empty
     * layout is shown.
     */
    private void setEmpty(int position) {
        if (!orderAdapter.getData().isEmpty())
            orderAdapter.remove(position);
        if (orderAdapter.getData().isEmpty()) {
            orderAdapter.setNewData(new ArrayList<>());
            orderAdapter.setEmptyView(R.layout.layout_empty_view);
        }
    }
}
