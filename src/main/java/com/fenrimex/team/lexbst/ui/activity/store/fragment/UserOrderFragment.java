/*
 * Shows one tab of the user's order list, filtered by the status string passed in the fragment
 * arguments, with pull-to-refresh and paging. On its first visible moment it starts a refresh:
 * onRefresh resets the page to 1, getData posts to the order endpoint, and setData fills or
 * extends the adapter. Row taps open an order or desk detail screen. The buttons inside each row
 * lead to payment, to a confirm dialog that calls updateOrderState, to the evaluation screens, to
 * merchant chat, or to the customer service view. A successful status change, an ended countdown
 * or a payment result removes the row through setEmpty and posts REFRESH_ORDER_TITLE on EventBus
 * so other listeners can refresh their order counts.
 */
package com.fenrimex.team.lexbst.ui.activity.store.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.AuthorPayActivity;
import com.fenrimex.team.lexbst.ui.activity.desk.user.DeskUserDeskDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.evaluation.activity.EvaluateActivity;
import com.fenrimex.team.lexbst.ui.activity.evaluation.activity.EvaluateChoiceActivity;
import com.fenrimex.team.lexbst.ui.activity.evaluation.model.EvaluationGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.store.OrderDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.UserOrderAdapter;
import com.fenrimex.team.lexbst.ui.activity.store.model.UserOrderBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.UserOrderGoodBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.UserOrderItemBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.UserOrderShopBean;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.CustomerServerView;
import com.fenrimex.team.lexbst.ui.activity.vote.model.CustomerServerData;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CanceOrderDialog;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.countdowntimer.CountdownView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh, load-more, item-click and item-child-click listener; init registers it
 * for all four on the layout and the adapter.
 */
