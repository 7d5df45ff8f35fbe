/*
 * Shows the user-side detail of one table's shopping cart, named by the cart_id intent extra, and
 * lets the user apply a coupon and pay. beforeSetView wires the views, adapter and coupon dialog,
 * then getData posts the cart id. setData parses the reply into deskUserDeskDetailBean and fills
 * shopId, table_id, mOrderId and the price fields that later requests read. While the cart has no
 * order (order id "0"), it requests the coupons that apply; a chosen coupon goes through useCoupon
 * and calculatePrice, which rewrite finalPrice_pay, coupon_amount and useCouponId. Paying either
 * submits the cart to create an order (toPay) or opens the payment screen for the existing order
 * (pay), and an OK result from that screen is passed back to the caller.
 */
package com.fenrimex.team.lexbst.ui.activity.desk.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.PayOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.desk.user.bean.DeskUserDeskDetailBean;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.CouponBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.SureOrderCouponDialog;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 台桌用户方支付订单详情
 */

public class DeskUserDeskDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Goods list adapter; it shows at most three rows until the spread button expands it.
     */
    private GoodsAdapter goodsAdapter;
    private RecyclerView goods_recycle;
    private ImageView desk_store_orderdetail_goods_spread;

    private TextView order_num;
    private TextView order_time;
    private TextView desk_num;
    private TextView origin_price;
    /**
     * Discount line, shown as "－ ¥" plus an amount; set from the detail's coupon money and later
     * from a successful couponAmount reply.
     */
    public TextView coupon_user_tv;
    private TextView order_intru;
    private LinearLayout order_intru_ll;

    private ImageView order_status;

    private ProgressBar reqing_coupon;
    private NestedScrollView deskdetail_content;
    private LinearLayout bottom_view;
    private LinearLayout desk_add_vete;
    private FrameLayout fact_price_fl;
    private TextView fact_price;
    private RelativeLayout coupon_rl;
    private ImageView coupon_iv;
    /**
     * Store id from the detail reply; empty until setData runs, and sent with the coupon, price
     * and submit requests.
     */
    private String shopId = "";
    /**
     * Passed to DeskUserPlaceActivity as tableId; null until the detail loads.
     */
    private String table_id;
    /**
     * True once the coupon request got any response, whatever its code; decides whether tapping
     * the coupon row opens the dialog or retries the request.
     */
    private boolean reqCouponSuc = false;




    private String cart_id;
    /**
     * Intent extra; only the value "1" makes the add button open DeskUserPlaceActivity, and any
     * other value makes it close this screen.
     */
    private String noUserPlace;

    /**
     * Last parsed detail reply; stays null until the first response arrives, which the coupon row
     * checks before it retries.
     */
    private DeskUserDeskDetailBean deskUserDeskDetailBean;

    /**
     * Reads the extras first, because getData posts cart_id. initView must run before initAdapter,
     * which binds to goods_recycle, and initDialog must run before getData, because the coupon
     * reply is handed to the dialog. getData is asynchronous, so the views stay unfilled until its
     * reply arrives.
     */
    @Override
    protected void beforeSetView() {
        cart_id = getIntent().getStringExtra("cart_id");
        noUserPlace = getIntent().getStringExtra("noUserPlace");
        initView();
        initAdapter();
        initDialog();
        getData();
    }

    /**
     * Receives the coupon reply through setCouponData; created once in initDialog.
     */
    private SureOrderCouponDialog sureOrderCouponDialog;

    private void initDialog() {
        sureOrderCouponDialog = new SureOrderCouponDialog(this);
    }

    /**
     * Looks up every view this screen updates and routes clicks on back, add, pay, coupon row and
     * spread button to onClick. It must run before any reply arrives, because setData writes into
     * these fields.
     */
    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("台桌详情");

        order_num = findViewById(R.id.order_num);
        order_time = findViewById(R.id.order_time);
        desk_num = findViewById(R.id.desk_num);
        order_status = findViewById(R.id.order_status);

        goods_recycle = findViewById(R.id.goods_recycle);
        desk_store_orderdetail_goods_spread = findViewById(R.id.desk_store_orderdetail_goods_spread);

        origin_price = findViewById(R.id.origin_price);
        coupon_user_tv = findViewById(R.id.coupon_price);
        order_intru = findViewById(R.id.order_intru);
        order_intru_ll = findViewById(R.id.order_intru_ll);
        reqing_coupon = findViewById(R.id.reqing_coupon);

        deskdetail_content = findViewById(R.id.deskdetail_content);
        bottom_view = findViewById(R.id.bottom_view);
        desk_add_vete = findViewById(R.id.desk_add_vete);
        fact_price_fl = findViewById(R.id.fact_price_fl);
        fact_price = findViewById(R.id.fact_price);
        coupon_rl = findViewById(R.id.coupon_rl);
        coupon_iv = findViewById(R.id.coupon_iv);

        findViewById(R.id.ll_back).setOnClickListener(this);
        desk_add_vete.setOnClickListener(this);
        findViewById(R.id.to_pay).setOnClickListener(this);
        coupon_rl.setOnClickListener(this);
        desk_store_orderdetail_goods_spread.setOnClickListener(this);

    }

    /**
     * The layout manager has scrolling switched off and the list size is declared fixed;
     * bindToRecyclerView attaches the adapter, which later receives goods through setNewData.
     */
    private void initAdapter() {
        goodsAdapter = new GoodsAdapter();
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(this);
        customLinearLayoutManager.setScrollEnabled(false);
        goods_recycle.setLayoutManager(customLinearLayoutManager);
        goods_recycle.setHasFixedSize(true);
        goodsAdapter.bindToRecyclerView(goods_recycle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.desk_add_vete:
                // Only when the intent said "1" is the placement screen opened, carrying the
                // table, shop and cart ids from the detail; otherwise the user is simply sent
                // back.
                if ("1".equals(noUserPlace)) {
                    Intent intent = new Intent(this, DeskUserPlaceActivity.class);
                    intent.putExtra("tableId", table_id);
                    intent.putExtra("shopId", shopId);
                    intent.putExtra("cart_id", cart_id);
                    startActivity(intent);
                } else {
                    finish();
                }
                break;
            case R.id.to_pay:
                // Order id "0" means no order exists yet, so the cart is submitted first; any
                // other id already names an order and goes straight to payment.
                if ("0".equals(mOrderId)) {
                    toPay();
                } else {
                    pay();
                }

                break;
            case R.id.coupon_rl:
                // After a coupon reply the dialog is shown, and the null branch rebuilds it with
                // the cached reply in couponDatas. Without a reply, a tap retries: the whole
                // detail if it never loaded, otherwise only the coupon request for its goods.
                if (reqCouponSuc) {
                    if (sureOrderCouponDialog == null) {
                        sureOrderCouponDialog = new SureOrderCouponDialog(this);
                        sureOrderCouponDialog.setCouponData(couponDatas);
                    }
                    sureOrderCouponDialog.show();
                } else {
                    if (deskUserDeskDetailBean == null) {
                        getData();
                    } else {
                        getCouponData(deskUserDeskDetailBean.getInfo().getList());
                    }
                }
                break;
            case R.id.desk_store_orderdetail_goods_spread:
                // getItemCount reports at most three while collapsed, so a count above three means
                // the list is expanded and gets collapsed; otherwise it expands. With three or
                // fewer goods, setData hides this button.
                if (goodsAdapter.getItemCount() > 3) {
                    goodsAdapter.showAll(false);
                } else {
                    goodsAdapter.showAll(true);
                }
                break;
        }
    }

    /**
     * Pays an order that already exists: sends finalPrice_pay and mOrderId with type "8" and waits
     * for the result under REQ_PAY, which onActivityResult handles.
     */
    private void pay() {

        Intent intent = new Intent(DeskUserDeskDetailActivity.this, PayOrderActivity.class);
        intent.putExtra("amount", finalPrice_pay);
        intent.putExtra("orderId", mOrderId);
        intent.putExtra("title", "购买商品");
        intent.putExtra("type", "8");
        startActivityForResult(intent, REQ_PAY);

    }

    /**
     * Submits the cart to create an order. It sends the current payable amount, the coupon
     * discount and id set by calculatePrice (or their defaults "0.00" and "" when no coupon was
     * applied), and shopId from the detail. The progress dialog closes in the finish callback.
     */
    private void toPay() {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cart_id", cart_id);
            jsonObject.put("amount", finalPrice_pay);
            jsonObject.put("coupon_amount", coupon_amount);
            jsonObject.put("use_coupon_id", useCouponId);
            jsonObject.put("delivery_fee", "");
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("shop_id", shopId);
            BstRequestClient.getInstance().postNoFilt(this, "mall/morder/cartSubmit", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // On code "0", the server's own order id, amount and title open the
                        // payment screen as type "7", and this screen closes. Other codes show the
                        // server message, and a reply that fails to parse is only logged.
                        if ("0".equals(jsonObject.getString("code"))) {
                            JSONObject info = jsonObject.getJSONObject("info");
                            String order_id = info.getString("order_id");
                            String amount = info.getString("amount");
                            String title = info.getString("title");

                            Intent intent = new Intent(DeskUserDeskDetailActivity.this, PayOrderActivity.class);
                            intent.putExtra("amount", amount);
                            intent.putExtra("orderId", order_id);
                            intent.putExtra("title", title);
                            intent.putExtra("type", "7");
                            startActivity(intent);
                            DeskUserDeskDetailActivity.this.finish();
                        } else {
                            toast(jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the cart detail for cart_id; the reply goes to setData and the progress dialog closes
     * in finish. Failures are ignored, so the screen stays unfilled.
     */
    private void getData() {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cart_id", cart_id);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/ShoppingCart/detail", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the detail with the client's Gson and fills the screen only when code is "0". Any
     * exception, such as a missing info object, is logged and stops the fill partway.
     */
    private void setData(String response) {

        try {
            deskUserDeskDetailBean = BstRequestClient.getInstance().getGson().fromJson(response, DeskUserDeskDetailBean.class);
            if ("0".equals(deskUserDeskDetailBean.getCode())) {
                deskdetail_content.setVisibility(View.VISIBLE);
                shopId = deskUserDeskDetailBean.getInfo().getShop_id();
                table_id = deskUserDeskDetailBean.getInfo().getTable_id();
                // Status "0" sets the killordered image and hides the order number, bottom bar and
                // paid amount. "1" shows the bottom bar, and "2" sets the payed image and shows
                // order_sn and real_amount. Any other value leaves these views as they were.
                if ("0".equals(deskUserDeskDetailBean.getInfo().getStatus())) {
                    order_status.setImageResource(R.drawable.desk_store_orderdetail_goods_killordered);
                    order_num.setVisibility(View.GONE);
                    bottom_view.setVisibility(View.GONE);
                    fact_price_fl.setVisibility(View.GONE);
                } else if ("1".equals(deskUserDeskDetailBean.getInfo().getStatus())) {
                    bottom_view.setVisibility(View.VISIBLE);
                    order_num.setVisibility(View.GONE);
                    fact_price_fl.setVisibility(View.GONE);

                } else if ("2".equals(deskUserDeskDetailBean.getInfo().getStatus())) {
                    order_status.setImageResource(R.drawable.desk_user_orderdetail_goods_payed);
                    order_num.setText("订单单号:  " + deskUserDeskDetailBean.getInfo().getOrder_sn());
                    order_num.setVisibility(View.VISIBLE);
                    bottom_view.setVisibility(View.GONE);
                    fact_price_fl.setVisibility(View.VISIBLE);
                    fact_price.setText("¥" + deskUserDeskDetailBean.getInfo().getReal_amount());
                }

                // Kept for onClick, which picks toPay or pay depending on whether this is "0".
                mOrderId = deskUserDeskDetailBean.getInfo().getOrder_id();

                // Only a cart without an order ("0") can add goods and pick a coupon, so only then
                // is the coupon row enabled and the coupon request started. This runs after shopId
                // is set, because getCouponData sends it.
                if ("0".equals(deskUserDeskDetailBean.getInfo().getOrder_id())) {
                    desk_add_vete.setVisibility(View.VISIBLE);
                    coupon_rl.setEnabled(true);
                    coupon_iv.setVisibility(View.VISIBLE);
                    getCouponData(deskUserDeskDetailBean.getInfo().getList());
                } else {
                    desk_add_vete.setVisibility(View.GONE);
                    coupon_rl.setEnabled(false);
                    coupon_iv.setVisibility(View.INVISIBLE);
                }

                order_time.setText("下单时间:  " + deskUserDeskDetailBean.getInfo().getCreate_time());
                desk_num.setText("台桌编号:  台桌-" + deskUserDeskDetailBean.getInfo().getTable_name());
                origin_price.setText("¥" + deskUserDeskDetailBean.getInfo().getMoney());
                // The payable amount starts as real_amount and goodsTotalPrice as money;
                // calculatePrice subtracts a coupon from the latter and overwrites the former.
                finalPrice_pay = deskUserDeskDetailBean.getInfo().getReal_amount();
                goodsTotalPrice = deskUserDeskDetailBean.getInfo().getMoney();
                // The literal string "null" is treated like an empty value, so both show a zero
                // discount.
                if (!TextUtils.isEmpty(deskUserDeskDetailBean.getInfo().getCoupon_money()) && !"null".equals(deskUserDeskDetailBean.getInfo().getCoupon_money())) {
                    coupon_user_tv.setText("－ ¥" + deskUserDeskDetailBean.getInfo().getCoupon_money());
                } else {
                    coupon_user_tv.setText("－ ¥0.00");
                }

                if (TextUtils.isEmpty(deskUserDeskDetailBean.getInfo().getRemark())) {
                    order_intru_ll.setVisibility(View.GONE);
                } else {
                    order_intru_ll.setVisibility(View.VISIBLE);
                    order_intru.setText(deskUserDeskDetailBean.getInfo().getRemark());
                }

                // An empty or missing goods list leaves the adapter's previous data in place. The
                // spread button appears only above three goods, which matches the collapsed limit
                // in getItemCount.
                if (deskUserDeskDetailBean.getInfo() != null && deskUserDeskDetailBean.getInfo().getList() != null && deskUserDeskDetailBean.getInfo().getList().size() > 0) {
                    goodsAdapter.setNewData(deskUserDeskDetailBean.getInfo().getList());
                    if (deskUserDeskDetailBean.getInfo().getList().size() > 3) {
                        desk_store_orderdetail_goods_spread.setVisibility(View.VISIBLE);
                    } else {
                        desk_store_orderdetail_goods_spread.setVisibility(View.GONE);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw coupon reply, kept so a recreated dialog can be given it again; empty until the coupon
     * request answers.
     */
    private String couponDatas = "";

    /**
     * Posts each good's id and quantity with shopId to fetch the coupons that apply, and shows
     * reqing_coupon until finish runs. An empty list still sends an empty goods array.
     */
    private void getCouponData(List<DeskUserDeskDetailBean.InfoBean.ListBean> list) {

        try {
            reqing_coupon.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            JSONArray goods = new JSONArray();
            for (DeskUserDeskDetailBean.InfoBean.ListBean mListBean : list) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("good_id", mListBean.getId());
                jsonObject1.put("number", mListBean.getNumber());
                goods.put(jsonObject1);
            }
            jsonObject.put("goods", goods);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(this, "mall/morder/getCouponByGoodCate", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    // Marked successful on any response, before its contents are checked; the raw
                    // text goes to the dialog.
                    reqCouponSuc = true;
                    setCouponData(response);
                }

                @Override
                public void failed(Exception e) {
                    reqCouponSuc = false;
                }

                @Override
                public void finish() {
                    reqing_coupon.setVisibility(View.GONE);
                }
            });


        } catch (Exception e) {
            // Hides the spinner shown above when building or sending the request throws.
            reqing_coupon.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Caches the reply and passes it to the dialog; this relies on initDialog having already run.
     */
    private void setCouponData(String response) {
        couponDatas = response;
        sureOrderCouponDialog.setCouponData(response);
    }

    /**
     * Starts the price request for the chosen coupon and returns true once the request is started,
     * not once the discount is applied. It returns false only if that call throws, for example for
     * a null couponBean, because calculatePrice catches its own errors.
     */
    public boolean useCoupon(CouponBean couponBean) {

        try {
            calculatePrice(couponBean.getId());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Discount amount string from the couponAmount reply; "0.00" until one arrives.
     */
    public String use_coupon_price = "0.00";

    /**
     * Goods total from the detail's money field; it must parse as a number for the coupon math to
     * run.
     */
    private String goodsTotalPrice = "";
    private String amountWithCoupon = "0.00";
    /**
     * coupon_amount and useCouponId are sent by toPay, and they keep these defaults until a coupon
     * reply with code "0" arrives.
     */
    private String coupon_amount = "0.00";
    private String useCouponId = "";
    /**
     * Amount sent when paying: real_amount after the detail loads, then the coupon-adjusted total
     * after calculatePrice succeeds.
     */
    private String finalPrice_pay = "0.00";

    /**
     * Asks the server how much the coupon with this id takes off the goods now in the adapter,
     * then works out the new payable amount locally.
     */
    private void calculatePrice(String id) {
        try {
            showProgress();

            JSONObject jsonObject = new JSONObject();
            JSONArray goods = new JSONArray();
            // Uses the adapter's full data, not only the rows shown while collapsed.
            for (DeskUserDeskDetailBean.InfoBean.ListBean mListBean : goodsAdapter.getData()) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("good_id", mListBean.getId());
                jsonObject1.put("number", mListBean.getNumber());
                goods.put(jsonObject1);
            }

            jsonObject.put("goods", goods);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("use_coupon_id", id);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/morder/couponAmount", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        if ("0".equals(responseObject.getString("code"))) {
                            use_coupon_price = responseObject.getString("info");
                            // Worked example: goodsTotalPrice "100.00" and info "15.5" give 84.5,
                            // which "#0.00" formats as "84.50"; that value is shown and becomes
                            // finalPrice_pay. A non-numeric total or discount throws here and is
                            // only logged, so nothing on screen or in the payment fields changes.
                            float f = Float.parseFloat(goodsTotalPrice) - Float.parseFloat(use_coupon_price);
                            amountWithCoupon = "" + new DecimalFormat("#0.00").format(f);

                            coupon_amount = use_coupon_price;
                            coupon_user_tv.setText("－ ¥" + coupon_amount);
                            fact_price_fl.setVisibility(View.VISIBLE);
                            fact_price.setText("¥" + amountWithCoupon);

                            // The coupon id is stored only after a successful reply, so a failed
                            // or rejected request leaves the previous coupon values in effect.
                            useCouponId = id;
                            finalPrice_pay = amountWithCoupon;

                        } else {
                            toast(responseObject.getString("message"));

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
            // Closes the progress dialog opened above when building or sending the request throws.
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * Layout resource this screen returns to BaseActivity.
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_desk_user_deskdetail;
    }

    /**
     * Binds each cart good to item_goods_order and limits the row count while the list is
     * collapsed.
     */
    private class GoodsAdapter extends BaseQuickAdapter<DeskUserDeskDetailBean.InfoBean.ListBean, BaseViewHolder> {

        GoodsAdapter() {
            super(R.layout.item_goods_order);
        }

        @Override
        protected void convert(BaseViewHolder helper, DeskUserDeskDetailBean.InfoBean.ListBean item) {

            // Only the first image of a good is loaded into the row icon.
            if (null != item.getImages() && item.getImages().size() > 0) {
                ImageView icon = helper.getView(R.id.icon_goods);
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages().get(0), icon);
            }
            // Goods whose is_active is "1" show their activity name instead of the plain name.
            if ("1".equals(item.getIs_active())) {
                helper.setText(R.id.goods_name, item.getActivity_name());
            } else {
                helper.setText(R.id.goods_name, item.getName());
            }

            helper.setText(R.id.goods_price, "¥ " + item.getReal_price());
            helper.setText(R.id.goods_num, "x " + item.getNumber());
        }

        /**
         * False at start, so the list opens collapsed.
         */
        private boolean showAll;

        /**
         * Every time the count is asked for, it also swaps the spread button's icon to match the
         * state. Example: with five goods it returns 3 when collapsed and 5 when expanded.
         */
        @Override
        public int getItemCount() {
            if (mData != null) {
                if (mData.size() > 0) {
                    if (showAll) {
                        desk_store_orderdetail_goods_spread.setImageResource(R.drawable.desk_store_orderdetail_goods_retract);
                        return mData.size();
                    } else {
                        desk_store_orderdetail_goods_spread.setImageResource(R.drawable.desk_store_orderdetail_goods_spread);
                        // collapsed: at most the first three goods
                        return Math.min(3, mData.size());
                    }

                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }

        /**
         * Sets the state and redraws all rows, so getItemCount is read again.
         */
        private void showAll(boolean b) {
            showAll = b;
            notifyDataSetChanged();
        }
    }

    /**
     * Request code used by pay(), and the only one onActivityResult reacts to.
     */
    private final int REQ_PAY = 101;
    /**
     * Order id from the detail, where "0" means no order yet; empty until setData runs.
     */
    private String mOrderId = "";

    /**
     * A result other than OK leaves this screen open. An OK from the payment screen is passed on
     * to the caller, and this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_PAY:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }
}
