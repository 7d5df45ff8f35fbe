/*
 * Shows the details of one goods item in a store order, lets the user change its quantity, and
 * keeps running totals for the whole selection. initIntent reads the item, the other selected
 * goods and the total passed in, then splits that total into a fixed part for the other goods plus
 * this item's own line. After every quantity change, setGoodsAmount recomputes the count, the
 * price and the checkout button state, and the add and delete handlers undo their change when it
 * returns false. back() returns the chosen quantity to the caller, and a purchase event resets
 * every count to zero.
 */
package com.fenrimex.team.lexbst.ui.activity.desk.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.desk.user.bean.DeskUserPlaceGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.store.StoreSureOrderActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreGoodsDetailActivity_Desk extends BaseActivity implements View.OnClickListener {

    /**
     * The item on show. The add and delete buttons change its quantity in place, and back() reads
     * that quantity to report to the caller.
     */
    private DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean infoBean;

    private TextView commit_order_tv;

    private ImageView goods_iv;
    private TextView goods_name;
    private TextView goods_sale_num;
    private TextView goods_price;
    private TextView store_goods_buy_num;
    private TextView goods_des;
    private TextView goods_num_all;
    private TextView money_all;
    private LinearLayout store_goods_buy_delete;
    private TextView goods_unit;

    /**
     * The formatted grand total. It stays "0.00" until setGoodsAmount first runs.
     */
    private String goodsTotalPrice = "0.00";
    /**
     * The passed-in total minus this item's line. It stays fixed so that this item's line can be
     * added back on at each quantity change.
     */
    private float goodsTotalPriceOther = 0.0f;
    /**
     * Sum of the positive quantities of all selected goods other than this one.
     */
    private int goodsNum_other = 0;
    private int goodsNum_all = 0;

    private ArrayList<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> selectGoods;


    private String storeName;
    private String storeId;
    private ImageView goods_sala_type;
    private TextView goods_has_num;
    private String isAddCate;
    /**
     * Set only for limited items in initData. For other items it stays null, so the add button
     * skips the stock check.
     */
    private String stock;
    private String type;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(StoreGoodsDetailActivity_Desk.this).statusBarDarkFont(true, 0.2f).init();
        // initIntent must run first because initView reads isAddCate, and initData needs both the
        // views and infoBean.
        initIntent();
        EventBus.getDefault().register(StoreGoodsDetailActivity_Desk.this);
        initView();
        initData();
        initDialog();
    }

    private void initIntent() {
        infoBean = getIntent().getParcelableExtra("goodsInfo");
        storeName = getIntent().getStringExtra("storeName");
        storeId = getIntent().getStringExtra("storeId");
        // This local shadows the field of the same name. The field itself is only set later by
        // setGoodsAmount.
        String goodsTotalPrice = getIntent().getStringExtra("goods_total_price");
        selectGoods = getIntent().getParcelableArrayListExtra("selectGoods");
        type = getIntent().getStringExtra("type");
        isAddCate = getIntent().getStringExtra("isAddCate");
        if (!TextUtils.isEmpty(goodsTotalPrice)) {
            float floatTotalPrice = Float.parseFloat(goodsTotalPrice);
            // Example: a total of "30.00" with this item at quantity 2 and price "5" leaves 30 -
            // 10 = 20 for the other goods.
            goodsTotalPriceOther = floatTotalPrice - infoBean.getNumber() * Float.parseFloat(infoBean.getPrice());
        }
        // selectGoods must not be null here, or this loop throws. Only positive quantities of the
        // other goods are summed into goodsNum_other. goodsNum_all starts equal to it and is
        // recalculated by setGoodsAmount.
        for (DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean bean : selectGoods) {
            if (bean.getNumber() > 0 && !TextUtils.equals(bean.getId_local(), infoBean.getId_local())) {
                goodsNum_other += bean.getNumber();
                goodsNum_all = goodsNum_other;
            }

        }
    }

    private void initView() {
        goods_iv = findViewById(R.id.goods_iv);
        goods_name = findViewById(R.id.goods_name);
        goods_sale_num = findViewById(R.id.goods_sale_num);
        goods_price = findViewById(R.id.goods_price);
        store_goods_buy_num = findViewById(R.id.store_goods_buy_num);
        goods_des = findViewById(R.id.goods_des);
        goods_num_all = findViewById(R.id.goods_num_all);
        money_all = findViewById(R.id.money_all);
        store_goods_buy_delete = findViewById(R.id.store_goods_buy_delete);
        commit_order_tv = findViewById(R.id.commit_order_tv);
        goods_unit = findViewById(R.id.goods_unit);
        TextView freight_price = findViewById(R.id.freight_price);

        goods_sala_type = findViewById(R.id.goods_sala_type);
        goods_has_num = findViewById(R.id.goods_has_num);

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);

        findViewById(R.id.store_goods_buy_add).setOnClickListener(this);
        commit_order_tv.setOnClickListener(this);
        store_goods_buy_delete.setOnClickListener(this);
        goods_iv.setOnClickListener(this);

        freight_price.setVisibility(View.GONE);

        findViewById(R.id.sureorder_bottom).setVisibility(View.GONE);

        // When isAddCate is "1", the minus button is disabled.
        if ("1".equals(isAddCate)) {
            store_goods_buy_delete.setEnabled(false);
        } else {
            store_goods_buy_delete.setEnabled(true);
        }

    }

    private ShareView shareView;
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int type) {

        }

        @Override
        public void shareFailed(int type) {

        }

        @Override
        public void shareCancle(int type) {

        }
    };

    private void initDialog() {
        shareView = new ShareView(this, shareBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                back();
                break;
            case R.id.ll_more:
                // Sharing only happens when the item has a non-empty share URL. Otherwise the tap
                // is ignored.
                if (infoBean == null || TextUtils.isEmpty(infoBean.getShare_url())) {
                    return;
                }
                if (shareView == null) {
                    shareView = new ShareView(this, shareBack);
                }
                // The item's first image is used as the share picture, or an empty string when it
                // has no images.
                shareView.showUrl_Img(infoBean.getShare_url(), infoBean.getName(), infoBean.getDescription(), infoBean.getImages() != null && infoBean.getImages().size() > 0 ? infoBean.getImages().get(0) : "", shareView.SHARE_URL_IMG);
                break;
            case R.id.store_goods_buy_add:
                try {
                    // Only items whose is_limit is "1" check the quantity against stock.
                    if ("1".equals(infoBean.getIs_limit())) {
                        if (!TextUtils.isEmpty(stock)) {
                            // Example: with stock "5" and quantity already 5, the user gets a
                            // toast and the quantity stays 5. A stock value that is not a number
                            // makes parseInt throw before the quantity changes, and the catch
                            // below only logs it.
                            if (infoBean.getNumber() >= Integer.parseInt(stock)) {
                                toast("该商品库存只有" + stock + infoBean.getUnit() + "了");
                                return;
                            }
                        }
                        infoBean.setNumber(infoBean.getNumber() + 1);

                        // If setGoodsAmount fails, the increment is rolled back so the quantity
                        // matches the totals shown.
                        if (!setGoodsAmount()) {
                            infoBean.setNumber(infoBean.getNumber() - 1);
                        }
                    } else {
                        infoBean.setNumber(infoBean.getNumber() + 1);
                        if (!setGoodsAmount()) {
                            infoBean.setNumber(infoBean.getNumber() - 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.store_goods_buy_delete:
                // The quantity never goes below zero through this button.
                if (infoBean.getNumber() <= 0) {
                    return;
                }
                infoBean.setNumber(infoBean.getNumber() - 1);
                // A failed recalculation restores the quantity that was just removed.
                if (!setGoodsAmount()) {
                    infoBean.setNumber(infoBean.getNumber() + 1);
                }
                break;
            case R.id.commit_order_tv:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(StoreGoodsDetailActivity_Desk.this);
                }
                break;
            case R.id.goods_iv:
                // Zoom opens only when the item has at least one image.
                if (infoBean.getImages() != null && infoBean.getImages().size() > 0) {
                    ImageZoom.show(StoreGoodsDetailActivity_Desk.this, 1, infoBean.getImages());
                }
                break;
        }

    }

    private void initData() {
        // Any exception here skips the rest of the setup and is only logged, so the views after
        // the failing step keep their layout defaults.
        try {
            if (infoBean.getImages() != null && infoBean.getImages().size() > 0) {
                ImageUtil.loadImage(ApplicationUtil.getContext(), infoBean.getImages().get(0), goods_iv);
            }
            if (!TextUtils.isEmpty(infoBean.getType_logo())) {
                ImageUtil.loadImageNoDefult(ApplicationUtil.getContext(), infoBean.getType_logo(), goods_sala_type);
            }
            goods_name.setText(infoBean.getName());
            // A missing volume, or the literal string "null", is shown as 0.
            if (!TextUtils.isEmpty(infoBean.getSales_volume()) && !"null".equals(infoBean.getSales_volume())) {
                goods_sale_num.setText("销售量: " + infoBean.getSales_volume());
            } else {
                goods_sale_num.setText("销售量: " + 0);
            }
            goods_price.setText("¥ " + infoBean.getPrice());
            if (TextUtils.isEmpty(infoBean.getUnit())) {
                goods_unit.setText("");
            } else {
                goods_unit.setText("/ " + infoBean.getUnit());
            }
            goods_des.setText(infoBean.getDescription());

            if (infoBean.getNumber() > 0) {
                store_goods_buy_num.setText(infoBean.getNumber() + "");
                store_goods_buy_delete.setVisibility(View.VISIBLE);
                store_goods_buy_num.setVisibility(View.VISIBLE);
            } else {
                store_goods_buy_delete.setVisibility(View.INVISIBLE);
                store_goods_buy_num.setVisibility(View.INVISIBLE);
            }

            if ("1".equals(infoBean.getIs_limit())) {
                goods_has_num.setVisibility(View.VISIBLE);
                goods_has_num.setText("数量: " + infoBean.getStock());
                // This captures the stock that the add button checks against.
                stock = infoBean.getStock();
            } else {
                goods_has_num.setVisibility(View.GONE);
                goods_has_num.setText("不限");
            }


            // Fills the quantity, totals and checkout button for the starting quantity.
            setGoodsAmount();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the quantity display, the grand total and the total count from this item's
     * current quantity. It returns false only when an exception is thrown, for example when the
     * price cannot be parsed as a float, so that the callers can reverse their change.
     */
    private boolean setGoodsAmount() {
        try {
            if (infoBean.getNumber() <= 0) {
                store_goods_buy_delete.setVisibility(View.INVISIBLE);
                store_goods_buy_num.setVisibility(View.INVISIBLE);
                // The count text is updated even when hidden, so it never shows a stale number.
                store_goods_buy_num.setText(infoBean.getNumber() + "");
            } else {
                store_goods_buy_delete.setVisibility(View.VISIBLE);
                store_goods_buy_num.setVisibility(View.VISIBLE);
                store_goods_buy_num.setText(infoBean.getNumber() + "");
            }
            // Example: other goods worth 20.0, quantity 3 and price "5" give 15, so the total is
            // formatMoney(35.0), which is "35.00".
            float lineTotal = infoBean.getNumber() * Float.parseFloat(infoBean.getPrice());
            goodsTotalPrice = formatMoney((goodsTotalPriceOther + lineTotal));
            // The count covers every selected item, not just this one.
            goodsNum_all = goodsNum_other + infoBean.getNumber();

            money_all.setText(" ¥ " + goodsTotalPrice);

            if (goodsNum_all <= 0) {
                goods_num_all.setText("");
            } else {
                goods_num_all.setText("商品数量: " + goodsNum_all);
            }
            // The button state follows the new total count.
            canBuy();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    //是否可以结算
    private void canBuy() {
        // Checkout is enabled whenever any goods in the selection have a positive quantity, even
        // if this item's quantity is zero.
        if (goodsNum_all > 0) {
            commit_order_tv.setBackgroundResource(R.drawable.bg_sureorder_commit_order);
            commit_order_tv.setEnabled(true);
        } else {
            commit_order_tv.setBackgroundResource(R.drawable.bg_sureorder_commit_order_noclick);
            commit_order_tv.setEnabled(false);
        }
    }

    //去结算
    private void gotoBuy() {
        if (infoBean.getNumber() > 0) {
            int index = -1;
            for (int i = 0; i < selectGoods.size(); i++) {
                DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean bean = selectGoods.get(i);
                if (bean != null && bean.getId_local().equals(infoBean.getId_local())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                selectGoods.remove(index);
            }
            selectGoods.add(infoBean);
        }
        Intent intent = new Intent(StoreGoodsDetailActivity_Desk.this, StoreSureOrderActivity.class);
        intent.putParcelableArrayListExtra("selectGoods", selectGoods);
        intent.putExtra("storeName", storeName);
        intent.putExtra("goods_total_price", goodsTotalPrice);
        intent.putExtra("shopId", storeId);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in beforeSetView, so no events reach this object after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            // After this purchase event, the selection, this item's quantity and both cached
            // totals are zeroed. setGoodsAmount then shows 0 items, "0.00" and a disabled checkout
            // button.
            case GOODS_BUY_SUC_MARKET_NOPAY:

                selectGoods.clear();
                infoBean.setNumber(0);
                goodsTotalPriceOther = 0;
                goodsNum_other = 0;
                goodsNum_all = 0;

                setGoodsAmount();

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the back button report the quantity through back().
        back();
    }

    private void back() {
        Intent intent = new Intent();
        // The caller receives the final quantity together with the item's local id, so it can
        // update the same item in its own list.
        intent.putExtra("goodsnum", infoBean.getNumber());
        intent.putExtra("goodsId", infoBean.getId_local());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private String formatMoney(float money) {
        // The pattern "#0.00" always gives two decimals and a leading zero, so 0.5 becomes "0.50".
        // DecimalFormat rounds half-even by default.
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(money);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_storegoodsdetail;
    }

}
