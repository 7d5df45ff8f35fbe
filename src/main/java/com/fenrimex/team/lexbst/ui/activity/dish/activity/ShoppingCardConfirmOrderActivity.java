/*
 * Shows a confirm-order page for the cart items passed in through getInstance, prices them,
 * creates the order on the server and then hands payment to WeChat or Alipay through PayUtils.
 * Start-up in beforeSetView reads the extras and binds the views. For any type other than 2 it
 * also fires address and delivery-cycle requests, whose callbacks fill addressId,
 * expected_delivery_time_id and delivery_price and then call setPrice. The delivery-mode radio
 * group sets isSelfPickup, which setPrice, the confirm checks in onClick and getJsonObject all
 * read. PayUtils reports the payment outcome through the payCallBack methods, which either open
 * the success page or open the order list and close this page.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.ShopCardConfirmOrdersAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DeliveryPriceDayBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishCreateOrderBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMarketBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMarketDeliveryBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishToBuyEvent;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ShopCardRechargeEvent;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ShopCardSpecificationBean;
import com.fenrimex.team.lexbst.ui.activity.store.GdAddressActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AlipayBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.GdAddressBean;
import com.fenrimex.team.lexbst.ui.bean.weiPayBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.PayUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class ShoppingCardConfirmOrderActivity extends BaseActivity implements View.OnClickListener,
        PayUtils.payCallBack {
    private TextView tv_address_name, tv_user_name, tv_user_phone, tv_delivery_fee;
    private TextView edt_name, edt_phone;
    private View tv_delivery_fee_title;
    /**
     * Payment channel: 1 leads toConfirm to the WeChat request and any other value to the Alipay
     * one. It starts at -1, but beforeSetView sets it to 1 before the user can confirm.
     */
    private int select_type = -1;
    private ImageView iv_payment_wx, iv_payment_zfb;
    private ShopCardConfirmOrdersAdapter ordersAdapter;
    private TextView tv_goods_actual_payment, tv_subtotal, tv_confirm_amount;
    private TextView tv_support_delivery;
    /**
     * Id of the delivery address. It is filled from the first saved address or from the picker
     * result, and stays "" if the member has none and picks none.
     */
    private String addressId = "";
    private String selfAddressId = "";
    private String expected_delivery_date = "";
    private int type;

    /**
     * Free-shipping threshold, read once when the activity object is built and scaled to two
     * decimals. setPrice waives delivery when the goods total reaches it.
     */
    private final BigDecimal freeShipping = getDoubleDecimal(HUtils.getFreeShipping());
    private List<ShopCardSpecificationBean> list;

    private View cl_self_pickup, tv_logistics_method;
    /**
     * Delivery slot id, taken from the first entry of the first day in either delivery response.
     * Until a response arrives it is null, and JSONObject.put with a null value leaves the key out
     * of the order body.
     */
    private String expected_delivery_time_id;
    private RadioButton rb_city_delivery;

    /**
     * Starts this screen. The "type" and "list" extras are read back in beforeSetView, and list
     * must be non-null because setPrice and getJsonObject iterate it.
     */
    public static void getInstance(Context context, int type, ArrayList<ShopCardSpecificationBean> list) {
        Intent intent = new Intent(context, ShoppingCardConfirmOrderActivity.class);
        intent.putExtra("type", type);
        intent.putParcelableArrayListExtra("list", list);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        // The order of these steps matters. The extras are read first because setTypeData may call
        // setPrice, which walks list. initView must run before setTypeData, setSelectType and
        // setAdapterData because they all touch the views. Registering with EventBus and PayUtils
        // lets payment results and DishToBuyEvent reach this instance.
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        type = getIntent().getIntExtra("type", 0);
        list = getIntent().getParcelableArrayListExtra("list");
        EventBus.getDefault().register(this);
        initView();
        setTypeData();
        setSelectType(1);
        setAdapterData();
        PayUtils.getInstance().setPayCallBack(this);
    }

    private void setTypeData() {

        // For type 2 no address, fee or delivery-mode views are shown, and the price is computed
        // at once with delivery_price still "0". Any other type loads the default address and the
        // delivery cycle, and those responses call setPrice later, so the totals stay empty until
        // then.
        if (type == 2) {

            cl_address.setVisibility(View.GONE);
            tv_delivery_fee_title.setVisibility(View.GONE);
            tv_delivery_fee.setVisibility(View.GONE);
            tv_logistics_method.setVisibility(View.GONE);
            rg_type.setVisibility(View.GONE);
            setPrice();
        } else {

            cl_address.setVisibility(View.VISIBLE);
            tv_delivery_fee_title.setVisibility(View.VISIBLE);
            tv_delivery_fee.setVisibility(View.VISIBLE);
            tv_logistics_method.setVisibility(View.VISIBLE);
            rg_type.setVisibility(View.VISIBLE);
            getAddressData();
            getMarketCat();
        }
    }

    /**
     * Delivery-mode selector, hidden for type 2.
     */
    private RadioGroup rg_type;
    /**
     * Address card, shown while city delivery is selected. Tapping it opens the address picker.
     */
    private View cl_address;

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("确认订单");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        cl_address = findViewById(R.id.cl_address);
        cl_address.setOnClickListener(this);
        tv_address_name = findViewById(R.id.tv_address_name);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_phone = findViewById(R.id.tv_user_phone);
        tv_delivery_fee_title = findViewById(R.id.tv_delivery_fee_title);
        tv_delivery_fee = findViewById(R.id.tv_delivery_fee);
        findViewById(R.id.tv_payment_wx).setOnClickListener(this);
        findViewById(R.id.tv_payment_zfb).setOnClickListener(this);
        iv_payment_wx = findViewById(R.id.iv_payment_wx);
        iv_payment_zfb = findViewById(R.id.iv_payment_zfb);
        RecyclerView rv_goods = findViewById(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(this));
        // The adapter's item count may change the list's size, so it is not fixed, and nested
        // scrolling is turned off for this list.
        rv_goods.setHasFixedSize(false);
        rv_goods.setNestedScrollingEnabled(false);
        ordersAdapter = new ShopCardConfirmOrdersAdapter();
        ordersAdapter.bindToRecyclerView(rv_goods);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        tv_goods_actual_payment = findViewById(R.id.tv_goods_actual_payment);
        tv_subtotal = findViewById(R.id.tv_subtotal);
        tv_confirm_amount = findViewById(R.id.tv_confirm_amount);
        tv_support_delivery = findViewById(R.id.tv_support_delivery);
        cl_self_pickup = findViewById(R.id.cl_self_pickup);
        cl_self_pickup.setOnClickListener(this);

        rg_type = findViewById(R.id.rg_type);
        rb_city_delivery = findViewById(R.id.rb_city_delivery);
        // It is checked before the listener below is attached, so no change callback fires here
        // and isSelfPickup keeps its default of false.
        rb_city_delivery.setChecked(true);
        edt_name = findViewById(R.id.edt_name);
        edt_phone = findViewById(R.id.edt_phone);
        TextView shipping_address = findViewById(R.id.shipping_address);
        shipping_address.setText(String.format("自提点：%s", HUtils.getDishShopAddress()));
        tv_logistics_method = findViewById(R.id.tv_logistics_method);

        // Switching mode swaps the address card and the self-pickup card. setPrice then runs again
        // because the delivery fee is charged only for city delivery.
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.rb_city_delivery) {
                    cl_address.setVisibility(View.VISIBLE);
                    cl_self_pickup.setVisibility(View.GONE);
                    isSelfPickup = false;
                } else {
                    cl_address.setVisibility(View.GONE);
                    cl_self_pickup.setVisibility(View.VISIBLE);
                    isSelfPickup = true;
                }
                setPrice();
            }
        });
    }

    private void setAdapterData() {
        ordersAdapter.setNewData(list);
    }

    /**
     * Parses a decimal string exactly and rounds it half-up to two places, so "2.345" becomes 2.35
     * and "4" becomes 4.00. A non-numeric string throws NumberFormatException.
     */
    private BigDecimal getDoubleDecimal(String value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.tv_payment_zfb) {
            setSelectType(2);
        } else if (v.getId() == R.id.tv_payment_wx) {
            setSelectType(1);
        } else if (v.getId() == R.id.tv_confirm) {
            // Checks run in this order. City delivery is blocked while the canBuy warning is
            // visible, and the toast repeats that warning's text. Self pickup needs a name and
            // then a phone, and for the first empty field the toast shows its hint.
            if (!isSelfPickup && tv_support_delivery.getVisibility() == View.VISIBLE) {
                ToastUtil.showShortToast(tv_support_delivery.getText().toString());
            } else if (isSelfPickup && TextUtils.isEmpty(edt_name.getText().toString())) {
                ToastUtil.showShortToast(edt_name.getHint().toString());
            } else if (isSelfPickup && TextUtils.isEmpty(edt_phone.getText().toString())) {
                ToastUtil.showShortToast(edt_phone.getHint().toString());
            } else {
                toConfirm();
            }
        } else if (v.getId() == R.id.cl_address) {
            // Each picker launch uses its own request code, so onActivityResult can tell a
            // delivery address from a self-pickup contact.
            startActivityForResult(new Intent(this, GdAddressActivity.class), REQUEST_SELECT_ADDRESS);
        } else if (v.getId() == R.id.cl_self_pickup) {
            // The "self" extra opens the same picker for a self-pickup contact. Its result fills
            // the name and phone fields and not the address card.
            Intent intent = new Intent(this, GdAddressActivity.class);
            intent.putExtra("self", true);
            startActivityForResult(intent, REQUEST_SELECT_SELF);
        }
    }

    /**
     * Stores the channel and marks only the matching icon as selected. Any value other than 1 or 2
     * leaves both icons unselected.
     */
    private void setSelectType(int payType) {
        select_type = payType;
        iv_payment_wx.setImageResource(payType == 1 ? R.drawable.market_cat_select_true : R.drawable.market_cat_select_normal);
        iv_payment_zfb.setImageResource(payType == 2 ? R.drawable.market_cat_select_true : R.drawable.market_cat_select_normal);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(DishToBuyEvent event) {
        if (event.getType() == 1) {
            finish();
        }
    }

    private final static int REQUEST_SELECT_ADDRESS = 10011;
    private final static int REQUEST_SELECT_SELF = 10012;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results with no data change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SELECT_ADDRESS && data != null) {

            // The picked address replaces the one shown. Its area_id goes through setAddress to
            // isOpenMerchant, which rechecks whether delivery is allowed there.
            addressId = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String mobile = data.getStringExtra("mobile");
            String place = data.getStringExtra("address");
            String areaCode = data.getStringExtra("area_id");
            setAddress(areaCode, place, "", name, mobile);
        } else if (requestCode == REQUEST_SELECT_SELF && data != null) {
            // The self-pickup contact id is kept apart from addressId, and getJsonObject sends it
            // as delivery_address_id while self pickup is selected.
            selfAddressId = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String mobile = data.getStringExtra("mobile");
            edt_name.setText(name);
            edt_phone.setText(mobile);
        }
    }

    /*获取配送周期*/
    private void getMarketCat() {
        // Requests the cart's delivery cycle for the current area and passes the response to
        // setCatData. Network failures are ignored, which leaves delivery_price at its last value.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/cart/list", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String data) {
                    setCatData(data);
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

    /*设置配送周期*/
    private String delivery_price = "0";

    private void setCatData(String data) {
        try {
            // The body is parsed twice. The first untyped pass only reads code, and the typed pass
            // runs only when code is 0. A non-zero code changes nothing.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(data, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(data, new TypeToken<BaseBean<DishMarketBean>>() {
                }.getType());
                DishMarketBean bean = (DishMarketBean) baseBean.getInfo();
                // Uses the first slot of the first day only when every level of the list is
                // present and non-empty. Otherwise it falls back to the settings endpoint.
                if (bean != null && bean.getDelivery_price_list() != null &&
                        !bean.getDelivery_price_list().isEmpty()
                        && bean.getDelivery_price_list().get(0) != null &&
                        bean.getDelivery_price_list().get(0).getData_list() != null &&
                        !bean.getDelivery_price_list().get(0).getData_list().isEmpty()) {
                    List<DishMarketDeliveryBean> deliveryTimes = bean.getDelivery_price_list().get(0).getData_list();
                    expected_delivery_time_id = deliveryTimes.get(0).getId();
                    delivery_price = deliveryTimes.get(0).getPrice();
                    setPrice();
                } else {
                    deliveryTimeAndPrice();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*如果配送周期未设置*/
    private void deliveryTimeAndPrice() {
        // Fallback when the cart response carries no delivery slots. It reads the area's default
        // slot list and, on success, sets the slot, date and fee before calling setPrice.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/setting/deliveryTimeAndPrice", jsonObject.toString(),
                    "", new RequestCallBack() {
                        @Override
                        public void onResponse(String data) {
                            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(data, BaseBean.class);
                            if (baseBean.getCode() == 0) {
                                baseBean = BstRequestClient.getInstance().getGson().fromJson(data,
                                        new TypeToken<BaseBean<List<DeliveryPriceDayBean>>>() {
                                        }.getType());
                                List<DeliveryPriceDayBean> info = (List<DeliveryPriceDayBean>) baseBean.getInfo();
                                // If this list is empty too, nothing is set and the totals stay
                                // empty.
                                if (info != null && !info.isEmpty() && info.get(0) != null
                                        && info.get(0).getData_list() != null
                                        && !info.get(0).getData_list().isEmpty()) {
                                    List<DishMarketDeliveryBean> deliveryTimes = info.get(0).getData_list();
                                    expected_delivery_time_id = deliveryTimes.get(0).getId();
                                    // The date is set to tomorrow, formatted as yyyy-MM-dd.
                                    // Only this fallback path sets it, so
                                    // after the cart-response path expected_delivery_date stays
                                    // "".
                                    Calendar date = Calendar.getInstance();
                                    date.add(Calendar.DAY_OF_YEAR, 1);
                                    SimpleDateFormat simpDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                    expected_delivery_date = simpDate.format(date.getTime());
                                    delivery_price = deliveryTimes.get(0).getPrice();
                                    setPrice();
                                    return;
                                }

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

    /**
     * True while the self-pickup option is checked. The radio listener is the only code that
     * changes it.
     */
    private boolean isSelfPickup = false;

    private void setPrice() {
        // Sums num × price over every item, adds delivery when it applies, and writes the goods
        // total, the fee, the subtotal and the confirm amount. For example, items 3 × "2.5" and 1
        // × "4" give 7.50 + 4.00 = 11.50. With freeShipping 20.00, city delivery and
        // delivery_price "5", the fee is 5.00 and both totals show 16.50.
        BigDecimal bigTotal = getDoubleDecimal("0");

        for (ShopCardSpecificationBean bean : list) {
            // The quantity is turned into a string so it can be multiplied exactly with the
            // two-decimal price. The product 3 × 2.50 keeps scale 2 and reads 7.50.
            BigDecimal num = new BigDecimal(bean.getNum() + "");
            BigDecimal lineTotal = num.multiply(getDoubleDecimal(bean.getPrice()));
            bigTotal = bigTotal.add(lineTotal);
        }
        tv_goods_actual_payment.setText(String.format("¥%s", bigTotal.toString()));

        // compareTo ignores scale, so 20 and 20.00 count as equal. A total equal to the threshold
        // ships free, and self pickup is always free.
        String delivery = (bigTotal.compareTo(freeShipping) < 0 && !isSelfPickup) ? delivery_price : "0";
        // The fee is rescaled so it always shows two decimals, for example "5" becomes 5.00, and
        // the same value is then added to the total.
        delivery = getDoubleDecimal(delivery).toString();
        tv_delivery_fee.setText(String.format("¥%s", delivery));

        bigTotal = bigTotal.add(getDoubleDecimal(delivery));
        String bigTotalString = bigTotal.toString();
        tv_subtotal.setText(bigTotalString);
        tv_confirm_amount.setText(bigTotalString);
    }

    private void toConfirm() {
        try {
            // The server creates the order first. Its returned order_id is then used to fetch
            // payment parameters for the channel chosen at the moment the response arrives.
            JSONObject jsonObject = getJsonObject();
            BstRequestClient.getInstance().postNoFilt(this, "fxc/order/order", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String data) {
                    BaseBean base = BstRequestClient.getInstance().getGson().fromJson(data, BaseBean.class);
                    if (base.getCode() == 0) {
                        base = BstRequestClient.getInstance().getGson().fromJson(data,
                                new TypeToken<BaseBean<DishCreateOrderBean>>() {
                                }.getType());
                        DishCreateOrderBean dishCreateOrderBean = (DishCreateOrderBean) base.getInfo();
                        // A zero code with no info body does nothing: there is no toast and no
                        // payment.
                        if (dishCreateOrderBean != null) {
                            String orderId = dishCreateOrderBean.getOrder_id();
                            if (select_type == 1) {
                                getWechatInfo(orderId);
                            } else {
                                getAlipayInfo(orderId);
                            }
                        }
                    } else {
                        ToastUtil.showShortToast(base.getMessage());
                    }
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

    private JSONObject getJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", HUtils.getToken());
        JSONObject json = new JSONObject();
        // goods_map maps each specification id to its quantity. If two items share an id, put
        // overwrites, so the later quantity replaces the earlier one.
        for (ShopCardSpecificationBean e : list) {
            json.put(e.getGoods_specification_id(), e.getNum());
        }
        jsonObject.put("goods_map", json);
        jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
        // Type 2 orders carry no delivery fields. For the others, the address id sent follows the
        // current mode, using the pickup contact's id for self pickup and the delivery address
        // otherwise.
        if (type != 2) {
            jsonObject.put("delivery_address_id", isSelfPickup ? selfAddressId : addressId);
            jsonObject.put("expected_delivery_time_id", expected_delivery_time_id);
            jsonObject.put("expected_delivery_date", expected_delivery_date);
        }
        return jsonObject;
    }

    /*获取支付宝支付信息*/
    private void getAlipayInfo(String orderId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("order_id", orderId);
            jsonObject.put("app", "2");
            // The response holds the signed order string that setAlipayData hands to PayUtils.
            BstRequestClient.getInstance().postNoFilt(this, "alipay/pay", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String data) {
                    setAlipayData(data);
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

    /*开启支付宝支付*/
    private void setAlipayData(String data) {
        try {
            AlipayBean bean = BstRequestClient.getInstance().getGson().fromJson(data, AlipayBean.class);
            if (bean.getCode() == 0) {
                // PayUtils reports the result later through aliPaySuccess, aliPaySure or
                // aliPayError.
                PayUtils.getInstance().goAlipay(bean.getInfo(), this);
            } else {
                ToastUtil.showShortToast(bean.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*获取微信支付信息*/
    private void getWechatInfo(String orderId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("order_id", orderId);
            jsonObject.put("app", "2");
            // The response carries the fields of a WeChat PayReq, which setWpData copies across
            // one by one.
            BstRequestClient.getInstance().postNoFilt(this, "order/payOrder", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String data) {
                    setWpData(data);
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

    /*开启微信支付*/
    private void setWpData(String data) {

        try {
            weiPayBean bean = BstRequestClient.getInstance().getGson().fromJson(data, weiPayBean.class);
            if (bean.getCode() == 0) {
                String appId = bean.getInfo().getAppid();
                String nonceStr = bean.getInfo().getNoncestr();
                String partnerId = bean.getInfo().getPartnerid();
                String packageValue = bean.getInfo().getPackageX();
                String prepayId = bean.getInfo().getPrepayid();
                // The timestamp is joined with "" to make the string field PayReq expects,
                // whatever type the bean holds.
                String timeStamp = bean.getInfo().getTimestamp() + "";
                String sign = bean.getInfo().getSign();

                PayReq request = new PayReq();
                request.appId = appId;
                request.partnerId = partnerId;
                request.prepayId = prepayId;
                request.nonceStr = nonceStr;
                request.timeStamp = timeStamp;
                request.packageValue = packageValue;
                request.sign = sign;
                // The outcome comes back through the weiPay callbacks. A missing info object
                // throws inside the try and is only printed.
                PayUtils.getInstance().goWeiPay(request);

            } else {
                ToastUtil.showShortToast(bean.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getAddressData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // Loads the member's saved addresses so the first can serve as the default delivery
            // address.
            BstRequestClient.getInstance().postNoFilt(this, "/mall/address/memberAddressList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String data) {
                    setAddressData(data);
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

    private void setAddressData(String data) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(data, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(data, new TypeToken<BaseBean<List<GdAddressBean>>>() {
                }.getType());
                List<GdAddressBean> dataList = (List<GdAddressBean>) baseBean.getInfo();
                if (dataList != null && !dataList.isEmpty()) {

                    // The first entry is taken as the default. It also triggers the canBuy check
                    // through setAddress.
                    GdAddressBean gdAddressBean = dataList.get(0);
                    addressId = gdAddressBean.getId();
                    setAddress(gdAddressBean.getArea_id(), gdAddressBean.getPlace(), gdAddressBean.getAddress(), gdAddressBean.getName(), gdAddressBean.getMobile());
                } else {
                    // With no saved address, addressId stays "", the card shows a prompt in the
                    // hint color, and the canBuy warning is left as it was.
                    tv_address_name.setText("请选择收货地址");
                    tv_address_name.setTextColor(ContextCompat.getColor(this, R.color.color_info_share));
                    tv_user_name.setVisibility(View.GONE);
                    tv_user_phone.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAddress(String areaCode, String place, String address, String name, String mobile) {
        // The place and the address are joined with no separator. The picker path passes "" as
        // address, so only its "address" extra shows.
        tv_address_name.setText(String.format("%s%s", place, address));
        tv_user_name.setText(name);
        tv_user_phone.setText(mobile);
        tv_address_name.setTextColor(ContextCompat.getColor(this, R.color.color_text_black));
        tv_user_name.setVisibility(View.VISIBLE);
        tv_user_phone.setVisibility(View.VISIBLE);
        isOpenMerchant(areaCode);
    }

    /**
     * Asks whether the shop can deliver to the given area code. Code 0 hides the warning and any
     * other code shows it, and onClick blocks city-delivery confirms while it is visible.
     */
    private void isOpenMerchant(String areaCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("delivery_area_code", areaCode);
            jsonObject.put("merchant_id", HUtils.getDishShopId());
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/merchant/canBuy", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String data) {
                    BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(data, BaseBean.class);
                    tv_support_delivery.setVisibility(baseBean.getCode() == 0 ? View.GONE : View.VISIBLE);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            // Unlike the other request builders, a JSON error here is rethrown unchecked instead
            // of being printed.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in beforeSetView, so a destroyed instance no longer
        // receives DishToBuyEvent.
        EventBus.getDefault().unregister(this);
    }

    /*支付成功*/
    private void paySuc() {
        ToastUtil.showShortToast("支付成功");
        // The type-1 event closes this page and any other subscriber that handles it. The recharge
        // event lets listeners refresh, and then the success page opens.
        EventBus.getDefault().post(new DishToBuyEvent(1));
        EventBus.getDefault().post(new ShopCardRechargeEvent());
        DishPurchaseSuccessfulActivity.getInstance(this);
    }

    @Override
    public void weiPaySuccess() {
        paySuc();
    }

    @Override
    public void weiPayError() {
        ToastUtil.showShortToast("支付失败");
        payFail();
    }

    @Override
    public void weiPayCance() {
        ToastUtil.showShortToast("支付取消");
        payFail();

    }

    @Override
    public void weiPayNotSupport() {
        ToastUtil.showShortToast("没有安装微信,或版本太低");
        payFail();

    }

    @Override
    public void aliPaySuccess() {
        paySuc();
    }

    @Override
    public void aliPaySure() {
        // Alipay is still confirming, so this page stays open and shows only a notice.
        ToastUtil.showShortToast("支付确认中");
    }

    @Override
    public void aliPayError() {
        ToastUtil.showShortToast("支付取消");
        payFail();
    }

    private void payFail() {
        // Every failed or cancelled payment leads here. It opens the order list with argument 0
        // and closes this page, where the created order can be found.
        DishOrderListActivity.getInstance(this, 0);
        finish();
    }

    @Override
    protected int getContentViewLayoutID() {
        // Layout that holds every view id looked up in initView.
        return R.layout.activity_shopping_card_confirm_order;
    }
}
