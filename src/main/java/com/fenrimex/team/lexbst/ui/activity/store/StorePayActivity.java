/*
 * Lets a user enter an amount to pay a shop, pick at most one of the shop's coupons, and submit
 * the order. On start, the activity reads the shop from intent extras, then fetches and lists that
 * shop's coupons. Each edit of the amount runs through textWatcher, which clears any chosen
 * coupon, narrows the list with filteCoupon and recomputes the total with useCoupon. Tapping a
 * coupon goes through onItemClick, which ticks or clears it and recomputes the total.
 * goodsTotalPrice, useCouponId, amountWithCoupon and couponAmount are the shared state that
 * commitOrder sends to the server, after which the user moves on to payment or to the order
 * detail.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.AuthorPayActivity;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.activity.modify.adapter.CouponAdapter;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.CouponBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺付款
 */
public class StorePayActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private TextView tv_sure_pay;
    private EditText edt_pay_num;
    /**
     * useCouponId is "" while no coupon is chosen and holds the chosen coupon's id otherwise;
     * shopId comes from the launching intent and is sent with both requests.
     */
    private String shopId, useCouponId = "";
    private CouponAdapter myCouponsAdapter;
    private RecyclerView rv_coupon;
    /**
     * Full coupon list from the fetch; filteCoupon builds the shown subset from it each time, so
     * only the adapter ever holds a filtered list.
     */
    private List<CouponBean> datas;
    /**
     * Coupon last handled by onItemClick; resetDatasStatus sets it back to null.
     */
    private CouponBean useCouponData;
    /**
     * Amount typed by the user, assigned only in filteCoupon from the text watcher; 0 when the
     * field is empty.
     */
    private float goodsTotalPrice;
    private String amountWithCoupon = "0.00";//用户优惠卷优惠后的价格
    private String couponAmount = "0.00";//用户优惠卷价格

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_storepay;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // initView must run before initAdapter and getData, because both use the views it looks up
        // and getData needs shopId from the intent.
        initView();
        initAdapter();
        getData();
    }

    private void initView() {
        String storeName = getIntent().getStringExtra("storeName");
        String storeIcon = getIntent().getStringExtra("storeIcon");
        shopId = getIntent().getStringExtra("shopId");

        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("优惠买单");
        RoundImageView riv_store = findViewById(R.id.riv_store);
        TextView tv_store_name = findViewById(R.id.tv_store_name);
        tv_sure_pay = findViewById(R.id.tv_sure_pay);
        edt_pay_num = findViewById(R.id.edt_pay_num);
        rv_coupon = findViewById(R.id.rv_coupon);
        findViewById(R.id.ll_more).setVisibility(View.INVISIBLE);
        tv_sure_pay.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);

        //限制输入金额
        edt_pay_num.addTextChangedListener(textWatcher);

        //设置数据
        ImageUtil.loadImage(ApplicationUtil.getContext(), storeIcon, riv_store);
        tv_store_name.setText(storeName);

        // The pay button stays disabled until afterTextChanged parses an amount above zero.
        tv_sure_pay.setEnabled(false);
    }

    private void initAdapter() {
        //绘制我的优惠卷
        myCouponsAdapter = new CouponAdapter();
        myCouponsAdapter.setSelect(true);//设置显示单选框效果
        rv_coupon.setLayoutManager(new LinearLayoutManager(this));
        myCouponsAdapter.bindToRecyclerView(rv_coupon);
        myCouponsAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //确认支付
            case R.id.tv_sure_pay:
                commitOrder();
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * 提交订单
     */
    private void commitOrder() {
        // Sends the current totals as a JSON body with an empty signature argument; the callback's
        // finish() closes the progress dialog opened here.
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shop_id", shopId);
            jsonObject.put("amount", amountWithCoupon);//最终价格(不使用优惠卷时,价格不变)
            // goodAmount is sent as the raw float, unlike amount and coupon_amount, which are
            // two-decimal strings.
            jsonObject.put("goodAmount", goodsTotalPrice);//商品价格
            jsonObject.put("use_coupon_id", useCouponId);//优惠券id(若没用则为"")
            jsonObject.put("coupon_amount", couponAmount);//优惠券价格
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/morder/moneySubmit", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // code is compared as a string; any other value shows the server's message
                        // and keeps the user on this screen.
                        if ("0".equals(object.getString("code"))) {
                            JSONObject info = object.getJSONObject("info");
                            String orderId = info.getString("order_id");
                            String amount = info.getString("amount");
                            String title = info.getString("title");
                            // Decides on the locally computed total, not the returned amount: a
                            // total of "0.00", for example when a coupon covers the whole price,
                            // skips payment and opens the order detail, while a larger total goes
                            // to the payment screen with the server's order id, title and amount.
                            if (Float.parseFloat(amountWithCoupon) > 0.01) {
                                Intent intent = new Intent(StorePayActivity.this, AuthorPayActivity.class);
                                intent.putExtra("order_id", orderId);
                                intent.putExtra("title", title);
                                intent.putExtra("amount", amount);
                                intent.putExtra("type", "6");
                                StorePayActivity.this.startActivity(intent);
                            } else {
                                Intent intent = new Intent(StorePayActivity.this, OrderDetailActivity.class);
                                intent.putExtra("orderId", orderId);
                                StorePayActivity.this.startActivity(intent);
                            }
                            // Qualified with StorePayActivity.this because an unqualified finish()
                            // here would call the callback's own finish().
                            StorePayActivity.this.finish();
                        } else {
                            StorePayActivity.this.toast(object.getString("message"));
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
                    closeProgress();
                }
            });
        } catch (Exception e) {
            // Closes the progress dialog if building the JSON or sending the request throws before
            // the callback can do so.
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * 获取店铺优惠券
     */
    private void getData() {
        //店铺可用优惠券
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            // Unlike commitOrder, this request is signed: the TreeMap holds the same fields in
            // sorted key order for JsonEncryption.getMd5Str, while the JSON object carries them as
            // the body.
            TreeMap<String, String> map = new TreeMap<>();
            jsonObject.put("shop_id", shopId);
            jsonObject.put("token", HUtils.getToken());

            map.put("shop_id", shopId);
            map.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/Coupon/youHuiPay", jsonObject.toString(), JsonEncryption.getMd5Str(map), new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    // All parsing is in setData; a failed request only closes the progress dialog,
                    // leaving the list empty.
                    setData(response);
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
     * 加载优惠券
     */
    private void setData(String data) {
        try {
            // Parses twice: first as a plain BaseBean just to read code, then, only on code 0,
            // with the TypeToken so that info becomes a List<CouponBean>.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(data, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(data, new TypeToken<BaseBean<List<CouponBean>>>() {
                }.getType());
                List<CouponBean> coupons = (List) baseBean.getInfo();
                // An empty or missing list hides the list view and leaves datas unset, so
                // filteCoupon later changes nothing in the list.
                if (coupons != null && coupons.size() > 0) {
                    datas = coupons;
                    myCouponsAdapter.setNewData(coupons);
                    rv_coupon.setVisibility(View.VISIBLE);
                } else {
                    myCouponsAdapter.setEmptyView(R.layout.layout_empty_view);
                    rv_coupon.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用优惠券
     *
     * @param useCouponData
     */
    public boolean useCoupon(CouponBean useCouponData) {
        // Recomputes the totals for the given coupon, writes them into amountWithCoupon and
        // couponAmount, and shows the total on the pay button; returns true only when the coupon
        // path completes.
        try {
            // A null coupon or an amount of zero or less means full price: no coupon id and a 0.00
            // discount.
            if (useCouponData == null || goodsTotalPrice <= 0) {
                //未使用优惠券,最后价格为原价
                useCouponId = "";
                couponAmount = "0.00";
                // "#0.00" keeps at least one integer digit and exactly two decimals, e.g. 5.5
                // gives "5.50" and 0.5 gives "0.50".
                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                String p = decimalFormat.format(goodsTotalPrice);
                if (goodsTotalPrice <= 0) {
                    //价格不大于0
                    amountWithCoupon = "0.00";
                    tv_sure_pay.setText("确认支付  ¥" + "0.00");
                    // With nothing to pay, any tick in the list is cleared as well.
                    resetDatasStatus();
                    return false;
                }
                amountWithCoupon = p;
                tv_sure_pay.setText("确认支付  ¥" + p);
                return false;
            }

            // Type "1" takes a fixed sum off, floored at zero: price 50 with discount "10" gives
            // "40.00", and with discount "60" gives "0.00"; couponAmount takes the discount string
            // unchanged.
            if ("1".equals(useCouponData.getType())) {
                //使用优惠券后,价格为使用优惠券后的价格;(人民币)
                amountWithCoupon = new DecimalFormat("#0.00").format(Math.max(0f, goodsTotalPrice - Float.parseFloat(useCouponData.getDiscount())));
                couponAmount = useCouponData.getDiscount();
            } else if ("2".equals(useCouponData.getType())) {
                //折扣券
                float discountedPrice = (float) (goodsTotalPrice * (Float.parseFloat(useCouponData.getDiscount()) * 0.1));
                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                String amountWithCoupon = decimalFormat.format(discountedPrice);
                String couponAmount = decimalFormat.format(goodsTotalPrice - Float.parseFloat(amountWithCoupon));
                this.amountWithCoupon = amountWithCoupon;
                this.couponAmount = couponAmount;
            }
            // Any other type leaves the previous amounts in place but still records this coupon's
            // id and returns true.
            useCouponId = useCouponData.getId();
            tv_sure_pay.setText("确认支付  ¥" + amountWithCoupon);
            return true;
        } catch (Exception e) {
            // A discount that can't be parsed lands here and reports false, which onItemClick
            // turns into a toast.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 重置优惠卷状态
     */
    private void resetDatasStatus() {
        // Clears the chosen coupon and unticks every non-null item now in the adapter, then
        // redraws the list.
        useCouponData = null;
        myCouponsAdapter.getData().stream().forEach(couponBean -> {
            if (couponBean == null) {
                return;
            }
            couponBean.setSelect(false);
        });
        myCouponsAdapter.notifyDataSetChanged();
    }

    /**
     * 根据输入金额筛选可用优惠券
     */
    private void filteCoupon(float price) {
        // Stores the amount even when there are no coupons, since useCoupon and onItemClick read
        // goodsTotalPrice.
        this.goodsTotalPrice = price;
        if (datas != null && datas.size() > 0) {
            List<CouponBean> selectDatas = new ArrayList<>();
            if (price == 0) {
                //筛选所有优惠券;用于取消输入后重置为所有优惠券
                selectDatas.addAll(datas);
            } else {
                datas.stream().forEach(couponBean -> {
                    // Rules by title text: titles with "全场" always pass; titles with "满" pass only
                    // when the amount reaches getAmount(), e.g. amount "100" passes at 100 and
                    // fails at 80; any other title passes.
                    if (couponBean.getTitle().contains("全场")) {
                        //全场可用
                        selectDatas.add(couponBean);
                    } else if (couponBean.getTitle().contains("满")) {
                        //需要达到一定的金额
                        if (price >= Float.parseFloat(couponBean.getAmount())) {
                            selectDatas.add(couponBean);
                        }
                    } else if (couponBean.getTitle().contains("全场") && couponBean.getTitle().contains("满")) {
                        //全场可用;达到一定价格后可用
                        if (price >= Float.parseFloat(couponBean.getAmount())) {
                            selectDatas.add(couponBean);
                        }
                    } else {
                        selectDatas.add(couponBean);
                    }
                });
            }
            // The adapter gets the new subset in both branches, so an empty result also clears the
            // rows before the list is hidden.
            if (selectDatas.size() > 0) {
                //处理数据
                myCouponsAdapter.setNewData(selectDatas);
                rv_coupon.setVisibility(View.VISIBLE);
            } else {
                //显示无数据
                myCouponsAdapter.setNewData(selectDatas);
                myCouponsAdapter.setEmptyView(R.layout.layout_empty_view);
                rv_coupon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the amount field a plain number with at most two decimals, then drives the coupon list
     * and the total from the parsed value.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                String text = s.toString();
                // 如果输入两位小数后继续输入,删除最后保留小数点后面的2位
                if (text.contains(".") && (text.length() - 1 - text.toString().indexOf(".")) > 2) {
                    s = s.toString().subSequence(0, text.toString().indexOf(".") + 3);
                    edt_pay_num.setText(s);
                    edt_pay_num.setSelection(s.length());

                }
                // substring(0) is the whole trimmed text, so this matches only a lone "."; it
                // becomes "0." with the cursor after the dot.
                if (".".equals(s.toString().trim().substring(0))) {
                    //第一位是.的情况
                    s = "0" + s;
                    edt_pay_num.setText(s);
                    edt_pay_num.setSelection(2);
                }
                // A leading 0 followed by anything but a dot is cut back to "0", e.g. "05" becomes
                // "0".
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) { //第一位是0的情况
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edt_pay_num.setText(s.subSequence(0, 1));
                        edt_pay_num.setSelection(1);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable priceEdtStr) {
            try {
                // Works on its own trimmed copy, with the same decimal cut and dot prefix, so the
                // parsed value matches what the field shows.
                String priceStr = priceEdtStr.toString().trim();
                if (priceStr.contains(".") && (priceStr.length() - 1 - priceStr.indexOf(".")) > 2) {
                    priceStr = priceStr.substring(0, priceStr.indexOf(".") + 3);
                }

                if (".".equals(priceStr.substring(0))) {
                    //第一位是.的情况
                    priceStr = "0" + priceStr;
                }
                // An empty field counts as 0, which disables the pay button.
                float price = Float.parseFloat(TextUtils.isEmpty(priceStr) ? "0.00" : priceStr);
                // After the button state, the order is: clear the chosen coupon, filter the list
                // for the new amount, then recompute the total. Because the reset sets
                // useCouponData to null, that last step shows the full price until a coupon is
                // tapped again.
                if (price > 0) {
                    tv_sure_pay.setEnabled(true);
                } else {
                    tv_sure_pay.setEnabled(false);
                }

                //重置优惠卷状态
                resetDatasStatus();
                //根据输入货物金额筛选满足条件的优惠券
                filteCoupon(price);
                //重置确认支付金额
                useCoupon(useCouponData);
            } catch (Exception e) {
                // Text that still isn't a number disables the pay button and leaves the coupons
                // and totals as they were.
                tv_sure_pay.setEnabled(false);
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity, outside views that consume them, hide the keyboard on
        // the down event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a focused view for its window token; with nothing focused, the call is skipped.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Walks every shown coupon, unticking all but the tapped one and toggling that one;
        // goodsTotalPrice decides whether the tapped coupon may be used.
        List<CouponBean> data = myCouponsAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            useCouponData = data.get(i);
            // The threshold test always reads the tapped item, so a too-small amount returns on
            // the first pass with no ticks changed and no redraw, e.g. a "满" coupon with amount
            // "100" tapped at 80.
            if (data.get(position).getTitle().contains("满")) {
                //需要价格达到一定程度
                if (goodsTotalPrice < Float.parseFloat(data.get(position).getAmount())) {
                    toast("此优惠券不可用!");
                    return;
                }
            } else if (data.get(position).getTitle().contains("全场") && data.get(position).getTitle().contains("满")) {
                //核实金额
                if (goodsTotalPrice < Float.parseFloat(data.get(position).getAmount())) {
                    toast("此优惠券不可用!");
                    return;
                }
            }
            if (i == position) {
                //判断当前选中状态
                if (useCouponData.isSelect()) {
                    useCouponData.setSelect(false);
                    useCoupon(null);
                } else if (useCoupon(useCouponData)) {
                    useCouponData.setSelect(true);
                } else {
                    toast("数据异常,使用失败!");
                }
            } else {
                useCouponData.setSelect(false);
            }
        }
        // One redraw after the loop shows all the changed ticks.
        myCouponsAdapter.notifyDataSetChanged();
    }
}
