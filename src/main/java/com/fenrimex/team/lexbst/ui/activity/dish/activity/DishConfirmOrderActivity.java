/*
 * Builds the order confirmation screen for a cart of market goods passed in as JSON, where the
 * user picks city delivery or self pickup, a delivery slot and an address, and then submits the
 * order. beforeSetView parses the goods and fees and builds header and footer views around the
 * goods list. It then starts two separate request chains: the member address list, which runs a
 * canBuy check for the address area, and cart/list followed by deliveryTimeAndPrice, which builds
 * the day and slot menu. Those callbacks and the pickers write shared fields such as addressId,
 * selfPickupId, the slot id and date, deliveryFee and isSelfPickup, which setPriceData and
 * createOrder read. On success the new order goes to DishPaymentOrderActivity and this screen
 * closes.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishConfirmOrderGoodsAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DeliveryMenuBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DeliveryPriceDayBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishCreateOrderBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMarketBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMarketDeliveryBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMarketGoodBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishRefreshMarketEvent;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ServiceTimeBean;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.OnServiceTimeSelectListener;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.SelectServiceTimeView;
import com.fenrimex.team.lexbst.ui.activity.store.GdAddressActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.GdAddressBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DishConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for GdAddressActivity. The first picks a delivery address and the second picks
     * a self-pickup contact. The first writes into addressId and the second into selfPickupId.
     */
    private static final int REQUEST_SELECT_ADDRESS = 10011;
    private static final int REQUEST_SELECT_SELF=10012;
    private TextView tv_service_time, shipping_address,
            tv_receiving_address, tv_order_total, tv_delivery, tv_pack, tv_money_all, tv_shop_name, tv_user_name, tv_user_phone, tv_support_delivery, edt_name, edt_phone;
    /**
     * cl_address is visible in city delivery mode and cl_self_pickup in self pickup mode; the
     * radio group listener swaps them.
     */
    private View cl_address,cl_self_pickup;
    private CircleImageView civ_shop;
    private RadioButton rb_city_delivery;
    //配送时间菜单
    private List<DeliveryMenuBean> menuBeans = new ArrayList<>();
    private RadioGroup rg_type;
    private DishConfirmOrderGoodsAdapter orderAdapter;
    /**
     * Cart lines parsed from the goods extra; setData and setPriceData both iterate it, so it has
     * to be set before setData runs.
     */
    private List<DishMarketGoodBean> goodList;
    /**
     * Filled once in setData: cartId holds each line's id and is sent as cart_goods_id_list, while
     * goodId holds each mall_goods_id and goes out in DishRefreshMarketEvent after a successful
     * order.
     */
    private List<String> cartId = new ArrayList<>();
    private List<String> goodId = new ArrayList<>();
    /**
     * expected_delivery_date stays "" unless a slot on a day other than today is chosen, so
     * "expected_delivery_date" is sent empty for today's slots.
     */
    private String addressId, expected_delivery_time_id, expected_delivery_date = "";
    private String selfPickupId;
    //选择运送时间Dialog
    private SelectServiceTimeView timeView;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar numbers Sunday as 1; Monday (2)
     * maps to index 1, 周一.
     */
    String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, DishConfirmOrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts as the delivery_fee extra. While the goods total is below the free-shipping amount,
     * the price of the default or chosen slot replaces it. setPriceData treats an empty value as
     * zero.
     */
    private String deliveryFee;
    private String packageFee;
    //免配送费金额
    private final BigDecimal freeShipping = getDoubleDecimal(HUtils.getFreeShipping());
    /**
     * Sign of comparing the goods total with freeShipping (the HUtils free-shipping amount at two
     * decimals), set once in setData. Negative means the total is below the threshold, so slot
     * prices overwrite deliveryFee; e.g. a 18.00 total against 30.00 gives -1, while 30.00 or more
     * keeps the extra's fee.
     */
    private int compare = -1;

    /**
     * Set by the radio group. When true, setPriceData zeroes the delivery and package fees, and
     * createOrder checks the pickup name and phone instead of the address and slot.
     */
    private boolean isSelfPickup = false;

    /**
     * Order matters here: goodList must be parsed before setData, and initView must build the
     * adapter and the header and footer views that setData and both request callbacks write into.
     * The address and slot requests started here answer asynchronously, in no fixed order.
     */
    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        String goods = getIntent().getStringExtra("goods");
        deliveryFee = getIntent().getStringExtra("delivery_fee");
        packageFee = getIntent().getStringExtra("package_fee");
        goodList = BstRequestClient.getInstance().getGson().fromJson(goods, new TypeToken<List<DishMarketGoodBean>>() {
        }.getType());
        initView();
        getAddressData();
        setData();
        getMarketCat();
    }

    /**
     * Creates the slot dialog once, on the first successful slot load, without showing it. Its
     * listener shows the chosen day and time and keeps the slot id. It stores the date only for a
     * choice not labelled 今天; e.g. a 明天 slot stores its date, while a 今天 slot clears it to "".
     */
    private void initDialog() {
        timeView = new SelectServiceTimeView(this);
        timeView.setOnServiceTimeSelectListener(new OnServiceTimeSelectListener() {
            @Override
            public void onSelect(String data, String today_tomorrow, String date, ServiceTimeBean timeBean) {
                // The label joins the day word, the date and the slot time, e.g. 明天, a date and
                // "10:00-11:00".
                tv_service_time.setText(String.format("%s %s%s", today_tomorrow, date, timeBean.getTime()));
                if (!TextUtils.isEmpty(today_tomorrow) && !TextUtils.equals(today_tomorrow, "今天")) {
                    expected_delivery_date = data;
                } else {
                    expected_delivery_date = "";
                }
                expected_delivery_time_id = timeBean.getId();
                // A slot price replaces deliveryFee only while the goods total is below the
                // free-shipping amount; otherwise the fee from the extra stays.
                if (compare < 0) {
                    deliveryFee = timeBean.getPrice();
                }
                setPriceData();
            }
        });
    }


    /**
     * The header and footer are inflated here and attached to the adapter, so their view fields
     * exist before setData and the callbacks fill them.
     */
    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("确认订单");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        RecyclerView rv_goods = findViewById(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new DishConfirmOrderGoodsAdapter();
        orderAdapter.setHeaderView(getHeadView());
        orderAdapter.setFooterView(getFootView());
        orderAdapter.bindToRecyclerView(rv_goods);

        findViewById(R.id.tv_confirm).setOnClickListener(this);
        tv_money_all = findViewById(R.id.tv_money_all);
    }

    /**
     * City delivery is checked before the change listener is attached, so that initial check does
     * not run the listener and isSelfPickup keeps its false default.
     */
    private View getHeadView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_dish_confirm_order_head, null);
        tv_service_time = headView.findViewById(R.id.tv_service_time);
        tv_service_time.setOnClickListener(this);
        shipping_address = headView.findViewById(R.id.shipping_address);
        tv_receiving_address = headView.findViewById(R.id.tv_receiving_address);
        tv_user_name = headView.findViewById(R.id.tv_user_name);
        tv_user_phone = headView.findViewById(R.id.tv_user_phone);
        cl_address = headView.findViewById(R.id.cl_address);
        cl_address.setOnClickListener(this);

        civ_shop = headView.findViewById(R.id.civ_shop);
        tv_shop_name = headView.findViewById(R.id.tv_shop_name);
        tv_support_delivery = headView.findViewById(R.id.tv_support_delivery);
        rg_type = headView.findViewById(R.id.rg_type);
        rb_city_delivery = headView.findViewById(R.id.rb_city_delivery);
        rb_city_delivery.setChecked(true);
        cl_self_pickup = headView.findViewById(R.id.cl_self_pickup);
        cl_self_pickup.setOnClickListener(this);
        edt_name = headView.findViewById(R.id.edt_name);
        edt_phone = headView.findViewById(R.id.edt_phone);
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Switching mode only swaps the visible block and recalculates prices; the chosen
            // address, pickup contact and slot are kept.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_city_delivery) {
                    //同城配送
                    cl_address.setVisibility(View.VISIBLE);
                    cl_self_pickup.setVisibility(View.GONE);
                    isSelfPickup = false;
                } else {
                    //自提
                    cl_address.setVisibility(View.GONE);
                    cl_self_pickup.setVisibility(View.VISIBLE);
                    isSelfPickup = true;
                }
                setPriceData();
            }
        });
        return headView;
    }

    private View getFootView() {
        View footView = LayoutInflater.from(this).inflate(R.layout.layout_dish_confirm_order_foot, null);
        tv_order_total = footView.findViewById(R.id.tv_order_total);
        tv_delivery = footView.findViewById(R.id.tv_delivery);
        tv_pack = footView.findViewById(R.id.tv_pack);
        return footView;
    }

    /**
     * Feeds the adapter, collects the cart and goods ids, and sums amount times price to set
     * compare once. For example, lines of 2 × 3.50 and 1 × 10.00 give 17.00.
     */
    private void setData() {
        orderAdapter.setNewData(goodList);
        BigDecimal total = getDoubleDecimal("0");
        for (DishMarketGoodBean bean : goodList) {
            cartId.add(bean.getId());
            goodId.add(bean.getMall_goods_id());
            total = total.add(new BigDecimal(String.valueOf(bean.getAmount())).multiply(getDoubleDecimal(bean.getPrice())));
        }
        ImageUtil.loadImageMemory(this, HUtils.getDishShopAvatar(), civ_shop);
        tv_shop_name.setText(HUtils.getDishShopName());
        shipping_address.setText(String.format("自提点：%s",HUtils.getDishShopAddress()));
        compare = total.compareTo(freeShipping);
        setPriceData();
    }

    /**
     * Recomputes the goods total from goodList and adds the delivery and package fees. Each fee
     * counts as 0.00 when it is empty or self pickup is on. E.g. 17.00 of goods, deliveryFee "5"
     * and packageFee "1.5" show 5.00, 1.50 and 23.50; in self pickup the total shows 17.00. It
     * runs after every change of mode, slot or fee.
     */
    public void setPriceData() {
        //商品总额
        BigDecimal total = getDoubleDecimal("0");
        for (DishMarketGoodBean bean : goodList) {
            total = total.add(new BigDecimal(String.valueOf(bean.getAmount())).multiply(getDoubleDecimal(bean.getPrice())));
        }
        tv_order_total.setText(String.format("%s", total.toString()));
        BigDecimal deliveryPrice = TextUtils.isEmpty(deliveryFee) || isSelfPickup ? getDoubleDecimal("0") : getDoubleDecimal(deliveryFee);
        BigDecimal packagePrice = getDoubleDecimal(TextUtils.isEmpty(packageFee) || isSelfPickup ? "0" : packageFee);
        BigDecimal money = total.add(deliveryPrice).add(packagePrice);

        tv_delivery.setText(String.format("%s", deliveryPrice.toString()));
        tv_pack.setText(String.format("%s", packagePrice.toString()));
        tv_money_all.setText(String.format("%s", money.toString()));
    }

    /**
     * Parses a decimal string and rounds it half-up to two places: "3.456" becomes 3.46 and "0"
     * becomes 0.00. A non-numeric string throws NumberFormatException.
     */
    private BigDecimal getDoubleDecimal(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * A tap on the service time row refetches both slot endpoints instead of reopening the dialog
     * directly; the dialog is shown at the end of deliveryTimeAndPrice once timeView exists. Both
     * pickers open GdAddressActivity, told apart by the self extra and the request code.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.tv_confirm) {
            createOrder();
        } else if (v.getId() == R.id.tv_service_time) {
            getMarketCat();
        } else if (v.getId() == R.id.cl_address) {
            startActivityForResult(new Intent(this, GdAddressActivity.class), REQUEST_SELECT_ADDRESS);
        }else if (v.getId()==R.id.cl_self_pickup){
            Intent intent=new Intent(this,GdAddressActivity.class);
            intent.putExtra("self",true);
            startActivityForResult(intent,REQUEST_SELECT_SELF);
        }
    }

    /**
     * Cancelled results are ignored, so earlier choices stay. A delivery address result reuses
     * setAddress, passing the returned address as the place with an empty detail, which also
     * reruns the canBuy check for its area.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SELECT_ADDRESS) {
            if (data != null) {
                addressId = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                String phone = data.getStringExtra("mobile");
                String address = data.getStringExtra("address");
                String areaId = data.getStringExtra("area_id");
                setAddress(areaId, address, "", name, phone);
            }
        }else if (requestCode==REQUEST_SELECT_SELF){
            if (data!=null){
                // The self-pickup pick is kept apart from addressId. It is sent as
                // "delivery_address_id" only when self pickup is chosen.
                selfPickupId = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                String phone = data.getStringExtra("mobile");
                edt_name.setText(name);
                edt_phone.setText(phone);
            }
        }
    }

    //获取配送方式和时间
    private void getMarketCat() {
        // First step of the slot chain: reads today's slot list from the cart endpoint and passes
        // it on. A missing or empty list becomes an empty list, so the later days are still built.
        // A nonzero code or a parse error ends the chain with no message.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/cart/list", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<DishMarketBean> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<DishMarketBean>>() {
                            }.getType());
                            DishMarketBean marketBean = bean.getInfo();
                            List<DeliveryPriceDayBean> todayList = marketBean != null && marketBean.getDelivery_price_list() != null && !marketBean.getDelivery_price_list().isEmpty() ? marketBean.getDelivery_price_list() : new ArrayList<>();
                            deliveryTimeAndPrice(todayList);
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

    //获取配送时间数据和配送价格
    private void deliveryTimeAndPrice(List<DeliveryPriceDayBean> todayList) {
        // Builds menuBeans with one DeliveryMenuBean per day, each holding its ServiceTimeBean
        // slots, from todayList plus the days this endpoint returns. On the first run it sets
        // today's first slot as the default and creates the dialog. On later runs, started by a
        // tap, it hands the menu to the dialog and shows it.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/setting/deliveryTimeAndPrice", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<List<DeliveryPriceDayBean>> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<DeliveryPriceDayBean>>>() {
                            }.getType());
                            List<DeliveryPriceDayBean> list = bean.getInfo();
                            if (list != null && !list.isEmpty()) {
                                //配送时间
                                menuBeans.clear();
                                // The first day entry of this response is dropped; the today entry
                                // is built from todayList instead.
                                list.remove(0);
                                DeliveryMenuBean deliveryMenuBean = new DeliveryMenuBean();
                                //当前时间
                                Calendar calendar = Calendar.getInstance();
                                // now_time ends up as today's midnight: the current time is
                                // formatted as yyyy-MM-dd and parsed back. Later days are offsets
                                // from it.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM月dd日", Locale.CHINA);
                                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm", Locale.CHINA);
                                String now_date = simpleDateFormat.format(calendar.getTime());
                                Date today = simpleDateFormat.parse(now_date);
                                long now_time = calendar.getTimeInMillis();
                                if (today != null) {
                                    now_time = today.getTime();
                                }
                                //今天
                                if (!todayList.isEmpty()) {
                                    // Today's first slot is shown as the soonest delivery, with
                                    // its time as an estimate. It becomes the default only while
                                    // timeView is null, so a later refetch does not undo the
                                    // user's choice.
                                    List<DishMarketDeliveryBean> beanList = todayList.get(0).getData_list();
                                    if (beanList != null && !beanList.isEmpty()) {
                                        List<ServiceTimeBean> times = new ArrayList<>();
                                        DishMarketDeliveryBean dishMarketDeliveryBean = beanList.get(0);
                                        String showTime = String.format("尽快送达（大约%s)", dishMarketDeliveryBean.getTime());
                                        if (timeView == null) {
                                            expected_delivery_time_id = dishMarketDeliveryBean.getId();
                                            tv_service_time.setText(showTime);
                                            if (compare < 0) {
                                                deliveryFee = dishMarketDeliveryBean.getPrice();
                                            }
                                            setPriceData();
                                        }
                                        deliveryMenuBean.setDate(now_date);
                                        deliveryMenuBean.setSelect(false);
                                        deliveryMenuBean.setFormat_date("今天");
                                        deliveryMenuBean.setWeek(weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
                                        ServiceTimeBean serviceTimeBean = new ServiceTimeBean();
                                        serviceTimeBean.setId(dishMarketDeliveryBean.getId());
                                        serviceTimeBean.setPrice(dishMarketDeliveryBean.getPrice());
                                        serviceTimeBean.setTime(showTime);
                                        serviceTimeBean.setSelect(false);
                                        times.add(serviceTimeBean);
                                        if (beanList.size() > 1) {
                                            //有其他的配送时间 删除尽快送达
                                            beanList.remove(0);
                                            // The remaining today slots become one-hour windows:
                                            // "09:00" parses as HH:mm and the label ends one hour
                                            // later, giving "09:00-10:00". beanList.remove(0)
                                            // changes the list from this response only, because
                                            // each tap fetches a new one.
                                            for (DishMarketDeliveryBean dishMarketDeliveryBean1 : beanList) {
                                                ServiceTimeBean timeBean1 = new ServiceTimeBean();
                                                timeBean1.setId(dishMarketDeliveryBean1.getId());
                                                timeBean1.setPrice(dishMarketDeliveryBean1.getPrice());
                                                Date start_date = simpleDateFormat2.parse(dishMarketDeliveryBean1.getTime());
                                                if (start_date == null) {
                                                    continue;
                                                }
                                                long start_time = start_date.getTime();
                                                long end_time = start_time + 60 * 60 * 1000;
                                                String start = dishMarketDeliveryBean1.getTime();
                                                String end = simpleDateFormat2.format(new Date(end_time));
                                                timeBean1.setTime(start + "-" + end);
                                                times.add(timeBean1);
                                            }
                                        }
                                        deliveryMenuBean.setList(times);
                                        menuBeans.add(deliveryMenuBean);
                                    } else {
                                        if (timeView == null) {
                                            tv_service_time.setText("请选择送达时间");
                                        }
                                    }
                                } else {
                                    if (timeView == null) {
                                        tv_service_time.setText("请选择送达时间");
                                    }
                                }
                                //明天 后天有数据
                                for (DeliveryPriceDayBean bean1 : list) {
                                    // getDay counts today as 1, so day 2 is now_time plus 24 hours
                                    // and is labelled 明天. Day 3 adds 48 hours and is labelled 后天.
                                    // Any later day is labelled with its MM月dd日 date.
                                    DeliveryMenuBean deliveryMenuBean1 = new DeliveryMenuBean();
                                    Date day = new Date(now_time + (bean1.getDay() - 1) * 24 * 60 * 60 * 1000L);
                                    calendar.setTime(day);
                                    String dayTime = simpleDateFormat.format(day);
                                    deliveryMenuBean1.setDate(dayTime);
                                    deliveryMenuBean1.setWeek(weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
                                    deliveryMenuBean1.setFormat_date(
                                            bean1.getDay() == 2 ? "明天" :
                                                    (bean1.getDay() == 3 ? "后天" : simpleDateFormat1.format(day)));
                                    //获取时间对象的集合
                                    List<DishMarketDeliveryBean> beanList = bean1.getData_list();
                                    // A day with no slots still gets a menu entry, but no slot
                                    // list is set on it.
                                    if (beanList != null && !beanList.isEmpty()) {//如果时间为空则不设置时间列表
                                        List<ServiceTimeBean> times = new ArrayList<>();
                                        for (DishMarketDeliveryBean dishMarketDeliveryBean : beanList) {
                                            ServiceTimeBean serviceTimeBean = new ServiceTimeBean();
                                            serviceTimeBean.setId(dishMarketDeliveryBean.getId());
                                            serviceTimeBean.setPrice(dishMarketDeliveryBean.getPrice());
                                            Date start_date = simpleDateFormat2.parse(dishMarketDeliveryBean.getTime());
                                            if (start_date == null) {
                                                continue;
                                            }
                                            long start_time = start_date.getTime();
                                            long end_time = start_time + 60 * 60 * 1000;
                                            String start = dishMarketDeliveryBean.getTime();
                                            String end = simpleDateFormat2.format(new Date(end_time));
                                            serviceTimeBean.setTime(start + "-" + end);
                                            times.add(serviceTimeBean);
                                        }
                                        deliveryMenuBean1.setList(times);
                                    }
                                    menuBeans.add(deliveryMenuBean1);
                                }
                                // A null timeView marks the first load; initDialog runs only after
                                // the default slot above has been set.
                                if (timeView == null) {
                                    initDialog();
                                } else {
                                    timeView.setTimeData(menuBeans);
                                    timeView.show();
                                }
                            }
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

    /**
     * The checks differ by mode. City delivery needs an address, a shop that delivers there
     * (tv_support_delivery hidden) and a slot id. Self pickup needs a non-empty name and phone,
     * and their hints serve as the messages. The first failing check shows a toast and returns
     * before any request is sent.
     */
    private void createOrder() {
        try {
            //自提和同城配送 必填校验不同
            if (!isSelfPickup&&addressId == null) {
                ToastUtil.showShortToast("请选择收货地址");
                return;
            }
            if (!isSelfPickup&& tv_support_delivery.getVisibility() == View.VISIBLE) {
                ToastUtil.showShortToast(tv_support_delivery.getText().toString());
                return;
            }
            if (!isSelfPickup&&TextUtils.isEmpty(expected_delivery_time_id)) {
                ToastUtil.showShortToast("请选择送达时间");
                return;
            }
            if (isSelfPickup&&TextUtils.isEmpty(edt_name.getText().toString())) {
                ToastUtil.showShortToast(edt_name.getHint().toString());
                return;
            }
            if (isSelfPickup&&TextUtils.isEmpty(edt_phone.getText().toString())) {
                ToastUtil.showShortToast(edt_phone.getHint().toString());
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("cart_goods_id_list", new JSONArray(cartId));
            jsonObject.put("delivery_address_id", isSelfPickup ? selfPickupId : addressId);
            // The slot id and date are sent in both modes; JSONObject.put removes the key when the
            // value is null, so an unset slot id leaves the key out.
            jsonObject.put("expected_delivery_time_id", expected_delivery_time_id);
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            jsonObject.put("expected_delivery_date", expected_delivery_date);
            BstRequestClient.getInstance().postNoFilt(this, "fxc/cart/order", jsonObject.toString(), "", new RequestCallBack() {
                // On code 0, DishRefreshMarketEvent tells listeners which goods were ordered, the
                // payment screen opens with the new order's id, number and total fee, and this
                // screen finishes. Any other code shows the server message.
                @Override
                public void onResponse(String response) {
                    BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                    if (bean.getCode() == 0) {
                        BaseBean<DishCreateOrderBean> orderBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<DishCreateOrderBean>>() {
                        }.getType());
                        DishCreateOrderBean orderBean1 = orderBean.getInfo();
                        EventBus.getDefault().post(new DishRefreshMarketEvent(1, goodId));
                        DishPaymentOrderActivity.getInstance(DishConfirmOrderActivity.this, orderBean1.getOrder_id(), orderBean1.getOrder_number(), orderBean1.getTotal_fee());
                        DishConfirmOrderActivity.this.finish();
                    } else {
                        ToastUtil.showShortToast(bean.getMessage());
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


    /**
     * Fetches the member's saved addresses; setAddressData takes the first one as the default
     * delivery address.
     */
    private void getAddressData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "/mall/address/memberAddressList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setAddressData(response);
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

    /**
     * With no saved address, the row shows a prompt in the hint colour and hides the name and
     * phone, and createOrder asks for an address while addressId stays null. Otherwise the first
     * entry sets addressId and fills the row.
     */
    private void setAddressData(String response) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<List<GdAddressBean>> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<GdAddressBean>>>() {
                }.getType());
                List<GdAddressBean> list = bean.getInfo();
                if (list == null || list.isEmpty()) {
                    tv_receiving_address.setText("请选择收货地址");
                    tv_receiving_address.setTextColor(ContextCompat.getColor(this, R.color.color_info_share));
                    tv_user_name.setVisibility(View.GONE);
                    tv_user_phone.setVisibility(View.GONE);
                    return;
                }
                GdAddressBean addressBean = list.get(0);
                addressId = addressBean.getId();
                setAddress(addressBean.getArea_id(), addressBean.getPlace(), addressBean.getAddress(), addressBean.getName(), addressBean.getMobile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins place and address with no separator, restores the normal text colour and shows the
     * name and phone, then checks delivery support for areaId.
     */
    private void setAddress(String areaId, String place, String address, String name, String phone) {
        tv_receiving_address.setText(String.format("%s%s", place, address));
        tv_user_name.setText(name);
        tv_user_phone.setText(phone);
        tv_receiving_address.setTextColor(ContextCompat.getColor(this, R.color.color_text_black));
        tv_user_name.setVisibility(View.VISIBLE);
        tv_user_phone.setVisibility(View.VISIBLE);
        isOpenMerchant(areaId);
    }

    //判断商家店铺是否支持同城配送
    private void isOpenMerchant(String areaId) {
        // Asks canBuy whether the current shop delivers to the address area. Code 0 hides
        // tv_support_delivery and any other code shows it; createOrder then blocks city delivery
        // with that label's text. Until a response arrives, the label keeps its current
        // visibility. A JSONException while building the body is rethrown as a RuntimeException.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("delivery_area_code", areaId);
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            jsonObject.put("merchant_id", HUtils.getDishShopId());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/merchant/canBuy", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                    tv_support_delivery.setVisibility(bean.getCode() == 0 ? View.GONE : View.VISIBLE);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_confirm_order;
    }
}
