/*
 * Confirms a cart order for one shop. It reads the selected goods and subtotal from the launching
 * Intent, lets the user choose self-pickup or address delivery, applies a coupon, lets rush-goods
 * quantities change, then submits the order and opens AuthorPayActivity. On start it always
 * fetches coupons; unless every item is pickup-only, it also fetches freight and the saved address
 * list, each with its own progress bar and success flag. Prices are kept as strings:
 * goodsTotalPrice minus the coupon gives amountWithCoupon, and setFinalTotalPrice adds freight for
 * delivery to give finalPrice_pay, the amount submitted. canCommitOrder re-checks the submit
 * button after every change to contact fields, address or delivery type.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.AuthorPayActivity;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.CouponBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreDetailGoodsByGateBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.SoftKeyBoardListener;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.OrderSendTypeView;
import com.fenrimex.team.lexbst.widge.SureOrderCouponDialog;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车提交订单
 */

public class StoreSureOrderActivity extends BaseActivity implements View.OnClickListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    /**
     * One blocking overlay, shared by calculatePrice and commitOrder; showProgress creates it
     * again if it is null.
     */
    private KProgressHUD hud;
    private RecyclerView goods_recycle;
    private TextView commit_order_tv;
    private TextView store_name, goods_total_price_coupon, goods_total_price, coupon_price;
    /**
     * goodsTotalPrice starts as the Intent's "goods_total_price" and is replaced by limitPrice;
     * calculatePrice parses it as a float, so it must hold a number.
     */
    private String storeName = "", goodsTotalPrice = "", shopId = "";
    /**
     * Discount returned by the coupon-amount request; reset to "0.00" whenever quantities change.
     */
    public String use_coupon_price = "0.00";
    /**
     * True once the coupon request got any response; while false, tapping the coupon row requests
     * again instead of opening the dialog.
     */
    private boolean reqCouponSuc = false;
    /**
     * True once the address list request answered; while false, choosing delivery first loads
     * addresses and defers the switch.
     */
    private boolean reqDispatchingSuc = false;
    /**
     * Set true only through setFinalTotalPrice(true) after a freight response with code "0";
     * non-pickup orders cannot be submitted while it is false.
     */
    private boolean reqFreightSuc = false;
    //配送方式
    private TextView pickup_type;
    //自取
    private EditText phone_type_tv, user_type_tv;
    //配送
    private LinearLayout order_add_send;
    //自取
    private RelativeLayout order_phone, order_user;
    private TextView person_name, person_phone, person_address;
    private TextView udapteadd, freight_d, freight_price;
    private FrameLayout freight_fl;
    private EditText remark_et;
    //1自取 2配送
    private int dispatchingType = -1;
    /**
     * amountWithCoupon is the subtotal minus the coupon; coupon_amount and useCouponId are sent
     * with the order and cleared by limitPrice.
     */
    private String addressId = "", personName = "", personMobile = "", personAddress = "", amountWithCoupon = "0.00", coupon_amount = "0.00", useCouponId = "";
    /**
     * Request code for GdAddressActivity, matched in onActivityResult.
     */
    private int REQ_SELECTADDRESS = 10011;
    /**
     * Created with the activity, so it posts to the main thread; used only to delay showing the
     * bottom bar.
     */
    private Handler mHandler = new Handler();
    //videoid
    private String video_agent_id;
    /**
     * freight_num is the "fee" from the freight request and freight_num_d its "shot_of" value;
     * both stay "0.00" until that request succeeds.
     */
    private String freight_num = "0.00";
    private String freight_num_d = "0.00";
    /**
     * Payable total sent as "amount" on submit.
     */
    private String finalPrice_pay = "0.00";
    private RelativeLayout sureorder_bottom;
    private ArrayList<StoreDetailGoodsByGateBean.ListBean> selectGoods;
    private GoodsAdapter goodsAdapter;
    private SureOrderCouponDialog sureOrderCouponDialog;
    private ProgressBar reqing, reqing_dispatching, reqing_freight;
    public TextView coupon_user_tv;
    /**
     * Raw coupon response, kept so a recreated coupon dialog can be filled again.
     */
    private String couponDatas = "";
    /**
     * "1" mixed delivery and pickup goods, "2" pickup only, "3" delivery only; set once in
     * intiIntent.
     */
    public String deliverType = "";
    private String mid;
    /**
     * Holds the Intent's "type"; the value "rushGoods" shows quantity buttons and sends payment
     * type "9".
     */
    private String rushGoods;
    /**
     * Stock cap from the Intent's "left", used when an item has no per-person limit; if absent it
     * stays 0, so adding is refused as out of stock.
     */
    private int left = 0;

    /**
     * Order matters: views must exist before the adapter is attached, the adapter before initData
     * fills it, and the coupon dialog before getData's response is written into it.
     */
    @Override
    protected void beforeSetView() {
        EventBus.getDefault().register(this);
        // Keyboard show and hide events go to keyBoardShow and keyBoardHide.
        SoftKeyBoardListener.setListener(this, this);
        intiIntent();
        initView();
        initAdapter();
        initProgress();
        initDialog();
        initData();
        // Coupons are fetched for every order type.
        getData();
        // Pickup-only orders skip freight and the address list.
        if (!"2".equals(deliverType)) {
            getFreight();
            getAddDispatchingData(false);
        }
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_payment;
    }


    /**
     * Reads the Intent and derives deliverType from the selected goods.
     */
    private void intiIntent() {
        // Parsed with Integer.parseInt, so a non-numeric "left" throws here.
        if (getIntent().getStringExtra("left") != null) {
            left = Integer.parseInt(getIntent().getStringExtra("left"));
        }
        // selectGoods must be non-null, since the loop below and every request iterate it
        // directly.
        selectGoods = getIntent().getParcelableArrayListExtra("selectGoods");
        storeName = getIntent().getStringExtra("storeName");
        goodsTotalPrice = getIntent().getStringExtra("goods_total_price");
        shopId = getIntent().getStringExtra("shopId");
        rushGoods = getIntent().getStringExtra("type");
        video_agent_id = getIntent().getStringExtra("video_agent_id");
        mid = getIntent().getStringExtra("mid");
        // No coupon is applied yet, so both the coupon-reduced and payable amounts start at the
        // subtotal.
        amountWithCoupon = goodsTotalPrice;
        finalPrice_pay = amountWithCoupon;
        boolean selectDispatching = false;
        boolean selectPickup = false;
        // Delivery types "1", "4" and "5" count as delivery and "2" as pickup; any other value
        // counts as neither.
        for (StoreDetailGoodsByGateBean.ListBean bean : selectGoods) {
            if ("1".equals(bean.getDelivery_type()) || "4".equals(bean.getDelivery_type()) || "5".equals(bean.getDelivery_type())) {
                selectDispatching = true;
            }
            if ("2".equals(bean.getDelivery_type())) {
                selectPickup = true;
            }
        }
        // Example: items typed "1" and "2" give "1"; only "2" items give "2"; only "4" items give
        // "3".
        if (selectDispatching && selectPickup) {
            //混合配送
            deliverType = "1";
        } else if (!selectDispatching && selectPickup) {
            //自取
            deliverType = "2";
        } else if (selectDispatching && !selectPickup) {
            //配送
            deliverType = "3";
        } else {
            // With no recognized type the order is treated as pickup-only.
            deliverType = "2";
        }
    }


    /**
     * Binds views, prefills pickup contact fields and picks the default delivery type.
     */
    private void initView() {
        TextView title_text = ((TextView) findViewById(R.id.title_text));
        title_text.setText("确认支付");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        goods_recycle = (RecyclerView) findViewById(R.id.goods_recycle);
        commit_order_tv = (TextView) findViewById(R.id.commit_order_tv);
        store_name = (TextView) findViewById(R.id.store_name);
        goods_total_price_coupon = (TextView) findViewById(R.id.money_all);
        goods_total_price = (TextView) findViewById(R.id.goods_total_price);
        coupon_price = (TextView) findViewById(R.id.coupon_price);
        coupon_user_tv = (TextView) findViewById(R.id.coupon_user_tv);
        reqing = (ProgressBar) findViewById(R.id.reqing);
        reqing_freight = (ProgressBar) findViewById(R.id.reqing_freight);
        // 自取 电话
        phone_type_tv = (EditText) findViewById(R.id.phone_type_tv);
        pickup_type = (TextView) findViewById(R.id.pickup_type);
        //配送 地址
        order_add_send = (LinearLayout) findViewById(R.id.order_add_send);
        order_phone = (RelativeLayout) findViewById(R.id.order_phone);
        order_user = (RelativeLayout) findViewById(R.id.order_user);
        person_name = (TextView) findViewById(R.id.person_name);
        person_phone = (TextView) findViewById(R.id.person_phone);
        person_address = (TextView) findViewById(R.id.person_address);
        reqing_dispatching = (ProgressBar) findViewById(R.id.reqing_dispatching);

        sureorder_bottom = (RelativeLayout) findViewById(R.id.sureorder_bottom);
        user_type_tv = (EditText) findViewById(R.id.user_type_tv);
        freight_d = (TextView) findViewById(R.id.freight_d);
        freight_price = (TextView) findViewById(R.id.freight_price);
        freight_fl = (FrameLayout) findViewById(R.id.freight_fl);
        ScrollView scrollView = (ScrollView) findViewById(R.id.order_content);

        udapteadd = (TextView) findViewById(R.id.udapteadd);
        remark_et = (EditText) findViewById(R.id.remark_et);

        // Pickup phone and name are prefilled from the stored user, so pickup can often be
        // submitted without typing.
        if (!TextUtils.isEmpty(HUtils.getUserPhone())) {
            phone_type_tv.setText(HUtils.getUserPhone());
        } else {
            phone_type_tv.setText("");
        }
        if (!TextUtils.isEmpty(HUtils.getUserName())) {
            user_type_tv.setText(HUtils.getUserName());
        } else {
            user_type_tv.setText("");
        }

        commit_order_tv.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.coupon_select).setOnClickListener(this);
        findViewById(R.id.pickup_type_rl).setOnClickListener(this);
        udapteadd.setOnClickListener(this);
        phone_type_tv.addTextChangedListener(textWatcher);
        user_type_tv.addTextChangedListener(textWatcher);
        // Any touch-down on the scroll view hides the keyboard; returning false lets the scroll
        // still happen.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideSoftInput();
                }
                return false;
            }
        });

        //仅配送商品时默认地址配送, 否则默认自取
        if ("3".equals(deliverType)){
            // Addresses are not loaded yet, so this call starts an address request with getAgain
            // true and returns; the delivery view and dispatchingType are applied when that
            // response arrives.
            resetSelectDispatchingType(2);
        }else{
            resetSelectDispatchingType(1);
        }

        // Sets the initial enabled state of the submit button.
        canCommitOrder();
    }

    /**
     * Fills the store name, both totals and the goods list from the Intent values.
     */
    private void initData() {
        store_name.setText(storeName);
        goods_total_price.setText("¥ " + goodsTotalPrice);
        goods_total_price_coupon.setText(" ¥ " + goodsTotalPrice);
        // The adapter is given data only when there are goods.
        if (selectGoods != null && selectGoods.size() > 0) {
            goodsAdapter.setNewData(selectGoods);
        }
    }


    /**
     * Sets up the goods list and the rush-goods quantity buttons.
     */
    private void initAdapter() {
        goodsAdapter = new GoodsAdapter();
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(this);
        // Scrolling is turned off because the list sits inside the page's ScrollView.
        customLinearLayoutManager.setScrollEnabled(false);
        goods_recycle.setLayoutManager(customLinearLayoutManager);
        goods_recycle.setHasFixedSize(true);
        goods_recycle.setAdapter(goodsAdapter);
        // Child clicks come only from the add and delete buttons, which the adapter shows only for
        // rush goods.
        goodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                StoreDetailGoodsByGateBean.ListBean bean;
                int num;
                switch (view.getId()) {
                    case R.id.store_goods_buy_add:
                        bean = (StoreDetailGoodsByGateBean.ListBean) adapter.getData().get(position);
                        num = bean.getGoodsNum();
                        // buy_num is a per-person limit: positive caps the quantity, -1 blocks any
                        // increase, and 0 or another negative falls back to the stock cap left.
                        // Example: buy_num 2 with quantity 2 shows the limit toast; buy_num 0,
                        // left 5, quantity 5 shows the stock toast.
                        int buy_num = Integer.parseInt(bean.getBuy_num());
                        if (buy_num > 0) {
                            if (num >= buy_num) {
                                toast("您已超过单人限购数量");
                                return;
                            }
                        } else if (buy_num == -1) {
                            toast("您已超过单人限购数量");
                            return;
                        } else {
                            if (num >= left) {
                                toast("库存不足");
                                return;
                            }
                        }
                        // The item is changed in place, then limitPrice recomputes totals from the
                        // adapter data.
                        ++num;
                        bean.setGoodsNum(num);
                        goodsAdapter.notifyItemChanged(position);
                        limitPrice();
                        break;
                    case R.id.store_goods_buy_delete:
                        bean = (StoreDetailGoodsByGateBean.ListBean) adapter.getData().get(position);
                        num = bean.getGoodsNum();
                        // Quantity never drops below 1.
                        if (num <= 1) {
                            return;
                        }
                        --num;
                        bean.setGoodsNum(num);
                        goodsAdapter.notifyItemChanged(position);
                        limitPrice();
                        break;
                }
            }
        });
    }


    /**
     * Both dialogs are built up front; onClick rebuilds either one if it is null.
     */
    private void initDialog() {
        sureOrderCouponDialog = new SureOrderCouponDialog(this);
        orderSendTypeView = new OrderSendTypeView(this, dispatchingTypeListner);
    }

    @Override
    public void onClick(View view) {
        // Every click hides the keyboard first.
        hideSoftInput();
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.coupon_select:
                // Until coupons have loaded, the tap retries the request rather than opening an
                // empty dialog.
                if (reqCouponSuc) {
                    if (sureOrderCouponDialog == null) {
                        sureOrderCouponDialog = new SureOrderCouponDialog(this);
                        sureOrderCouponDialog.setCouponData(couponDatas);
                    }
                    sureOrderCouponDialog.show();
                } else {
                    getData();
                }
                break;
            case R.id.pickup_type_rl:
                // Pickup-only orders have no delivery choice, so the type picker is not shown.
                if("2".equals(deliverType)){
                    return;
                }
                if (orderSendTypeView == null) {
                    orderSendTypeView = new OrderSendTypeView(this, dispatchingTypeListner);
                }
                orderSendTypeView.show();
                break;
            case R.id.udapteadd:
                startActivityForResult(new Intent(this, GdAddressActivity.class), REQ_SELECTADDRESS);
                break;
            case R.id.commit_order_tv:
                // Pickup-only orders submit at once; others need freight loaded, otherwise freight
                // is requested again and the user must tap again.
                if ("2".equals(deliverType)) {
                    commitOrder();
                } else {
                    if (reqFreightSuc) {
                        commitOrder();
                    } else {
                        toast("正在计算邮费,请稍后...");
                        getFreight();
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Asks the server for the discount of couponId on the current goods and, on code "0", stores
     * it and recomputes the payable total.
     */
    private void calculatePrice(final String couponId) {
        try {
            showProgress();
            JSONObject reqObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (StoreDetailGoodsByGateBean.ListBean bean : selectGoods) {
                JSONObject goodsObj = new JSONObject();
                goodsObj.put("good_id", bean.getId());
                goodsObj.put("number", bean.getGoodsNum());
                goodsObj.put("goods_spec_id", bean.getGoods_spec_id());
                jsonArray.put(goodsObj);
            }
            reqObj.put("goods", jsonArray);
            reqObj.put("shop_id", shopId);
            reqObj.put("use_coupon_id", couponId);
            reqObj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/morder/couponAmount", reqObj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        JSONObject object = new JSONObject(json);
                        String code = object.getString("code");
                        if ("0".equals(code)) {
                            use_coupon_price = object.getString("info");
                            // Example: subtotal "100.00" and discount "15.00" give
                            // amountWithCoupon "85.00".
                            float price = (Float.parseFloat(goodsTotalPrice) - Float.parseFloat(use_coupon_price));
                            amountWithCoupon = "" + new DecimalFormat("#0.00").format(price);
                            coupon_amount = use_coupon_price;
                            coupon_price.setText("－  ¥ " + coupon_amount);
                            coupon_user_tv.setText("省" + coupon_amount + "元, 满减活动");
                            // The coupon id is kept only after the server accepts it, so a
                            // rejected coupon leaves the previous one in place.
                            useCouponId = couponId;
                            // false leaves reqFreightSuc unchanged; only a freight response may
                            // set it.
                            setFinalTotalPrice(false);
                        } else {
                            toast(object.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }


    /**
     * Builds the order from the goods, totals, coupon and chosen delivery data, then opens the
     * payment screen on success.
     */
    private void commitOrder() {
        try {
            showProgress();
            JSONObject reqObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (StoreDetailGoodsByGateBean.ListBean bean : selectGoods) {
                JSONObject goodsObj = new JSONObject();
                goodsObj.put("good_id", bean.getId());
                goodsObj.put("number", bean.getGoodsNum());
                goodsObj.put("goods_spec_id", bean.getGoods_spec_id());
                jsonArray.put(goodsObj);
            }
            reqObj.put("goods", jsonArray);
            reqObj.put("shop_id", shopId);
            // goodAmount is the goods subtotal; amount is the payable total after coupon and
            // freight.
            reqObj.put("goodAmount", goodsTotalPrice);
            reqObj.put("amount", finalPrice_pay);

            // Pickup sends the typed contact; delivery sends the address id, freight and the
            // stored user's phone and name.
            if (dispatchingType == 1) {
                reqObj.put("delivery", dispatchingType);
                reqObj.put("mobile", phone_type_tv.getText().toString().trim());
                reqObj.put("username", user_type_tv.getText().toString().trim());
            } else {
                reqObj.put("delivery", dispatchingType);
                reqObj.put("address_id", addressId);
                reqObj.put("delivery_fee", freight_num);
                reqObj.put("mobile", HUtils.getUserPhone());
                reqObj.put("username", HUtils.getUserName());
            }

            reqObj.put("use_coupon_id", useCouponId);
            reqObj.put("coupon_amount", coupon_amount);
            reqObj.put("token", HUtils.getToken());
            // The video agent id is sent only when the Intent provided one.
            if (!TextUtils.isEmpty(video_agent_id)) {
                reqObj.put("video_agent_id", video_agent_id);
            }
            reqObj.put("remarks", remark_et.getText().toString().trim());

            BstRequestClient.getInstance().postNoFilt(this, "mall/morder/OrderSubmit", reqObj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String string) {
                    try {
                        JSONObject object = new JSONObject(string);
                        String code = object.getString("code");
                        // On success the payment screen gets the server's order id, title and
                        // amount, with type "9" for rush goods or "6" otherwise, and this screen
                        // finishes so Back does not return to it.
                        if ("0".equals(code)) {
                            JSONObject infoObj = object.getJSONObject("info");
                            String orderId = infoObj.getString("order_id");
                            String title = infoObj.getString("title");
                            String amount = infoObj.getString("amount");
                            Intent intent = new Intent(StoreSureOrderActivity.this, AuthorPayActivity.class);
                            intent.putExtra("order_id", orderId);
                            intent.putExtra("title", title);
                            intent.putExtra("amount", amount);
                            if ("rushGoods".equals(rushGoods)) {
                                intent.putExtra("type", "9");
                            } else {
                                intent.putExtra("type", "6");
                            }
                            intent.putExtra("mid", mid);
                            startActivity(intent);
                            StoreSureOrderActivity.this.finish();
                        } else {
                            toast(object.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }


    /**
     * Requests coupons that apply to the current goods; unlike the other requests, goods here
     * carry no spec id.
     */
    private void getData() {
        try {
            reqing.setVisibility(View.VISIBLE);
            JSONObject reqObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (StoreDetailGoodsByGateBean.ListBean bean : selectGoods) {
                JSONObject goodsObj = new JSONObject();
                goodsObj.put("good_id", bean.getId());
                goodsObj.put("number", bean.getGoodsNum());
                jsonArray.put(goodsObj);
            }
            reqObj.put("goods", jsonArray);
            reqObj.put("shop_id", shopId);
            reqObj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(StoreSureOrderActivity.this, "mall/morder/getCouponByGoodCate", reqObj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    // Any response counts as loaded, even one with a non-zero code; the raw JSON
                    // goes to the dialog unparsed.
                    reqCouponSuc = true;
                    setData(json);
                }

                @Override
                public void failed(Exception e) {
                    reqCouponSuc = false;
                }

                @Override
                public void finish() {
                    reqing.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            reqing.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Caches the JSON so onClick can fill a recreated dialog.
     */
    private void setData(String datas) {
        couponDatas = datas;
        sureOrderCouponDialog.setCouponData(datas);
    }


    /**
     * Loads the member's address list; getAgain true means the response also completes a deferred
     * switch to delivery.
     */
    private void getAddDispatchingData(final boolean getAgain) {
        try {
            reqing_dispatching.setVisibility(View.VISIBLE);
            JSONObject reqObj = new JSONObject();
            // The token alone, in a sorted map, goes through JsonEncryption.getMd5Str and is
            // passed with the request.
            TreeMap<String, String> params = new TreeMap<>();
            reqObj.put("token", HUtils.getToken());
            params.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(StoreSureOrderActivity.this, "mall/address/memberAddressList", reqObj.toString(), JsonEncryption.getMd5Str(params), new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    // The flag is set before parsing, so a non-zero code or an empty list still
                    // counts as loaded.
                    reqDispatchingSuc = true;
                    setAddDispatchingData(json, getAgain);
                }

                @Override
                public void failed(Exception e) {
                    reqDispatchingSuc = false;
                    toast("网络异常,请查看网络是否连接!");
                }

                @Override
                public void finish() {
                    reqing_dispatching.setVisibility(View.GONE);
                }
            });
        } catch (JSONException e) {
            reqing_dispatching.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Shows the first saved address or, if none, the add-address prompt.
     */
    private void setAddDispatchingData(String datas, boolean getAgain) {
        try {
            JSONObject jsonObject = new JSONObject(datas);
            String resCode = jsonObject.getString("code");
            if ("0".equals(resCode)) {
                JSONArray array = jsonObject.getJSONArray("info");
                if (array.length() > 0) {
                    // The first entry becomes the default delivery address.
                    JSONObject obj = array.getJSONObject(0);
                    addressId = obj.getString("id");
                    personName = obj.getString("name");
                    personMobile = obj.getString("mobile");
                    // Place and address are joined with no separator.
                    personAddress = obj.getString("place") + obj.getString("address");
                    setAddressData();
                    // Completes the switch deferred in resetSelectDispatchingType;
                    // reqDispatchingSuc is now true, so that call does not request again.
                    if (getAgain) {
                        resetSelectDispatchingType(2);
                    }
                } else {
                    person_phone.setText("");
                    person_name.setText("");
                    // canCommitOrder compares against this exact text, so both must change
                    // together.
                    person_address.setText("你还没有添加收货地址,快去添加吧!");
                    udapteadd.setText("添加配送地址");
                    canCommitOrder();
                }
            } else {
                person_phone.setText("");
                person_name.setText("");
                person_address.setText("你还没有添加收货地址,快去添加吧!");
                udapteadd.setText("添加配送地址");
                canCommitOrder();
            }

        } catch (Exception e) {
            canCommitOrder();
            e.printStackTrace();
        }
    }

    /**
     * Shows the current address, labels the button for changing it and re-checks submit.
     */
    private void setAddressData() {
        person_phone.setText(personMobile);
        person_address.setText(personAddress);
        person_name.setText(personName);
        udapteadd.setText("更改配送地址");
        canCommitOrder();
    }

    /**
     * Requests freight for the current goods and quantities.
     */
    private void getFreight() {
        try {
            reqing_freight.setVisibility(View.VISIBLE);
            JSONObject reqObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (StoreDetailGoodsByGateBean.ListBean bean : selectGoods) {
                JSONObject goodsObj = new JSONObject();
                goodsObj.put("good_id", bean.getId());
                goodsObj.put("number", bean.getGoodsNum());
                goodsObj.put("goods_spec_id", bean.getGoods_spec_id());
                jsonArray.put(goodsObj);
            }
            reqObj.put("goods", jsonArray);
            reqObj.put("token", HUtils.getToken());
            reqObj.put("shop_id", shopId);
            BstRequestClient.getInstance().postNoFilt(StoreSureOrderActivity.this, "mall/morder/expressFee", reqObj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        JSONObject object = new JSONObject(json);
                        String code = object.getString("code");
                        // Only code "0" updates freight; other codes leave freight values and
                        // reqFreightSuc as they were.
                        if ("0".equals(code)) {
                            JSONObject info = object.getJSONObject("info");
                            freight_num = info.getString("fee");
                            freight_num_d = info.getString("shot_of");
                            // true marks freight as loaded once the total is rebuilt.
                            setFinalTotalPrice(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // A failed request keeps submit blocked for non-pickup orders.
                    reqFreightSuc = false;
                    toast("网络异常,请查看网络是否连接!");
                }

                @Override
                public void finish() {
                    reqing_freight.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            reqing_freight.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Starts the coupon-amount request and returns true; calculatePrice catches its own errors, so
     * false comes only when reading the id throws, such as for a null item.
     */
    public boolean useCoupon(CouponBean item) {
        try {
            calculatePrice(item.getId());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Final payable = amountWithCoupon for self-pickup, or amountWithCoupon + freight_num
     * otherwise, formatted to two decimals. For example, 88.50 + 10.00 gives "98.50". fromFreight is
     * true only when called from the freight response, so only a completed freight request marks
     * reqFreightSuc. Price or type changes call this with false and leave the flag as it was.
     */
    private void setFinalTotalPrice(boolean fromFreight) {
        try {

            // Pickup adds no freight and hides the freight row.
            if (dispatchingType == 1) {
                //自取
                finalPrice_pay = amountWithCoupon;
                freight_d.setText("(不含邮费)");
                freight_price.setText("¥ 0.00");
                freight_fl.setVisibility(View.GONE);
            } else {
                // Example: amountWithCoupon "88.50" and freight_num "10.00" give "98.50".
                float price = (Float.parseFloat(amountWithCoupon) + Float.parseFloat(freight_num));
                finalPrice_pay = new DecimalFormat("#0.00").format(price);
                freight_fl.setVisibility(View.VISIBLE);
                // Example: shot_of "12.00" shows "(差12.00元免邮)"; "0.00" shows "(包邮)".
                if (Float.parseFloat(freight_num_d) > 0f) {
                    freight_d.setText("(差" + freight_num_d + "元免邮)");
                } else {
                    freight_d.setText("(包邮)");
                }
                freight_price.setText("¥ " + freight_num);
                // 配送
            }
            goods_total_price_coupon.setText(" ¥ " + finalPrice_pay);
            if (fromFreight) {
                reqFreightSuc = true;
            }
        } catch (Exception e) {
            // If a value fails to parse, the total falls back to amountWithCoupon without freight.
            goods_total_price_coupon.setText(" ¥ " + amountWithCoupon);
            e.printStackTrace();
        }

    }

    /**
     * Receives the type picked in OrderSendTypeView: 1 pickup, anything else delivery.
     */
    private OrderSendTypeView.DispatchingTypeListner dispatchingTypeListner = new OrderSendTypeView.DispatchingTypeListner() {
        @Override
        public void select(int selectDispatchingType) {
            resetSelectDispatchingType(selectDispatchingType);
        }
    };


    /**
     * Switches the visible contact section, records the type, then rebuilds the total and submit
     * state.
     */
    private void resetSelectDispatchingType(int selectDispatchingType) {
        if (selectDispatchingType == 1) {
            pickup_type.setText("到店使用");
            order_add_send.setVisibility(View.GONE);
            order_phone.setVisibility(View.VISIBLE);
            order_user.setVisibility(View.VISIBLE);
        } else {
            // Delivery needs the address list; while it is not loaded this starts the request and
            // returns, leaving dispatchingType unchanged until the response calls back with 2.
            if (!reqDispatchingSuc) {
                getAddDispatchingData(true);
                return;
            }
            pickup_type.setText("地址配送");
            order_add_send.setVisibility(View.VISIBLE);
            order_phone.setVisibility(View.GONE);
            order_user.setVisibility(View.GONE);
        }
        // Set after the views so setFinalTotalPrice and canCommitOrder see the new type.
        dispatchingType = selectDispatchingType;
        setFinalTotalPrice(false);
        canCommitOrder();
    }

    private OrderSendTypeView orderSendTypeView;


    /**
     * Attached to both pickup contact fields, so every edit re-checks submit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            canCommitOrder();
        }
    };

    /**
     * Enables submit only when the chosen delivery type has all its fields filled.
     */
    private void canCommitOrder() {
        boolean canCommit = false;
        // Pickup needs phone, name and the type label to be non-blank.
        if (dispatchingType == 1) {
            if (!phone_type_tv.getText().toString().trim().isEmpty() && !pickup_type.getText().toString().trim().isEmpty() && !user_type_tv.getText().toString().trim().isEmpty()) {
                canCommit = true;
            }
        } else {
            // Any non-pickup type, including -1, needs name, phone and address filled and the
            // address not showing the add-address prompt.
            if (!pickup_type.getText().toString().trim().isEmpty() && !person_name.getText().toString().trim().isEmpty() && !person_phone.getText().toString().trim().isEmpty() && !person_address.getText().toString().trim().isEmpty() && !"你还没有添加收货地址,快去添加吧!".equals(person_address.getText().toString().trim())) {
                canCommit = true;
            }
        }
        if (canCommit) {
            commit_order_tv.setBackgroundResource(R.drawable.bg_sureorder_commit_order);
            commit_order_tv.setEnabled(true);
        } else {
            commit_order_tv.setBackgroundResource(R.drawable.bg_sureorder_commit_order_noclick);
            commit_order_tv.setEnabled(false);
        }
    }


    /**
     * Recomputes the goods subtotal from each item's quantity times its parsed price, as a double,
     * then formats it to two decimals via float. For example, 2 × 19.90 + 1 × 5.00 gives "44.80".
     * The coupon discount is dropped here, because amountWithCoupon is reset to the plain
     * subtotal, and coupon_amount and useCouponId are cleared with it. For orders that are not
     * pickup-only, freight is requested again for the new quantities.
     */
    private void limitPrice() {
        try {
            // Example: 2 × 19.90 + 1 × 5.00 gives 44.8 as a double, later formatted to "44.80".
            Double price = 0d;
            for (int i = 0; i < goodsAdapter.getData().size(); i++) {
                price += goodsAdapter.getData().get(i).getGoodsNum() * Double.parseDouble(goodsAdapter.getData().get(i).getPrice());
            }
            goodsTotalPrice = "" + price;
            finalPrice_pay = "" + price;
            DecimalFormat df = new DecimalFormat("#0.00");
            goodsTotalPrice = df.format(Float.parseFloat(goodsTotalPrice));
            finalPrice_pay = df.format(Float.parseFloat(finalPrice_pay));
            amountWithCoupon = goodsTotalPrice;
            useCouponId = "";
            coupon_amount = "0.00";
            use_coupon_price = "0.00";
            coupon_price.setText("－  ¥ " + coupon_amount);
            coupon_user_tv.setText("");
            goods_total_price.setText("¥ " + goodsTotalPrice);
            goods_total_price_coupon.setText(" ¥ " + goodsTotalPrice);
            // Rebuilds the payable total with the old freight until the new freight arrives.
            setFinalTotalPrice(false);
            if (!"2".equals(deliverType)) {
                // Clearing the flag blocks submit until freight for the new quantities returns.
                reqFreightSuc = false;
                getFreight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the address chosen in GdAddressActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the current address in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQ_SELECTADDRESS) {
            if (data != null) {
                addressId = data.getStringExtra("id");
                personName = data.getStringExtra("name");
                personMobile = data.getStringExtra("mobile");
                // The picker returns the full address in one extra, unlike the list's place and
                // address parts.
                personAddress = data.getStringExtra("address");
                setAddressData();
            }
        }
    }

    /**
     * Reloads addresses on DELIVERY_DELETE_SUC, so a deleted default is replaced by the list's new
     * first entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case DELIVERY_DELETE_SUC:
                // false reloads without forcing a switch to delivery.
                getAddDispatchingData(false);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the bottom submit bar while the keyboard is open.
     */
    @Override
    public void keyBoardShow(int height) {
        sureorder_bottom.setVisibility(View.GONE);
    }

    @Override
    public void keyBoardHide(int height) {
        // Shows the bar again 200 ms after the keyboard closes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sureorder_bottom.setVisibility(View.VISIBLE);
            }
        }, 200);

    }

    /**
     * Asks the input method to show the keyboard for the given view.
     */
    public void toggleSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Hides the keyboard only when a focused view with a window token exists.
     */
    @Override
    public void hideSoftInput() {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && inputMgr != null) {
            inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Binds each selected item; quantity buttons only for rush goods.
     */
    private class GoodsAdapter extends BaseQuickAdapter<StoreDetailGoodsByGateBean.ListBean, BaseViewHolder> {
        GoodsAdapter() {
            super(R.layout.item_goods_order);
        }

        @Override
        protected void convert(BaseViewHolder holder, StoreDetailGoodsByGateBean.ListBean item) {
            // Only the first image is shown, and only when the list is non-empty.
            if (item.getImages() != null && item.getImages().size() > 0) {
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages().get(0), (ImageView) holder.getView(R.id.icon_goods));
            }
            holder.setText(R.id.goods_name, item.getName());
            holder.setText(R.id.goods_price, "¥ " + item.getPrice());
            holder.setText(R.id.store_goods_buy_num, "" + item.getGoodsNum());
            holder.setText(R.id.goods_des, item.getDescription());
            holder.addOnClickListener(R.id.store_goods_buy_delete).addOnClickListener(R.id.store_goods_buy_add);
            // Rush goods show the quantity buttons and hide the "x n" label; other goods show only
            // the fixed count.
            if ("rushGoods".equals(rushGoods)) {
                holder.setVisible(R.id.goods_num, false);
                holder.setVisible(R.id.addordelgoods, true);
            } else {
                holder.setText(R.id.goods_num, "x " + item.getGoodsNum());
                holder.setVisible(R.id.goods_num, true);
                holder.setVisible(R.id.addordelgoods, false);
            }
        }
    }


    /**
     * Creates the overlay used by showProgress and closeProgress.
     */
    private void initProgress() {
        hud = KProgressHUD.create(this);
    }

    @Override
    public void showProgress() {
        if (hud == null) {
            hud = KProgressHUD.create(this);
        }
        // Skips styling and showing when the overlay is already up, so nested requests do not
        // stack it.
        if (!hud.isShowing()) {
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f)
                    .setLabel("正在加载...")
                    .setCancellable(false)
                    .show();
        }
    }

    @Override
    public void closeProgress() {
        // Dismisses only a visible overlay, so calling it twice has no effect.
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }
}