public class UserOrderFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * 订单页面
     **/
    private static final int REQUEST_ORDER_C0DE = 100;
    /**
     * Request code for the desk detail screen, used only for rows whose status is "0"; its result
     * triggers a full list refresh.
     */
    private static final int REQUEST_DESK_RESULTC0DE = 101;
    private SmartRefreshLayout order_srl;
    private String mType;//订单类型
    /**
     * One-based page counter shared by refresh, load-more and the failure callback; load-more
     * raises it before the request and a failed load-more lowers it again.
     */
    private int page = 1;
    private UserOrderAdapter orderAdapter;
    private CustomerServerView customerServerView;
    /**
     * These three stay empty until getKefu gets a response with code 0, so the customer service
     * view can be shown with empty values.
     */
    private String qrcode_kefu = "";//客服二维码
    private String tel_kefu = "";//客服电话号码
    private String wx_account = "";//客服微信


    /**
     * Returns null until init has created the adapter.
     */
    public UserOrderAdapter getOrderAdapter() {
        return orderAdapter;
    }

    /**
     * The type is stored under the "type" key, which getIntentData reads back; with no arguments
     * mType stays null and is sent as the status as it is.
     */
    public static UserOrderFragment getInstance(String type) {
        UserOrderFragment fragment = new UserOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View view) {
        // Must run before any request, because mType becomes the status field of every list
        // request.
        getIntentData();
        order_srl = view.findViewById(R.id.order_srl);
        order_srl.setOnRefreshListener(this);
        RecyclerView order_rv = view.findViewById(R.id.order_rv);
        order_rv.setLayoutManager(new LinearLayoutManager(mContext));
        orderAdapter = new UserOrderAdapter();
        orderAdapter.bindToRecyclerView(order_rv);
        // The adapter gets the RecyclerView together with this listener, so reaching the end of
        // the list calls onLoadMoreRequested.
        orderAdapter.setOnLoadMoreListener(this, order_rv);
        orderAdapter.setOnItemClickListener(this);
        orderAdapter.setOnItemChildClickListener(this);
        //倒计时结束时移除该条
        orderAdapter.setOnCountdownEndForListListener(new CountdownView.OnCountdownEndForListListener() {
            @Override
            public void onEnd(final CountdownView cv, int position, BaseViewHolder holder) {
                if (orderAdapter != null) {
                    setEmpty(position);
                    EventBus.getDefault().post(EventConfig.REFRESH_ORDER_TITLE);
                }
            }
        });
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
        // Only the tab of type "5" builds the customer service view and fetches its contact data;
        // on every other tab customerServerView stays null, so the platform intervention button
        // does nothing there.
        if ("5".equals(mType)) {
            customerServerView = new CustomerServerView(mContext);
            customerServerView.setTitle("长按保存二维码");
            getKefu();
        }
        // autoRefresh leads to onRefresh, which resets the page and loads the first page.
        order_srl.autoRefresh();
    }


    /**
     * 刷新数据
     */
    public void refreshData() {
        // order_srl is set only in init, so a call made before init does nothing.
        if(order_srl != null){
            order_srl.autoRefresh();
        }
    }

    /**
     * SmartRefreshLayout 刷新
     *
     * @param refreshlayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting to 1 makes setData replace the list instead of appending to it.
        page = 1;
        getData();
    }

    /**
     * 请求网络
     */
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("status", mType);
            // The page number is sent as a string, for example "3" rather than 3.
            jsonObject.put("page", page + "");
            BstRequestClient.getInstance().postNoFilt(mContext, "mall/morder/memberorders_v3", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception e) {
                    // A failed first page leaves the adapter as it was. A failed load-more rolls
                    // back the counter: if page 3 fails, page goes back to 2 and the next
                    // load-more asks for page 3 again.
                    if (page > 1) {
                        page--;
                        orderAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // Runs after both refreshes and load-mores, so the refresh indicator is always
                    // stopped here.
                    if(order_srl != null){
                        order_srl.finishRefresh();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置数据
     *
     * @param response
     */
    private void setData(String response) {
        try {
            // The response is parsed twice: first as a raw BaseBean to read the code, then with
            // the typed TypeToken. A non-zero code changes nothing, not even the adapter's
            // load-more state.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<UserOrderBean> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<UserOrderBean>>() {
                }.getType());
                List<UserOrderItemBean> list = bean.getInfo().getList();
                if (page == 1) {
                    if (list != null && list.size() > 0) {
                        orderAdapter.setNewData(list);
                        // On the first page, fewer than 10 rows is taken to mean there are no more
                        // pages. For example, 7 rows end load-more at once, while exactly 10 keep
                        // it open, and the next page may then come back empty.
                        if (list.size() < 10) {
                            orderAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page installs the empty layout and then replaces the
                        // data, so the placeholder shows in place of stale rows.
                        orderAdapter.setEmptyView(R.layout.layout_empty_view);
                        orderAdapter.setNewData(list);
                    }
                } else {
                    // Later pages are appended; an empty page ends load-more and a non-empty one
                    // lets the adapter ask again.
                    orderAdapter.addData(list);
                    if(list.size() <= 0){
                        orderAdapter.loadMoreEnd();
                    }else {
                        orderAdapter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or access failure is only printed, so the adapter keeps its previous
            // state.
            e.printStackTrace();

        }
    }

    //获取客服信息
    private void getKefu() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // The area code comes from the currently selected location, so the contact data
            // depends on that selection.
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "share/getkefu_1", jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    try {
                        CustomerServerData kefuBean = BstRequestClient.getInstance().getGson().fromJson(response, CustomerServerData.class);
                        if (kefuBean.getCode() == 0) {
                            // All three fields are overwritten together, and only on code 0; on
                            // any other code the earlier values stay.
                            qrcode_kefu = kefuBean.getInfo().getData().getQrcode();
                            tel_kefu = kefuBean.getInfo().getData().getTel();
                            wx_account = kefuBean.getInfo().getData().getWx_account();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // The counter goes up before the request; getData's failure callback lowers it again if
        // the page fails.
        page++;
        getData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        UserOrderItemBean itemBean = (UserOrderItemBean) adapter.getItem(position);
        if (itemBean != null) {
            // A positive cart_id sends the row to the desk detail screen; all other rows open the
            // order detail screen by order_id. Only status "0" desk rows wait for a result, so
            // that onActivityResult can reload the list.
            if (itemBean.getCart_id() > 0) {
                String cart_id = itemBean.getCart_id() + "";
                Intent intent = new Intent(mContext, DeskUserDeskDetailActivity.class);
                intent.putExtra("cart_id", cart_id);
                if ("0".equals(itemBean.getStatus())) {
                    startActivityForResult(intent, REQUEST_DESK_RESULTC0DE);
                } else {
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderId", itemBean.getOrder_id());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        UserOrderItemBean itemBean = (UserOrderItemBean) adapter.getItem(position);
        if (itemBean != null) {
            String order_id = itemBean.getOrder_id();
            // Each branch is chosen by the id of the tapped child view inside the row.
            if (view.getId() == R.id.tv_continue_payment) { //继续支付
                String price = itemBean.getAmount();
                Intent intent = new Intent(mContext, AuthorPayActivity.class);
                intent.putExtra("order_id", order_id);
                intent.putExtra("title", "订单支付");
                intent.putExtra("amount", "" + price);
                // The payment screen gets the order id, amount and list position as string extras,
                // plus a fixed type "7".
                intent.putExtra("type", "7");
                intent.putExtra("position", "" + position);
                startActivityForResult(intent, REQUEST_ORDER_C0DE);
            } else if (view.getId() == R.id.tv_cancel_order) { //取消订单
                // The type codes given to updateOrderState are "1" to cancel, "3" to confirm
                // receipt, "4" to refund and "7" to cancel a refund; the row bean is passed so
                // that a confirmed receipt can open the evaluation screen.
                showDialog("确定取消?", order_id, "1", position, "", itemBean);
            } else if (view.getId() == R.id.tv_immediate_use) { //立即使用
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderId", order_id);
                startActivity(intent);
            } else if (view.getId() == R.id.tv_reminder_shipment) { //提醒发货
                // Sends the shipping reminder first; the chat opens only if that request succeeds.
                jussageMessage(itemBean.getShop());
            } else if (view.getId() == R.id.tv_confirm_receipt) { //确认收货
                showDialog("确认收货?", order_id, "3", position, "", itemBean);
            } else if (view.getId() == R.id.tv_request_refund) { //申请退款
                canceOrder("确认退款?", order_id, "4", position);
            } else if (view.getId() == R.id.tv_to_evaluate) { //去评价
                // Without goods there is nothing to evaluate, so the tap is ignored.
                if (itemBean.getGoods() == null || itemBean.getGoods().size() <= 0) {
                    return;
                }
                List<EvaluationGoodsBean.GoodDataBean> goodserList = new ArrayList<>();
                EvaluationGoodsBean evaluationGoodsBean = new EvaluationGoodsBean();
                // Unlike goCommentPage, this copy also sets attr_value, and it always opens the
                // choice screen whatever the number of goods.
                for (UserOrderGoodBean goodBean : itemBean.getGoods()) {
                    EvaluationGoodsBean.GoodDataBean bean = new EvaluationGoodsBean.GoodDataBean();
                    bean.setHas_comment(goodBean.getHas_comment());
                    bean.setId(goodBean.getId());
                    bean.setImages(goodBean.getImages());
                    bean.setName(goodBean.getName());
                    bean.setNumber(goodBean.getNumber());
                    bean.setPrice(goodBean.getPrice());
                    bean.setAttr_id("" + goodBean.getGoods_spec_id());
                    bean.setAttr_value(goodBean.getAttr_values());
                    goodserList.add(bean);
                }
                evaluationGoodsBean.setGoodsData(goodserList);
                evaluationGoodsBean.setOrder_id(itemBean.getOrder_id());
                Intent intent = new Intent(mContext, EvaluateChoiceActivity.class);
                intent.putExtra("goods", evaluationGoodsBean);
                // Reads the shop name from the row's shop, so a row without a shop would fail
                // here.
                intent.putExtra("store_name", itemBean.getShop().getName());
                mContext.startActivity(intent);
            } else if (view.getId() == R.id.tv_cancel_refund) { //取消退款
                showDialog("确认取消?", order_id, "7", position, "", itemBean);
            } else if (view.getId() == R.id.tv_contact_merchant) { //联系商家
                // Opens the merchant chat with the shop's mid, name and avatar, the same call
                // jussageMessage makes after a successful reminder.
                String rid = itemBean.getShop().getMid();
                String sellname = itemBean.getShop().getName();
                String sellface = itemBean.getShop().getAvatar();
                CTools.verifySig(mContext, rid, sellname, sellface);
            } else if (view.getId() == R.id.tv_platform_intervention) { //平台介入
                // The view exists only on the "5" tab; it shows whatever contact values getKefu
                // has stored so far.
                if (customerServerView != null) {
                    customerServerView.show(qrcode_kefu, tel_kefu, wx_account);
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ORDER_C0DE) {
            // Only result code 0 removes a row. With no data the method returns with no change,
            // and a missing position extra falls back to 0, which would remove the first row.
            if (resultCode == 0) {
                int position = 0;
                if (data == null) {
                    return;
                } else {
                    position = data.getIntExtra("position", 0);
                }
                setEmpty(position);
                EventBus.getDefault().post(EventConfig.REFRESH_ORDER_TITLE);
            }
        } else if (requestCode == REQUEST_DESK_RESULTC0DE) {
            // Any result from the desk screen reloads the whole list and updates the title counts.
            refreshData();
            EventBus.getDefault().post(EventConfig.REFRESH_ORDER_TITLE);
        }
    }

    /**
     * 集合为空刷新处理
     *
     * @param position
     */
    private void setEmpty(int position) {
        //移除该条
        if (orderAdapter.getData().size() > 0) {
            orderAdapter.remove(position);
        }
        if (orderAdapter.getData().size() <= 0) {
            orderAdapter.setNewData(new ArrayList<UserOrderItemBean>());
            orderAdapter.setEmptyView(R.layout.layout_empty_view);
        }
    }

    /**
     * 填退款原因
     *
     * @param title
     * @param order_id
     * @param type
     * @param position
     */
    private void canceOrder(String title, String order_id, String type, int position) {
        // Asks for a refund reason first; the reason entered is then passed to the confirm dialog
        // with a null bean, which is never read because the refund type is "4", not "3".
        final CanceOrderDialog dialog = new CanceOrderDialog(mContext);
        dialog.setGetReason(new CanceOrderDialog.getReason() {
            @Override
            public void getContent(String reason) {
                showDialog(title, order_id, type, position, reason, null);
            }
        });
        dialog.show();
    }


    /**
     * 操作
     *
     * @param title
     * @param order_id
     * @param type
     * @param position
     * @param cancel_reason
     */
    private void showDialog(String title, String order_id, String type, int position, String cancel_reason, UserOrderItemBean bean) {
        // The request is sent only when the user confirms. The progress shown here is closed in
        // the request's finish callback, or in the catch block if the JSON cannot be built.
        PromptView promptView = new PromptView(mContext);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                showProgress();
                updateOrderState(order_id, type, position, cancel_reason, bean);
            }
        });
        promptView.setMessage(title);
        promptView.show();
    }


    /**
     * 根据条件修改订单状态
     *
     * @param order_id
     * @param type          状态
     * @param position
     * @param cancel_reason
     */
    private void updateOrderState(String order_id, String type, int position, String cancel_reason, UserOrderItemBean bean) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", order_id);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("type", type);
            // Only refunds carry a reason; the other callers pass an empty string, which is not
            // sent.
            if ("4".equals(type)) {
                jsonObject.put("cancel_reason", cancel_reason);
            }

            BstRequestClient.getInstance().postNoFilt(mContext, "mall/morder/updateStatus", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    // Goes to the overload with the position and type captured when the button was
                    // tapped, not to the list parser.
                    setData(response, position, type, bean);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // Closes the progress after both success and failure, since the failure
                    // callback does nothing itself.
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // No callback will run if the JSON cannot be built, so the progress is closed here
            // instead.
            closeProgress();
        }
    }

    /**
     * 设置数据
     *
     * @param response
     * @param position
     * @param type
     */
    private void setData(String response, int position, String type, UserOrderItemBean bean) {
        // Unlike the list parser, this has no try/catch, so a malformed response is not caught
        // here.
        BaseBean bstBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
        if (bstBaseBean.getCode() == 0) {
            // On success the row leaves this tab's list and the title counts are refreshed; on
            // failure only the server message is shown.
            setEmpty(position);
            EventBus.getDefault().post(EventConfig.REFRESH_ORDER_TITLE);
            // Only a confirmed receipt goes on to the evaluation screens, using the bean kept from
            // the tap.
            if ("3".equals(type)) {
                //确认收货后去评价
                goCommentPage(bean);
            }

        } else {
            ToastUtil.showShortToast(bstBaseBean.getMessage());
        }
    }

    /**
     * 去评价页面
     *
     * @param bean
     */
    private void goCommentPage(UserOrderItemBean bean) {
        // Builds evaluation data from the order's goods. Several goods open the choice screen;
        // exactly one opens the evaluate screen directly. For example, 3 goods go to the choice
        // screen, 1 good goes straight to EvaluateActivity with index "0".
        if (bean.getGoods() == null || bean.getGoods().size() <= 0) {
            return;
        }
        List<EvaluationGoodsBean.GoodDataBean> goodserList = new ArrayList<>();
        EvaluationGoodsBean evaluationGoodsBean = new EvaluationGoodsBean();
        for (UserOrderGoodBean goodBean : bean.getGoods()) {
            EvaluationGoodsBean.GoodDataBean goodData = new EvaluationGoodsBean.GoodDataBean();
            goodData.setHas_comment(goodBean.getHas_comment());
            goodData.setId(goodBean.getId());
            goodData.setImages(goodBean.getImages());
            goodData.setName(goodBean.getName());
            goodData.setNumber(goodBean.getNumber());
            goodData.setPrice(goodBean.getPrice());
            // attr_value is not copied in this loop, so the single-good branch passes whatever
            // default the new GoodDataBean holds.
            goodData.setAttr_id("" + goodBean.getGoods_spec_id());
            goodserList.add(goodData);
        }
        evaluationGoodsBean.setGoodsData(goodserList);
        evaluationGoodsBean.setOrder_id(bean.getOrder_id());
        if (bean.getGoods().size() > 1) {
            Intent intent = new Intent(mContext, EvaluateChoiceActivity.class);
            intent.putExtra("goods", evaluationGoodsBean);
            intent.putExtra("store_name", bean.getShop().getName());
            startActivity(intent);
        } else if (bean.getGoods().size() == 1) {
            EvaluationGoodsBean.GoodDataBean dataBean = evaluationGoodsBean.getGoodsData().get(0);
            Intent intent = new Intent(mContext, EvaluateActivity.class);
            intent.putExtra("order_id", evaluationGoodsBean.getOrder_id());
            intent.putExtra("goods_id", dataBean.getId());
            intent.putExtra("attr_id", dataBean.getAttr_id());
            intent.putExtra("attr_value", dataBean.getAttr_value());
            intent.putExtra("avatar", dataBean.getImages());
            intent.putExtra("position", "0");
            startActivity(intent);
        }
    }


    /**
     * 提醒发货
     */
    private void jussageMessage(final UserOrderShopBean shopBean) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The reminder is addressed to the shop's mid as peer_uid, the same id later passed to
            // the chat call.
            jsonObject.put("peer_uid", shopBean.getMid());
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "api/SendShippingReminder", jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                    if (baseBean.getCode() == 0) {
                        String rid = shopBean.getMid();
                        String sellname = shopBean.getName();
                        String sellface = shopBean.getAvatar();
                        CTools.verifySig(mContext, rid, sellname, sellface);

                    } else {
                        // On a non-zero code the server message is shown and no chat is opened.
                        ToastUtil.showShortToast(baseBean.getMessage());
                    }
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        // The layout must contain order_srl and order_rv, which init looks up by id.
        return R.layout.order_list;
    }
}
