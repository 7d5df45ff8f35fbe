/*
 * Shows one dish order fetched by its order number and drives the actions a user can take on it.
 * beforeSetView builds the header, goods list and footer, then getData posts the order number and
 * setData fills every view from the response. setData also stores the order, merchant and cost
 * pattern in fields, and the click handlers use those fields to pay, cancel, confirm receipt,
 * refund or review. Which buttons, labels and timers appear depends on the numeric order status.
 * EventBus events refresh the order or mark goods as reviewed, and the list position from the
 * caller is handed back when the activity closes after a change.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishOrderDetailAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishCostPatternBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderCommentBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderGoodBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderRefundBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.MerchantBean;
import com.fenrimex.team.lexbst.ui.activity.evaluation.model.EventCommentBus;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.GdAddressBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.OrderDetailView;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.countdowntimer.CountdownView;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DishOrderDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, CountdownView.OnCountdownEndListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Request code for the payment screen, matched in onActivityResult to pass the list position
     * back to the caller.
     */
    private static final int REQUEST_ORDER_PAY_C0DE = 100;
    private RecyclerView rv_goods;
    private TextView tv_user_phone, tv_user_name, tv_shipping_address, tv_receiving_address, tv_total_money,
            tv_pay_type, tv_order_num, tv_time, tv_goods_total, tv_delivery, tv_pack, tv_shop_name,tv_service_time;
    private TextView tv_to_pay;
    private View tv_to_evaluate;
    private View cl_bottom;
    private CircleImageView civ_shop;
    private DishOrderDetailAdapter orderGoodsAdapter;
    private View tv_cancel_order, tv_confirm_receipt, ll_status;
    private String order_number;
    /**
     * Index of this order in the caller's list, read from the intent (default 0) and returned in
     * every RESULT_OK intent so the caller can update that row.
     */
    private int position;
    /**
     * costPattern, merchant and info stay null until the first successful setData, which is why
     * the click handlers check them before acting.
     */
    private DishCostPatternBean costPattern;
    private MerchantBean merchant;
    private DishOrderBean info;
    private TextView tv_status;
    private View tv_left, tv_refund_order,v_line;
    private CountdownView cv_down;

    @Override
    protected void beforeSetView() {
        // Registration here is paired with the unregister in onDestroy. Without the pair, the bus
        // keeps a reference to a finished activity.
        EventBus.getDefault().register(this);
        QMUIStatusBarHelper.translucent(this);
        // initView must run first because it reads order_number from the intent. The order-number
        // text is set only after initAdapter, because the footer that holds tv_order_num is
        // inflated there.
        initView();
        initAdapter();
        tv_order_num.setText(order_number);
        getData();
    }

    private void initView() {
        order_number=getIntent().getStringExtra("order_number");
        position=getIntent().getIntExtra("position",0);
        ((TextView) findViewById(R.id.title_text)).setText("订单详情");
        rv_goods = findViewById(R.id.rv_goods);
        tv_to_pay = findViewById(R.id.tv_to_pay);
        tv_to_pay.setOnClickListener(this);
        cl_bottom=findViewById(R.id.cl_bottom);
        tv_to_evaluate=findViewById(R.id.tv_to_evaluate);
        tv_to_evaluate.setOnClickListener(this);
        tv_cancel_order = findViewById(R.id.tv_cancel_order);
        tv_cancel_order.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_confirm_receipt = findViewById(R.id.tv_confirm_receipt);
        tv_confirm_receipt.setOnClickListener(this);
        tv_refund_order = findViewById(R.id.tv_refund_order);
        tv_refund_order.setOnClickListener(this);
        ll_status = findViewById(R.id.ll_status);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_left = findViewById(R.id.tv_left);
        cv_down = findViewById(R.id.cv_down);
    }

    private void initAdapter() {
        orderGoodsAdapter = new DishOrderDetailAdapter();
        // Keeps the header and footer attached even when the adapter has no rows, so shop, address
        // and price blocks still render for an order with no goods.
        orderGoodsAdapter.setHeaderFooterEmpty(true, true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_goods.setLayoutManager(manager);
        // Turns off nested scrolling, so the goods list does not scroll on its own inside the
        // detail page.
        rv_goods.setNestedScrollingEnabled(false);
        // Header and footer views are inflated here, and the TextViews that setData later writes
        // to are captured at the same time.
        orderGoodsAdapter.setHeaderView(getHeadView());
        orderGoodsAdapter.setFooterView(getFootView());
        orderGoodsAdapter.bindToRecyclerView(rv_goods);
        orderGoodsAdapter.setOnItemChildClickListener(this);
        orderGoodsAdapter.setOnItemClickListener(this);
    }
    private View getFootView() {
        // Inflated with a null parent because the adapter attaches it as a footer. The fields
        // assigned below are written by setData.
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_dish_order_detail_foot, null);
        tv_total_money = inflate.findViewById(R.id.tv_total_money);
        tv_pay_type = inflate.findViewById(R.id.tv_pay_type);
        tv_order_num = inflate.findViewById(R.id.tv_order_num);
        inflate.findViewById(R.id.tv_copy).setOnClickListener(this);
        tv_time = inflate.findViewById(R.id.tv_time);
        tv_goods_total = inflate.findViewById(R.id.tv_goods_total);
        tv_delivery = inflate.findViewById(R.id.tv_delivery);
        tv_pack = inflate.findViewById(R.id.tv_pack);
        return inflate;
    }

    private View getHeadView() {
        // Inflated the same way as the footer. It holds the merchant block, the delivery address
        // block and the service-time line whose visibility setData toggles by status.
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_dish_order_detail_head, null);
        civ_shop = inflate.findViewById(R.id.civ_shop);
        tv_shop_name = inflate.findViewById(R.id.tv_shop_name);
        tv_shop_name.setOnClickListener(this);
        tv_shipping_address = inflate.findViewById(R.id.tv_shipping_address);
        tv_receiving_address = inflate.findViewById(R.id.tv_receiving_address);
        tv_user_name = inflate.findViewById(R.id.tv_user_name);
        tv_user_phone = inflate.findViewById(R.id.tv_user_phone);
        tv_service_time = inflate.findViewById(R.id.tv_service_time);
        v_line=inflate.findViewById(R.id.v_line);
        return inflate;
    }
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DishOrderGoodBean good= (DishOrderGoodBean) adapter.getItem(position);
        if (good==null)return;
        // Tapping a goods row opens that dish's detail page by its mall goods id. Rows with a null
        // item are ignored.
        DishGoodsInfoActivity.getInstance(this,good.getMall_goods_id());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A child click inside a row starts a refund for that single item. Its refundable amount
        // becomes the quantity to refund, unlike refundAll, which collects every item that still
        // has a refundable amount.
        DishOrderGoodBean good= (DishOrderGoodBean) adapter.getItem(position);
        if (good==null)return;
        DishOrderRefundBean bean=new DishOrderRefundBean();
        bean.setOrder_number(order_number);
        bean.setAmount(good.getRefundable_amount());
        bean.setPrice(good.getPrice());
        bean.setGoods_name(good.getMall_goods_name());
        bean.setGoods_specification_id(good.getMall_goods_specification_id());
        bean.setGoods_cover_photo(good.getMall_goods_cover_photo());
        DishRefundTypeActivity.getInstance(this,bean);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_cancel_order:
                // Both order actions go through a confirmation dialog. The second argument is sent
                // to the server as the action string.
                showDialog("确认取消？","cancel_order");
                break;
            case R.id.tv_confirm_receipt:
                showDialog("确认收货？","confirm_delivery");
                break;
            case R.id.tv_copy:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the order number from the intent, which can be done before the order data
                // has loaded.
                ClipData mClipData = ClipData.newPlainText("simple text copy", order_number);
                if (cm != null) {
                    cm.setPrimaryClip(mClipData);
                    toast("复制成功！");
                }
                break;
            case R.id.tv_refund_order:
                // Refund and review both need the loaded order, so taps before setData succeeds
                // are ignored.
                if (info==null)return;
                refundAll(info);
                break;
            case R.id.tv_to_evaluate:
                if (info==null) return;
                if (merchant==null) return;
                // Review also needs the merchant, for its name and avatar, and at least one goods
                // row. Otherwise the tap does nothing.
                if (orderGoodsAdapter.getData().isEmpty()) return;
                toEvaluate(true);
                break;
            case R.id.tv_to_pay:
                if (info == null || costPattern == null) return;
                Intent intent = new Intent(this, DishPaymentOrderActivity.class);
                intent.putExtra("order_num", info.getOrder_number());
                intent.putExtra("order_id", info.getPay_order_id());
                // The amount due is rounded to two places, so the payment screen gets a string
                // such as "25.00". from_type 2 and the position are also forwarded, and both come
                // back through onActivityResult.
                intent.putExtra("amount", getDoubleDecimal(info.getPayment_pattern().getAmount_to_be_paid()).toString());
                intent.putExtra("from_type", 2);
                intent.putExtra("position",position);
                startActivityForResult(intent, REQUEST_ORDER_PAY_C0DE);
                break;
        }
    }

    /**
     * 评价：收集未评价且未全部退款的商品，跳转评价选择页
     * @param keepStatus true:沿用商品的评价状态 false:评价状态统一设为1
     */
    private void toEvaluate(boolean keepStatus){
        // Returns without a message when the order has no goods. The toast is shown only when
        // goods exist but none qualify.
        List<DishOrderGoodBean> goodBeanList = info.getDetail();
        if (goodBeanList==null||goodBeanList.isEmpty())return;
        ArrayList<DishOrderCommentBean> clickGoodBeanList=new ArrayList<>();
        for (DishOrderGoodBean good:goodBeanList){
            // An item qualifies when its review status is 1 and its refundable amount is not the
            // string "0". For example, an item with quantity 2 that was fully refunded has
            // refundable amount "0" and is skipped.
            if (good.getReview_status()==1&&!"0".equals(good.getRefundable_amount())){
                clickGoodBeanList.add(getDishOrderCommentBean(keepStatus, good));
            }
        }
        if (clickGoodBeanList.isEmpty()){
            ToastUtil.showShortToast("暂无可评价的商品");
            return;
        }
        DishEvaluateChoiceActivity.getInstance(this,clickGoodBeanList, merchant.getName(),merchant.getAvatar());
    }

    /**
     * Copies order and goods fields into the bean the review page expects. Amount here is the
     * purchased quantity, while refund beans use the refundable quantity.
     */
    private DishOrderCommentBean getDishOrderCommentBean(boolean keepStatus, DishOrderGoodBean good) {
        DishOrderCommentBean bean = new DishOrderCommentBean();
        bean.setOrder_number(info.getOrder_number());
        bean.setAmount(good.getAmount());
        bean.setPrice(good.getPrice());
        bean.setGoods_name(good.getMall_goods_name());
        bean.setGoods_specification_id(good.getMall_goods_specification_id());
        bean.setGoods_cover_photo(good.getMall_goods_cover_photo());
        bean.setGoods_id(good.getMall_goods_id());
        // When keepStatus is false, each item is forced to 1, meaning not yet commented. That path is
        // used right after confirming delivery.
        int review_status = keepStatus?good.getReview_status():1;/*1未评论    2已评论*/
        bean.setReview_status(review_status);
        return bean;
    }
    /**
     * 申请退款
     */
    private void refundAll(DishOrderBean orderBean){
        // Nothing happens when the order has no goods, not even a toast.
        List<DishOrderGoodBean> goodBeanList = orderBean.getDetail();
        if (goodBeanList != null && !goodBeanList.isEmpty()) {
            ArrayList<DishOrderRefundBean> beanList=new ArrayList<>();
            // getDoubleDecimal builds from the string value, so a null or non-numeric total_amount
            // throws here.
            BigDecimal totalMoney=getDoubleDecimal(orderBean.getTotal_amount());
            BigDecimal payTotal = getDoubleDecimal("0");
            BigDecimal refundable = getDoubleDecimal("0");
            for (DishOrderGoodBean good : goodBeanList) {
                // Line total is quantity times price rounded to two places. For example, quantity
                // 2 at "3.50" adds 7.00 to payTotal.
                BigDecimal total = new BigDecimal(String.valueOf(good.getAmount())).multiply(getDoubleDecimal(good.getPrice()));
                payTotal = payTotal.add(total);
                // Only items whose refundable amount is not "0" go into the refund list. Their
                // refundable quantity times price is summed separately from the full goods total.
                if (!TextUtils.equals("0", good.getRefundable_amount())) {
                    BigDecimal subtotal = new BigDecimal(String.valueOf(good.getRefundable_amount())).multiply(getDoubleDecimal(good.getPrice()));
                    refundable = refundable.add(subtotal);

                    DishOrderRefundBean bean = new DishOrderRefundBean();
                    bean.setOrder_number(orderBean.getOrder_number());
                    bean.setAmount(good.getRefundable_amount());
                    bean.setPrice(good.getPrice());
                    bean.setGoods_name(good.getMall_goods_name());
                    bean.setGoods_specification_id(good.getMall_goods_specification_id());
                    bean.setGoods_cover_photo(good.getMall_goods_cover_photo());
                    beanList.add(bean);
                }
            }
            if (beanList.isEmpty()){
                ToastUtil.showShortToast("暂无可申请退款的商品");
                return;
            }
            // Worked example: total_amount "10.00" and goods totalling 7.00 give 3.00, the part of
            // the order not covered by goods prices.
            BigDecimal expressFee = totalMoney.subtract(payTotal);/*订单总额与商品总额之差*/
            // Status "3" passes that difference as refundable extra cost. Status "4" passes 0.00.
            // Any other status opens the batch refund page with the whole order total and 0.00.
            if ("3".equals(orderBean.getStatus())){/*配送中*/
                DishRefundTypeActivity.getInstance(this,beanList,refundable.toString(),expressFee.toString());
            }else if ("4".equals(orderBean.getStatus())){/*已完成*/
                DishRefundTypeActivity.getInstance(this,beanList,refundable.toString(),getDoubleDecimal("0").toString());
            }else {
                DishApplyRefundBatchActivity.getInstance(this,1,beanList, orderBean.getTotal_amount(), getDoubleDecimal("0").toString());
            }
        }
    }

    private void showDialog(String message, String type) {
        PromptView promptView = new PromptView(this);
        // The server call runs only if the user confirms. Dismissing the dialog leaves the order
        // unchanged.
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                updateOrderState(type);
            }
        });
        promptView.setMessage(message);
        promptView.show();
    }

    //修改订单状态 cancel_order / confirm_delivery
    private void updateOrderState(String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The request carries order number, session token, action and selected area code. The
            // action is either cancel_order or confirm_delivery.
            jsonObject.put("order_number", order_number);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("action", type);
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/order/edit", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseInfo) {
                    // The action is passed on so setCancelData can tell a confirmed delivery apart
                    // from a cancellation.
                    setCancelData(responseInfo,type);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setCancelData(String responseInfo,String type) {
        // Only code 0 counts as success. Any other code shows the server message and keeps the
        // screen open.
        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(responseInfo, BaseBean.class);
        if (baseBean.getCode() == 0) {
            if ("confirm_delivery".equals(type)){
                // After a confirmed delivery, the review chooser opens with each qualifying item's
                // status forced to 1, while this screen still closes right after.
                toEvaluate(false);
            }
            Intent intent = new Intent();
            // RESULT_OK with the stored position lets the caller refresh that order's row after a
            // cancel or a receipt confirmation.
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtil.showShortToast(baseBean.getMessage());
        }
    }

    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("order_number", order_number);
            object.put("token", HUtils.getToken());
            object.put("area_code", HUtils.getLocAreacodeSelect());
            // Also called again from the REFRESH_ORDER_TITLE event, so the same request both loads
            // and reloads the page.
            BstRequestClient.getInstance().postNoFilt(this, "fxc/order/info", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseInfo) {
                    setData(responseInfo);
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

    private void setData(String responseInfo) {
        try {
            // The response is parsed twice: first without a type to check the code, then with a
            // TypeToken so the info field is typed as the order bean.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(responseInfo, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<DishOrderBean> objectBaseBean =
                        BstRequestClient.getInstance().getGson().fromJson(responseInfo,
                                new TypeToken<BaseBean<DishOrderBean>>() {
                                }.getType());
                // Overwrites the shared fields on every load. The click handlers read the latest
                // values.
                info = objectBaseBean.getInfo();
                List<DishOrderGoodBean> goodBeanList = info.getDetail();
                merchant = info.getMerchant();
                if (merchant != null) {
                    tv_shop_name.setText(merchant.getName());
                    ImageUtil.loadImageMemory(this, merchant.getAvatar(), civ_shop);
                    tv_shipping_address.setText(merchant.getShipping_address());
                }
                tv_time.setText(info.getAdd_time());
                GdAddressBean gdAddressBean = info.getDelivery_address();
                // The receiving address is the place joined directly to the detail address, with
                // no separator.
                tv_receiving_address.setText(gdAddressBean.getPlace() + gdAddressBean.getAddress());
                tv_user_name.setText(gdAddressBean.getName());
                tv_user_phone.setText(gdAddressBean.getMobile());
                // Goods total is recomputed on the client as the sum of quantity times price. It
                // is shown on its own and is not the amount in the total line.
                BigDecimal payTotal = getDoubleDecimal("0");
                if (goodBeanList != null && !goodBeanList.isEmpty()) {
                    rv_goods.setVisibility(View.VISIBLE);
                    for (DishOrderGoodBean good : goodBeanList) {
                        BigDecimal total = new BigDecimal(String.valueOf(good.getAmount())).multiply(getDoubleDecimal(good.getPrice()));
                        payTotal = payTotal.add(total);
                    }
                    orderGoodsAdapter.setNewData(goodBeanList);
                } else {
                    rv_goods.setVisibility(View.GONE);
                }
                // The status string must be numeric. Otherwise parseInt throws, the catch below
                // prints it, and the views keep what they already showed.
                int r_status = Integer.parseInt(info.getStatus());
                long timestamp = getTimestamp();

                if (r_status == 4) {
                    // Both timestamps are in seconds. For a completed order, refund stays offered
                    // only while refund_expire_time is still in the future.
                    if (info.getRefund_expire_time() - timestamp > 0) {
                        tv_refund_order.setVisibility(View.VISIBLE);
                    } else {
                        tv_refund_order.setVisibility(View.GONE);
                    }
                } else {
                    // Status 2 or 3 always offers a refund. Any status other than 2, 3 or 4 hides
                    // the button.
                    tv_refund_order.setVisibility((r_status == 2 || r_status == 3) ? View.VISIBLE : View.GONE);
                }
                // Passes the status and whether the order-level refund button is visible to the
                // adapter, which uses them when drawing rows.
                orderGoodsAdapter.setStatus(r_status, (tv_refund_order.getVisibility() == View.VISIBLE));
                costPattern = info.getCost_pattern();
                String deliver_fee = costPattern.getDelivery_fee();
                String pack_fee = costPattern.getPackage_fee();
                String total_fee = costPattern.getTotal_fee();

                tv_goods_total.setText(String.format("%s", payTotal.toString()));

                // An empty delivery or packing fee shows as 0.00. Any other value is rounded
                // half-up to two places, so "4.5" shows 4.50.
                BigDecimal deliver = TextUtils.isEmpty(deliver_fee) ? getDoubleDecimal("0") : getDoubleDecimal(deliver_fee);
                tv_delivery.setText(String.format("%s", deliver.toString()));

                BigDecimal pack = TextUtils.isEmpty(pack_fee) ? getDoubleDecimal("0") : getDoubleDecimal(pack_fee);
                tv_pack.setText(String.format("%s", pack.toString()));
                /*总费用*/
                BigDecimal toatl = TextUtils.isEmpty(total_fee) ? getDoubleDecimal("0") : getDoubleDecimal(total_fee);
                /*待付款显示需付 其他显示实付金额*/
                BigDecimal amount = (r_status == 1 ? getDoubleDecimal(info.getPayment_pattern().getAmount_to_be_paid()) : toatl);
                // For status 1 the line shows the amount still to be paid. For every other status
                // it shows the total fee from the cost pattern.
                tv_total_money.setText(amount.toString());
                tv_pay_type.setText(r_status == 1 ? "需付：" : "实付：");
                // Statuses 1 to 4 get the status bar and their own button set. Any other value
                // hides the status bar, bottom bar, divider and service time.
                if (r_status == 1 || r_status == 2 || r_status == 3 || r_status == 4) {
                    tv_confirm_receipt.setVisibility(r_status == 3?View.VISIBLE:View.GONE);
                    ll_status.setVisibility(View.VISIBLE);
                    v_line.setVisibility(r_status == 4?View.GONE:View.VISIBLE);
                    tv_service_time.setVisibility(r_status == 4?View.GONE:View.VISIBLE);

                    // For status 4 this visibility is set again below from the order review
                    // status, and that later value is the one that stays.
                    tv_to_evaluate.setVisibility((r_status == 4 && info.getReview_status() == 1) ? View.VISIBLE : View.GONE);
                    tv_cancel_order.setVisibility(r_status == 1 ? View.VISIBLE : View.GONE);
                    tv_to_pay.setVisibility(r_status == 1 ? View.VISIBLE : View.GONE);
                    tv_left.setVisibility(r_status == 1 ? View.VISIBLE : View.GONE);
                    cv_down.setVisibility(r_status == 1 ? View.VISIBLE : View.GONE);
                    // The expected delivery time is shown only before completion. It must match
                    // "yyyy-MM-dd HH:mm", or parse throws and the rest of setData is skipped.
                    if (r_status == 1 || r_status==2|| r_status==3) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                        SimpleDateFormat sdf_b = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        SimpleDateFormat sdf_e = new SimpleDateFormat("HH:mm", Locale.CHINA);
                        SimpleDateFormat sdf_c = new SimpleDateFormat("MM月dd日", Locale.CHINA);
                        String date_text = info.getExpected_delivery_datetime();
                        Date date = sdf.parse(date_text);
                        if (date != null) {
                            // A remark containing delivery_asap shows one time, the expected
                            // arrival. Every other order shows a one-hour window.
                            if(info.getRemark().contains("delivery_asap")){
                                //尽快送达，显示预计送达时间
                                String time = sdf_e.format(date);
                                String time_show = "尽快送达（大约" + time + "）";
                                tv_service_time.setText(time_show);
                            }else {
                                // Adds 3,600,000 milliseconds, one hour. For example, an expected
                                // time of 18:30 displays as 18:30-19:30.
                                Date endDate =new Date(date.getTime() + 60 * 60 * 1000);
                                String expected_time = sdf_e.format(endDate);
                                String time = sdf_e.format(date);
                                Date deliveryDay=sdf_b.parse(date_text);
                                SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                Calendar calendar = Calendar.getInstance();
                                // Today, tomorrow and the day after are formatted with the same
                                // pattern as the delivery day, so the comparison is a plain string
                                // match.
                                String today = sFormat.format(calendar.getTime());
                                calendar.add(Calendar.DATE, 1);
                                String tomorrow = sFormat.format(calendar.getTime());
                                calendar.add(Calendar.DATE, 1);
                                String dayAfter= sFormat.format(calendar.getTime());
                                String time_distance;
                                if (deliveryDay!=null){
                                    String date_show = sdf_b.format(deliveryDay);
                                    if (date_show.equals(today)){
                                        time_distance="今天";
                                    } else if (date_show.equals(tomorrow)){
                                        time_distance="明天";
                                    } else if (date_show.equals(dayAfter)){
                                        time_distance="后天";
                                    }else {
                                        // Deliveries more than two days away, or in the past, show
                                        // the month and day instead of a relative word.
                                        time_distance =sdf_c.format(date);
                                    }
                                    tv_service_time.setText(time_distance+"（"+ time + "-" + expected_time + "）送达");
                                }
                            }
                        }
                    }
                    if (r_status == 1) {/*待支付*/
                        tv_status.setText("待支付");
                        cl_bottom.setVisibility(View.VISIBLE);
                        // Seconds left until payment expires. For example, 900 seconds starts the
                        // countdown at 900000 ms, and onEnd fires when it reaches zero.
                        long payTime = info.getPay_expire_time() - timestamp;
                        if (payTime > 0) {
                            cv_down.start(payTime * 1000);
                            cv_down.setOnCountdownEndListener(this);
                            setState(true);
                        } else {
                            // An order already past its payment deadline shows the pay button
                            // disabled and grey, without a countdown or dialog.
                            setState(false);
                        }
                    } else if(r_status == 2){/*待配送*/
                        tv_status.setText("待配送");
                    } else if (r_status == 3){/*配送中*/
                        tv_status.setText("配送中");
                    }else {/*已完成*/
                        tv_status.setText("已完成");
                        // Any order review status below 2 counts as not yet reviewed, so the
                        // review button is shown.
                        if (info.getReview_status()<2){/*未评价*/
                            tv_to_evaluate.setVisibility(View.VISIBLE);
                        }else {
                            tv_to_evaluate.setVisibility(View.GONE);
                        }
                    }
                } else {/*其他状态隐藏状态栏和底部操作*/
                    ll_status.setVisibility(View.GONE);
                    cl_bottom.setVisibility(View.GONE);
                    v_line.setVisibility(View.GONE);
                    tv_service_time.setVisibility(View.GONE);
                }
            } else {
                // A non-zero code only shows the server message. The fields keep any earlier
                // values.
                toast(baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BigDecimal getDoubleDecimal(String s_price) {
        // Rounds any decimal string to two places half-up, so "12.345" becomes 12.35 and "0"
        // becomes 0.00. Null or non-numeric input throws NumberFormatException.
        return new BigDecimal(s_price).setScale(2, RoundingMode.HALF_UP);
    }

    private long getTimestamp() {
        // Current time in whole seconds, the unit of the server's expiry times.
        return new Date().getTime() / 1000;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying data closes this screen and forwards the position from the payment
        // screen, whatever the result code. A result without data leaves the screen open.
        if (requestCode == REQUEST_ORDER_PAY_C0DE) {
            if (data == null) return;
            int position = data.getIntExtra("position", 0);
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 评价成功刷新当前商品的评价状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventCommentBus eventCommentBus) {
        // Updates the rows in place without a new request. It returns early if no goods are
        // loaded.
        if (orderGoodsAdapter.getData().isEmpty()) return;
        List<Integer> status = new ArrayList<>();
        for (int i = 0; i < orderGoodsAdapter.getData().size(); i++) {
            DishOrderGoodBean goodBean = orderGoodsAdapter.getData().get(i);
            // Marks the matching item as reviewed. It also counts items that were already
            // reviewed, meaning status above 1.
            if (goodBean.getMall_goods_id().equals(eventCommentBus.getGoodsId())) {
                goodBean.setReview_status(2);
                status.add(goodBean.getReview_status());
            } else if (goodBean.getReview_status() > 1) {
                status.add(goodBean.getReview_status());
            }
        }
        // Only when every row is counted as reviewed is the order marked reviewed and the review
        // button hidden. For example, two of three items reviewed leaves the button visible.
        if (orderGoodsAdapter.getData().size() == status.size()) {
            info.setReview_status(2);
            tv_to_evaluate.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig config) {
        // Other EventConfig values are ignored here.
        if (config == EventConfig.REFRESH_ORDER_TITLE) {
            getData();
        }
    }

    @Override
    public void onEnd(CountdownView cv) {
        // Notifies other subscribers that the payment window closed, then disables paying and
        // shows the timeout dialog.
        EventBus.getDefault().post(EventConfig.ORDER_PAY);
        setState(false);
        showPayTimeoutDialog();
    }

    private void setState(boolean state) {
        // Disabling the button also swaps its text color and outline, so an expired order's pay
        // button looks inactive.
        tv_to_pay.setEnabled(state);
        tv_to_pay.setTextColor(state ? ContextCompat.getColor(this, R.color.color_tab_select)
                : ContextCompat.getColor(this, R.color.color_text_gray));
        tv_to_pay.setBackgroundResource(state ? R.drawable.bg_radius_18_stroke_tab_select
                : R.drawable.bg_radius_18_stroke_gray);
    }

    /**
     * 支付超时弹窗提示框
     */
    private void showPayTimeoutDialog() {
        OrderDetailView orderDetailView = new OrderDetailView(DishOrderDetailActivity.this);
        orderDetailView.setUseTool(new OrderDetailView.useTool() {
            @Override
            public void use() {
                // Both dialog buttons close the screen. An order that expired while open is never
                // left on screen in that state.
                DishOrderDetailActivity.this.finish();
            }

            @Override
            public void cance() {
                DishOrderDetailActivity.this.finish();
            }
        });
        orderDetailView.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown before unregistering, so onEnd cannot fire for a destroyed activity.
        cv_down.stop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        // BaseActivity inflates this layout. The header and footer layouts are inflated separately
        // in initAdapter.
        return R.layout.activity_dish_order_detail;
    }
}
