/*
 * Builds an order-confirmation screen for goods passed in through the Intent, then submits the
 * order and opens the payment screen. The user can change quantities, switch between in-store use
 * and address delivery, and apply a coupon. The displayed price is built in three steps.
 * goodsTotalPrice is the subtotal. amountWithCoupon is the subtotal minus the coupon discount.
 * finalPrice_pay is amountWithCoupon plus freight, except in pickup mode. The flags
 * reqDispatchingSuc and reqFreightSuc gate the switch to delivery mode and order submission until
 * the address list and the freight fee have loaded. Quantity changes clear the coupon and request
 * freight again.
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

public class StoreSureOrderActivity_RushG extends BaseActivity implements View.OnClickListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    private RecyclerView goods_recycle;
    private TextView commit_order_tv;
    private GoodsAdapter goodsAdapter;
    private TextView store_name, goods_total_price, goods_total_price_coupon,coupon_price;
    private ArrayList<StoreDetailGoodsByGateBean.ListBean> selectGoods;
    private ProgressBar reqing;
    private String storeName = "", goodsTotalPrice = "", shopId = "", video_agent_id, mid;
    public TextView coupon_user_tv;
    public String use_coupon_price = "0.00";
    /**
     * reqFreightSuc becomes true only after a freight response with code "0" has been applied. It
     * is cleared on a failed request or a quantity change. While it is false, submission is
     * blocked for any deliverType other than "2".
     */
    private boolean reqCouponSuc = false, reqDispatchingSuc = false, reqFreightSuc = false;
    /**
     * Holds -1 until resetSelectDispatchingType completes a switch. After that, 1 means in-store
     * pickup with typed name and phone, and 2 means address delivery. commitOrder sends this value
     * as "delivery".
     */
    private int dispatchingType = -1;
    /**
     * amountWithCoupon is the subtotal minus the coupon discount, formatted with two decimals.
     * setFinalTotalPrice uses it as the base for finalPrice_pay.
     */
    private String addressId = "", personName = "", personMobile = "", personAddress = "",amountWithCoupon="0.00";
    private String coupon_amount = "0.00", useCouponId = "";
    private int REQ_SELECTADDRESS = 10011;
    private Handler mHandler = new Handler();
    private TextView pickup_type;
    private LinearLayout order_add_send;
    private RelativeLayout order_phone, order_user;
    private TextView person_name, person_phone, person_address;
    private ProgressBar reqing_dispatching, reqing_freight;
    private EditText phone_type_tv;
    private RelativeLayout sureorder_bottom;
    private EditText user_type_tv;
    /**
     * freight_num is the delivery fee and freight_num_d is the amount still missing for free
     * shipping. Both come from the expressFee response and are kept as decimal strings that
     * setFinalTotalPrice parses.
     */
    private String freight_num = "0.00", freight_num_d = "0.00", finalPrice_pay = "0.00", couponDatas = "";
    private TextView freight_d, freight_price;
    private FrameLayout freight_fl;
    public String deliverType = ""; // 配送类型: "1" 地址配送, 其他 到店使用
    private TextView udapteadd;
    private EditText remark_et;
    private SureOrderCouponDialog sureOrderCouponDialog;
    /**
     * Stock cap on quantity, used by the add button only when the item's buy_num is neither
     * positive nor -1.
     */
    private int left = 0;

    @Override
    protected void beforeSetView() {
        // Registers for EventBus events so that onMoonEvent can reload addresses.
        EventBus.getDefault().register(this);
        SoftKeyBoardListener.setListener(this, this);
        // intiIntent must run first, because initView reads deliverType to pick the starting mode.
        // initAdapter must run before initData, which fills the adapter.
        intiIntent();
        initView();
        initAdapter();
        initProgress();
        initDialog();
        initData();
        // Delivery-type goods load freight and the address list right away. The address request is
        // independent of the one that resetSelectDispatchingType(2) in initView may already have
        // started.
        if ("1".equals(deliverType)) {
            getFreight();//请求配送费
            getAddDispatchingData(false);
        }
    }

    /**
     * Reads the order inputs from the Intent extras. "left" is optional. When present, it must be
     * a numeric string, or Integer.parseInt throws.
     */
    private void intiIntent() {
        if (getIntent().getStringExtra("left") != null){
            left = Integer.parseInt(getIntent().getStringExtra("left"));
        }
        selectGoods = getIntent().getParcelableArrayListExtra("selectGoods");
        storeName = getIntent().getStringExtra("storeName");
        goodsTotalPrice = getIntent().getStringExtra("goods_total_price");
        shopId = getIntent().getStringExtra("shopId");
        video_agent_id = getIntent().getStringExtra("video_agent_id");
        mid = getIntent().getStringExtra("mid");
        // The order and coupon amounts both start at the passed-in subtotal, before any coupon or
        // freight is applied.
        finalPrice_pay=amountWithCoupon = goodsTotalPrice; // 初始设置订单价格
        // With an empty goods list, deliverType stays "", so initView falls back to in-store mode.
        if (selectGoods.size() <= 0) {
            toast("数据异常");
            return;
        }
        // The delivery type of the first item stands for the whole order.
        deliverType = selectGoods.get(0).getDelivery_type();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("确认支付");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.pickup_type_iv).setVisibility(View.INVISIBLE);

        goods_recycle = (RecyclerView) findViewById(R.id.goods_recycle);

        commit_order_tv = (TextView) findViewById(R.id.commit_order_tv);

        store_name = (TextView) findViewById(R.id.store_name);

        goods_total_price_coupon = (TextView) findViewById(R.id.money_all);
        goods_total_price = (TextView) findViewById(R.id.goods_total_price);
        coupon_price = (TextView) findViewById(R.id.coupon_price);
        coupon_user_tv = (TextView) findViewById(R.id.coupon_user_tv);
        reqing = (ProgressBar) findViewById(R.id.reqing);
        reqing_freight = (ProgressBar) findViewById(R.id.reqing_freight);

        phone_type_tv = (EditText) findViewById(R.id.phone_type_tv);
        pickup_type = (TextView) findViewById(R.id.pickup_type);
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

        ScrollView order_content = (ScrollView) findViewById(R.id.order_content);
        udapteadd = (TextView) findViewById(R.id.udapteadd);
        remark_et = (EditText) findViewById(R.id.remark_et);

        // Prefills the pickup phone and name from the stored user profile. The text watchers added
        // below then keep the submit button state in step with edits.
        if (!TextUtils.isEmpty(HUtils.getUserPhone()))
            phone_type_tv.setText( HUtils.getUserPhone());
        else
            phone_type_tv.setText("");

        if (!TextUtils.isEmpty(HUtils.getUserName()))
            user_type_tv.setText( HUtils.getUserName());
        else
            user_type_tv.setText("");

        commit_order_tv.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.pickup_type_rl).setOnClickListener(this);
        udapteadd.setOnClickListener(this);
        phone_type_tv.addTextChangedListener(textWatcher);
        user_type_tv.addTextChangedListener(textWatcher);
        // A touch-down on the scroll area hides the keyboard. Returning false lets the ScrollView
        // still handle the scroll.
        order_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) hideSoftInput();
                return false;
            }
        });
        // In delivery mode this only starts the address request, because reqDispatchingSuc is
        // still false. dispatchingType then stays -1, and canCommitOrder checks the still-empty
        // address fields, so the button starts disabled.
        if ("1".equals(deliverType)) resetSelectDispatchingType(2);
        else resetSelectDispatchingType(1);
        canCommitOrder();
    }

    private void initData() {
        store_name.setText(storeName);
        goods_total_price.setText("¥ " + goodsTotalPrice);//初始化原订单价格
        goods_total_price_coupon.setText(" ¥ " + goodsTotalPrice);
        if (selectGoods != null && selectGoods.size() > 0)
            goodsAdapter.setNewData(selectGoods);
    }

    private void initAdapter() {
        goodsAdapter = new GoodsAdapter();
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setScrollEnabled(false);
        goods_recycle.setLayoutManager(layoutManager);
        goods_recycle.setHasFixedSize(true);
        goods_recycle.setAdapter(goodsAdapter);

        // Handles the minus and plus buttons that GoodsAdapter.convert registers on each row.
        // Every accepted change re-prices the order through limitPrice.
        goodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.store_goods_buy_delete:
                        StoreDetailGoodsByGateBean.ListBean reduceBean = (StoreDetailGoodsByGateBean.ListBean) adapter.getData().get(position);
                        int reduceCount = reduceBean.getGoodsNum();
                        // The quantity never drops below 1. Removing an item is not possible here.
                        if (reduceCount <= 1) return;
                        reduceBean.setGoodsNum(reduceCount - 1);
                        goodsAdapter.notifyItemChanged(position);
                        limitPrice();
                        break;
                    case R.id.store_goods_buy_add:
                        StoreDetailGoodsByGateBean.ListBean bean = (StoreDetailGoodsByGateBean.ListBean) adapter.getData().get(position);
                        int count = bean.getGoodsNum();
                        // buy_num is parsed as the per-person limit. A positive value caps the
                        // count, for example buy_num "3" with count 3 gives the limit toast. -1
                        // blocks any increase. Other values fall through to the stock check
                        // against left, for example buy_num "0", left 5 and count 5 give "库存不足".
                        int buy_num = Integer.parseInt(bean.getBuy_num());
                        if (buy_num > 0){
                            if (count >= buy_num) {
                                toast("您已超过单人限购数量");
                                return;
                            }
                        }else if (buy_num == -1){
                            toast("您已超过单人限购数量");
                            return;
                        }else if (count >= left){
                            toast("库存不足");
                            return;
                        }
                        bean.setGoodsNum(count + 1);
                        goodsAdapter.notifyItemChanged(position);
                        limitPrice();
                        break;
                }
            }
        });
    }

    private void initDialog() {
        sureOrderCouponDialog = new SureOrderCouponDialog(this);
    }

    @Override
    public void onClick(View v) {
        hideSoftInput();
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.commit_order_tv:
                // Any deliverType other than "2" needs a successful freight result first. This tap
                // only starts a new freight request, so the user must tap again once it succeeds.
                if (!"2".equals(deliverType) && !reqFreightSuc) {
                    toast("正在计算邮费,请稍后...");
                    getFreight();//请求配送费
                    return;
                }
                commitOrder();
                break;
            case R.id.pickup_type_rl:
                // Only delivery-type goods can switch to address delivery. Tapping the row never
                // switches back to in-store mode.
                if ("1".equals(deliverType)) resetSelectDispatchingType(2);
                break;
            case R.id.udapteadd:
                // The picked address comes back through onActivityResult under REQ_SELECTADDRESS.
                startActivityForResult(new Intent(this, GdAddressActivity.class), REQ_SELECTADDRESS);
                break;
        }
    }

    /**
     * Asks the server for the discount a coupon gives on the current goods and quantities. On code
     * "0", "info" is the discount. For example, subtotal "50.00" minus "10" gives amountWithCoupon
     * "40.00", and freight is then added by setFinalTotalPrice. The coupon id is stored only after
     * a successful response, so a rejected coupon leaves the previous one in place.
     */
    private void calculatePrice(final String couponId) {
        try {
            showProgress();
            JSONObject mainObj = new JSONObject();
            JSONArray array = new JSONArray();
            for (StoreDetailGoodsByGateBean.ListBean goodsBean : selectGoods) {
                JSONObject goodsObj = new JSONObject();
                goodsObj.put("good_id", goodsBean.getId());
                goodsObj.put("number", goodsBean.getGoodsNum());
                goodsObj.put("goods_spec_id", goodsBean.getGoods_spec_id());
                array.put(goodsObj);
            }
            mainObj.put("goods", array);
            mainObj.put("shop_id", shopId);
            mainObj.put("use_coupon_id", couponId);
            mainObj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/morder/couponAmount", mainObj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String body) {
                    try {
                        JSONObject resObj = new JSONObject(body);
                        if ("0".equals(resObj.getString("code"))) {
                            use_coupon_price = resObj.getString("info");
                            // The sum is computed in float, and DecimalFormat "#0.00" rounds it to
                            // two decimals for display and submission.
                            float countPrice = (Float.parseFloat(goodsTotalPrice)) - (Float.parseFloat(use_coupon_price));
                            DecimalFormat df = new DecimalFormat("#0.00");
                            amountWithCoupon = df.format(countPrice) + "";
                            coupon_amount = use_coupon_price;
                            coupon_price.setText("－  ¥ " + coupon_amount);
                            coupon_user_tv.setText("省" + coupon_amount + "元, 满减活动");
                            useCouponId=couponId;
                            setFinalTotalPrice(false);
                        } else {
                            toast(resObj.getString("message"));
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
     * Submits the order with the current quantities, prices, coupon and delivery details. On code
     * "0", it opens AuthorPayActivity with the server's order id, title and amount, and type "9".
     * It then finishes this screen, so going back does not return to the confirmation.
     */
    private void commitOrder() {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            for (StoreDetailGoodsByGateBean.ListBean goodsBean : selectGoods) {
                JSONObject goodsObj = new JSONObject();
                goodsObj.put("good_id", goodsBean.getId());
                goodsObj.put("number", goodsBean.getGoodsNum());
                goodsObj.put("goods_spec_id", goodsBean.getGoods_spec_id());
                array.put(goodsObj);
            }
            object.put("goods", array);
            object.put("shop_id", shopId);
            // The server receives both the subtotal and the final amount as formatted strings
            // computed on the client.
            object.put("goodAmount", goodsTotalPrice);
            object.put("amount", finalPrice_pay);
            // Pickup sends the name and phone typed on this screen. Every other value, including
            // -1, takes the delivery branch with the selected address, the fee and the profile's
            // stored name and phone.
            if (dispatchingType == 1) {
                object.put("delivery", dispatchingType);
                object.put("mobile", phone_type_tv.getText().toString().trim());
                object.put("username", user_type_tv.getText().toString().trim());
            }
            else {
                object.put("delivery", dispatchingType);
                object.put("address_id", addressId);
                object.put("delivery_fee", freight_num);
                object.put("mobile", HUtils.getUserPhone());
                object.put("username", HUtils.getUserName());
            }
            object.put("use_coupon_id", useCouponId);
            object.put("coupon_amount", coupon_amount);
            object.put("token", HUtils.getToken());
            // The agent id is sent only when the Intent supplied a non-empty one.
            if (!TextUtils.isEmpty(video_agent_id))
                object.put("video_agent_id", video_agent_id);
            object.put("remarks", remark_et.getText().toString().trim());
            BstRequestClient.getInstance().postNoFilt(this, "mall/morder/OrderSubmit", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String body) {
                    try {
                        JSONObject resObj = new JSONObject(body);
                        if ("0".equals(resObj.getString("code"))) {
                            JSONObject obj = resObj.getJSONObject("info");
                            String order_id = obj.getString("order_id");
                            String title = obj.getString("title");
                            String amount = obj.getString("amount");
                            Intent intent = new Intent(StoreSureOrderActivity_RushG.this, AuthorPayActivity.class);
                            intent.putExtra("order_id", order_id);
                            intent.putExtra("title", title);
                            intent.putExtra("amount", amount);
                            intent.putExtra("type", "9");
                            intent.putExtra("mid", mid);
                            startActivity(intent);
                            StoreSureOrderActivity_RushG.this.finish();
                        } else {
                            toast(resObj.getString("message"));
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
     * Requests the coupons that apply to the goods. The raw body goes to the coupon dialog and is
     * cached in couponDatas. Unlike the other goods payloads, this one sends no spec ids.
     * reqCouponSuc is set on any response, whatever its code.
     */
    private void getData() {
        try {
            reqing.setVisibility(View.VISIBLE);
            JSONObject mainObj = new JSONObject();
            JSONArray array = new JSONArray();
            for (StoreDetailGoodsByGateBean.ListBean goodsBean : selectGoods) {
                JSONObject goodsObj = new JSONObject();
                goodsObj.put("good_id", goodsBean.getId());
                goodsObj.put("number", goodsBean.getGoodsNum());
                array.put(goodsObj);
            }
            mainObj.put("goods", array);
            mainObj.put("shop_id", shopId);
            mainObj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/morder/getCouponByGoodCate", mainObj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String body) {
                    reqCouponSuc = true;
                    setData(body);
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

    private void setData(String json) {
        couponDatas = json;
        sureOrderCouponDialog.setCouponData(json);
    }

    /**
     * Loads the member's address list. The request is signed with an MD5 built from a TreeMap
     * holding the token, which keeps the parameter keys sorted. When getAgain is true, a non-empty
     * result also switches the screen to delivery mode.
     */
    private void getAddDispatchingData(final boolean getAgain) {
        try {
            reqing_dispatching.setVisibility(View.VISIBLE);
            JSONObject obj = new JSONObject();
            TreeMap<String, String> params = new TreeMap<String, String>();
            obj.put("token", HUtils.getToken());
            params.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/address/memberAddressList", obj.toString(), JsonEncryption.getMd5Str(params), new RequestCallBack() {
                @Override
                public void onResponse(String body) {
                    // The flag is set on any response, even a non-zero code. This lets a later
                    // resetSelectDispatchingType(2) go ahead and show the placeholder address.
                    reqDispatchingSuc = true;
                    setAddDispatchingData(body, getAgain);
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
     * Uses the first address in the list as the default and joins "place" and "address" into one
     * line. An empty list or a non-zero code writes the placeholder text, which canCommitOrder
     * treats as "no address".
     */
    private void setAddDispatchingData(String body, boolean getAgain) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.getString("code");
            if ("0".equals(code)) {
                JSONArray jsonArray = jsonObject.getJSONArray("info");
                if (jsonArray.length() > 0) {
                    JSONObject object = jsonArray.getJSONObject(0);
                    addressId = object.getString("id");
                    personName = object.getString("name");
                    personMobile = object.getString("mobile");
                    personAddress = object.getString("place") + object.getString("address");
                    setAddressData();
                    // The first successful load from resetSelectDispatchingType(2) completes the
                    // mode switch it deferred.
                    if (getAgain) resetSelectDispatchingType(2);
                } else {
                    person_phone.setText("");
                    person_name.setText("");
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

    private void setAddressData() {
        person_phone.setText(personMobile);
        person_address.setText(personAddress);
        person_name.setText(personName);
        udapteadd.setText("更改配送地址");
        canCommitOrder();
    }

    /**
     * Asks the server for the delivery fee of the current goods. On code "0", it stores "fee" and
     * "shot_of" and re-prices with isFromFreight true, which is the only place reqFreightSuc
     * becomes true. A non-zero code leaves the flag as it was.
     */
    private void getFreight() {
        try {
            reqing_freight.setVisibility(View.VISIBLE);
            JSONObject mainObj = new JSONObject();
            JSONArray array = new JSONArray();
            for (StoreDetailGoodsByGateBean.ListBean goodsBean : selectGoods) {
                JSONObject goodsObj = new JSONObject();
                goodsObj.put("good_id", goodsBean.getId());
                goodsObj.put("number", goodsBean.getGoodsNum());
                goodsObj.put("goods_spec_id", goodsBean.getGoods_spec_id());
                array.put(goodsObj);
            }
            mainObj.put("goods", array);
            mainObj.put("token", HUtils.getToken());
            mainObj.put("shop_id", shopId);
            BstRequestClient.getInstance().postNoFilt(this, "mall/morder/expressFee", mainObj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String body) {
                    try {
                        JSONObject obj = new JSONObject(body);
                        if ("0".equals(obj.getString("code"))) {
                            JSONObject object = obj.getJSONObject("info");
                            freight_num = object.getString("fee");
                            freight_num_d = object.getString("shot_of");
                            setFinalTotalPrice(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result counts; a cancelled picker leaves the current address.
        if (resultCode != RESULT_OK) return;
        // The picker returns id, name, mobile and address extras. These replace the default
        // address, but dispatchingType is not changed.
        if (requestCode == REQ_SELECTADDRESS && data != null) {
            addressId = data.getStringExtra("id");
            personName = data.getStringExtra("name");
            personMobile = data.getStringExtra("mobile");
            personAddress = data.getStringExtra("address");
            setAddressData();
        }
    }

    /**
     * Returns true once the discount request has been started, not when the coupon has been
     * applied. calculatePrice catches its own errors, so false mostly comes from a failing
     * couponBean.getId(), such as a null couponBean.
     */
    public boolean useCoupon(CouponBean couponBean) {
        try {
            calculatePrice(couponBean.getId());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Recomputes finalPrice_pay for the current mode. Pickup pays amountWithCoupon and hides
     * freight. Otherwise the fee is added, for example "40.00" + "8" gives "48.00", and a positive
     * shot_of shows how much more is needed for free shipping.
     */
    private void setFinalTotalPrice(boolean isFromFreight) {
        try {
            if (dispatchingType == 1) { // 自提
                finalPrice_pay = amountWithCoupon;
                freight_d.setText("(不含邮费)");
                freight_price.setText("¥ 0.00");
                freight_fl.setVisibility(View.GONE);
            } else {
                float finalPrice = Float.parseFloat(amountWithCoupon) + (Float.parseFloat(freight_num));
                DecimalFormat df = new DecimalFormat("#0.00");
                finalPrice_pay = df.format(finalPrice);
                freight_fl.setVisibility(View.VISIBLE);
                if (Float.parseFloat(freight_num_d) > 0) {
                    freight_d.setText("(差" + freight_num_d + "元免邮)");
                } else {
                    freight_d.setText("(包邮)");
                }
                freight_price.setText("¥ " + freight_num);
            }
            goods_total_price_coupon.setText(" ¥ " + finalPrice_pay);
            // The freight flag is set only after the freight values have been parsed and shown
            // without error.
            if (isFromFreight)
                reqFreightSuc = true;
        } catch (Exception e) {
            goods_total_price_coupon.setText(" ¥ " + amountWithCoupon);
            e.printStackTrace();
        }
    }

    /**
     * Switches between in-store use (1) and address delivery (2), then re-prices and re-checks the
     * button. Switching to 2 first needs the address list. If it has not loaded, the list is
     * requested with getAgain true and this call returns, and the response repeats the switch.
     */
    private void resetSelectDispatchingType(int index) {
        if (index == 1) {
            pickup_type.setText("到店使用");
            order_add_send.setVisibility(View.GONE);
            order_phone.setVisibility(View.VISIBLE);
            order_user.setVisibility(View.VISIBLE);
        } else {
            if (!reqDispatchingSuc) {
                getAddDispatchingData(true);
                return;
            }
            pickup_type.setText("地址配送");
            order_add_send.setVisibility(View.VISIBLE);
            order_phone.setVisibility(View.GONE);
            order_user.setVisibility(View.GONE);
        }
        // dispatchingType changes only after the views have switched, so a deferred switch keeps
        // the old mode until the addresses arrive.
        dispatchingType = index;
        setFinalTotalPrice(false);
        canCommitOrder();
    }

    /**
     * Enables the submit button only when the current mode has its needed details. Pickup needs a
     * non-blank phone, name and mode label. Every other mode needs a name, phone and address, and
     * the address must not be the placeholder that setAddDispatchingData writes when there is
     * none.
     */
    private void canCommitOrder() {
        boolean canUse = false;
        if (dispatchingType == 1) {
            canUse = !phone_type_tv.getText().toString().trim().isEmpty()
                    && !pickup_type.getText().toString().trim().isEmpty()
                    && !user_type_tv.getText().toString().trim().isEmpty();
        } else {
            canUse = !pickup_type.getText().toString().trim().isEmpty()
                    && !person_name.getText().toString().trim().isEmpty()
                    && !person_phone.getText().toString().trim().isEmpty()
                    && !person_address.getText().toString().trim().isEmpty()
                    && !"你还没有添加收货地址,快去添加吧!".equals(person_address.getText().toString().trim());
        }
        if (canUse) {
            commit_order_tv.setBackgroundResource(R.drawable.bg_sureorder_commit_order);
            commit_order_tv.setEnabled(true);
        } else {
            commit_order_tv.setBackgroundResource(R.drawable.bg_sureorder_commit_order_noclick);
            commit_order_tv.setEnabled(false);
        }
    }

    /**
     * Shared by the phone and name fields, so each edit re-evaluates whether the order can be
     * submitted.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            canCommitOrder();
        }
    };

    //点击+ 减
    private void limitPrice() {
        // Recomputes the subtotal as the sum of count × unit price. Example: 2 × "12.5" + 1 × "3"
        // = 28.0, shown as "28.00". Any applied coupon is dropped, and the freight is requested
        // again for the new quantities.
        try {
            Double price = 0.0;
            for (int i = 0; i < goodsAdapter.getData().size(); i++){
                price = price +  (goodsAdapter.getData().get(i).getGoodsNum()*Double.parseDouble(goodsAdapter.getData().get(i).getPrice()));
            }
            // String concatenation uses Double's text form, for example "28.0". This is parsed
            // back as float and formatted to "28.00".
            goodsTotalPrice = "" +price;
            finalPrice_pay = "" +price;
            DecimalFormat df = new DecimalFormat("#0.00");
            goodsTotalPrice = df.format(Float.parseFloat(goodsTotalPrice));
            finalPrice_pay = df.format(Float.parseFloat(finalPrice_pay));
            amountWithCoupon = goodsTotalPrice;
            // A quantity change discards the applied coupon, because its discount was computed for
            // the old goods.
            useCouponId = "";
            coupon_amount = "0.00";
            use_coupon_price = "0.00";
            coupon_price.setText("－  ¥ " + coupon_amount);
            coupon_user_tv.setText("");
            goods_total_price.setText("¥ " + goodsTotalPrice);
            goods_total_price_coupon.setText(" ¥ " + goodsTotalPrice);
            // Clearing the flag blocks submission until a fee for the new quantities arrives. Only
            // deliverType "1" re-requests it here; other non-"2" types request it on the next
            // submit tap.
            reqFreightSuc = false;
            setFinalTotalPrice(false);
            if ("1".equals(deliverType)) getFreight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each selected item to a row with plus and minus controls. Clicks on those controls go
     * to the listener set in initAdapter.
     */
    private class GoodsAdapter extends BaseQuickAdapter<StoreDetailGoodsByGateBean.ListBean, BaseViewHolder> {
        GoodsAdapter() {
            super(R.layout.item_goods_order);
        }

        @Override
        protected void convert(BaseViewHolder helper, StoreDetailGoodsByGateBean.ListBean bean) {
            // Only the first image is shown, and rows without images keep whatever the image view
            // already holds.
            if (bean.getImages() != null && bean.getImages().size() > 0)
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), bean.getImages().get(0), (ImageView) helper.getView(R.id.icon_goods));
            helper.setText(R.id.goods_name, bean.getName());
            helper.setText(R.id.goods_price, "¥ " + bean.getPrice());
            helper.setText(R.id.store_goods_buy_num, bean.getGoodsNum() + "");
            helper.setText(R.id.goods_des, bean.getDescription());
            helper.addOnClickListener(R.id.store_goods_buy_delete).addOnClickListener(R.id.store_goods_buy_add);
            // The plain quantity label is hidden and the adjust controls are shown instead.
            helper.setVisible(R.id.goods_num, false);
            helper.setVisible(R.id.addordelgoods,true);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_payment;
    }

    /**
     * Delivered on the main thread, so the view updates in the address reload are made on the UI
     * thread. A deleted-address event reloads the default address without forcing delivery mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case DELIVERY_DELETE_SUC:
                getAddDispatchingData(false);
                break;
        }
    }

    /**
     * The bottom submit bar is hidden while the keyboard is up.
     */
    @Override
    public void keyBoardShow(int height) {
        sureorder_bottom.setVisibility(View.GONE);
    }

    @Override
    public void keyBoardHide(int height) {
        // The bar reappears 200 ms after the keyboard hides, posted through mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sureorder_bottom.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * Asks the input method to show the keyboard for the given view. A missing InputMethodManager
     * is ignored.
     */
    public void toggleSoftInput(View editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, 0);
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs a focused view with a window token; otherwise this does nothing.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private KProgressHUD hud;

    private void initProgress() {
        this.hud = KProgressHUD.create(this);
    }
    @Override
    public void showProgress() {
        // Creates the HUD here if initProgress has not run yet. A HUD that is already showing is
        // not restyled or shown again.
        if (this.hud == null)
            this.hud = KProgressHUD.create(this);
        if (!this.hud.isShowing())
            this.hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.5f).setLabel("正在加载...").setCancellable(false).show();
    }

    @Override
    public void closeProgress() {
        // Dismisses only a HUD that is showing, so repeated finish callbacks are harmless.
        if (this.hud != null && this.hud.isShowing())
            this.hud.dismiss();
    }
}
