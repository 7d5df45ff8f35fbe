/*
 * Shows one store item loaded from the server, lets the user pick a quantity and hands that
 * quantity to the order confirmation screen. Setup reads the store and item ids from the intent,
 * binds the views, builds the share dialog and then posts the detail request. The parsed response
 * is kept in introInfo, which every click handler reads and whose goodsNum holds the chosen
 * quantity. Each quantity change goes through setGoodsAmount, which redraws the count and total
 * and then lets canBuy enable or disable the submit button. Buying requires login and starts
 * StoreSureOrderActivity with a one-item list.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.model.GoodIntroBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.GoodIntroTypeBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreDetailGoodsByGateBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class StoreGoodsDetail_VideoActivity extends BaseActivity implements View.OnClickListener {
    //商品id
    private String goodsId;
    //商店id
    private String storeId;
    //分享
    private ShareView shareView;
    private ImageView goods_iv, goods_sala_type;
    private TextView goods_name, goods_sale_num, goods_price, store_goods_buy_num, goods_des, goods_num_all, money_all;
    private LinearLayout store_goods_buy_delete;
    private TextView commit_order_tv, goods_unit, freight_price, goods_has_num;
    //拿到的商品详情
    private GoodIntroBean introInfo;
    //商品总额
    private String goodsTotalPrice = "0.00";
    /**
     * Copy of introInfo's goodsNum from the last successful setGoodsAmount; canBuy decides the
     * button state from this copy.
     */
    private int goodsNum_all = 0;//商品数量

    @Override
    protected void beforeSetView() {
        // 沉浸式布局
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Registers this screen so that onMoonEvent receives EventConfig events on the main
        // thread.
        EventBus.getDefault().register(this);
        // The order matters: getData sends goodsId, so the extras must be read first, and initData
        // writes into views, so they must be bound before the response arrives.
        initIntent();
        initView();
        initDialog();
        getData();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_storegoodsdetail;
    }

    private void initIntent() {
        // getStringExtra returns null for a missing extra; storeId is only forwarded as shopId
        // when buying.
        storeId = getIntent().getStringExtra("storeId");
        goodsId = getIntent().getStringExtra("goodsId");
    }

    private void initView() {
        goods_iv = (ImageView) findViewById(R.id.goods_iv);
        goods_name = (TextView) findViewById(R.id.goods_name);
        goods_sale_num = (TextView) findViewById(R.id.goods_sale_num);
        goods_price = (TextView) findViewById(R.id.goods_price);
        store_goods_buy_num = (TextView) findViewById(R.id.store_goods_buy_num);
        goods_des = (TextView) findViewById(R.id.goods_des);
        goods_num_all = (TextView) findViewById(R.id.goods_num_all);
        money_all = (TextView) findViewById(R.id.money_all);
        store_goods_buy_delete = (LinearLayout) findViewById(R.id.store_goods_buy_delete);

        commit_order_tv = (TextView) findViewById(R.id.commit_order_tv);

        goods_unit = (TextView) findViewById(R.id.goods_unit);
        freight_price = (TextView) findViewById(R.id.freight_price);
        goods_sala_type = (ImageView) findViewById(R.id.goods_sala_type);
        goods_has_num = (TextView) findViewById(R.id.goods_has_num);

        // Makes the bottom order bar visible whatever its state in the layout.
        findViewById(R.id.sureorder_bottom).setVisibility(View.VISIBLE);


        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        findViewById(R.id.store_goods_buy_add).setOnClickListener(this);
        commit_order_tv.setOnClickListener(this);
        store_goods_buy_delete.setOnClickListener(this);
        goods_iv.setOnClickListener(this);
    }

    private void initDialog() {
        shareView = new ShareView(this, shareBack);
    }

    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int platform) {

        }

        @Override
        public void shareFailed(int platform) {

        }

        @Override
        public void shareCancle(int platform) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_order_tv:
                // A user who is not logged in only gets the login view and must tap again
                // afterwards to reach gotoBuy.
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                } else {
                    gotoBuy();
                }
                break;
            case R.id.goods_iv:
                // Zoom opens only once the detail has loaded and has at least one image; the whole
                // image list is passed.
                if (introInfo != null && introInfo.getImages() != null && introInfo.getImages().size() > 0) {
                    ImageZoom.show(this, 1, introInfo.getImages());
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more://分享
                // Sharing does nothing until the detail has loaded with a non-empty share URL.
                if (introInfo == null || TextUtils.isEmpty(introInfo.getShare_url())) {
                    return;
                }
                if (shareView == null) {
                    shareView = new ShareView(this, shareBack);
                }
                // The first image is the share thumbnail, or an empty string when there are no
                // images.
                String img = "";
                if (introInfo.getImages() != null && introInfo.getImages().size() > 0) {
                    img = introInfo.getImages().get(0);
                }
                shareView.showUrl_Img(introInfo.getShare_url(), introInfo.getName(), introInfo.getDescription(), img, shareView.SHARE_URL_IMG);
                break;
            case R.id.store_goods_buy_add://加数量
                try {
                    // The cap applies only when is_limit is "1" and stock is non-empty, e.g. stock
                    // "5": at goodsNum 5 a toast is shown and nothing changes, at 4 the count
                    // becomes 5. Otherwise the count rises without a cap. When setGoodsAmount
                    // fails, the increment is undone. An exception, such as a tap before the
                    // detail has loaded or a non-numeric stock, is printed and leaves the count
                    // unchanged.
                    if ("1".equals(introInfo.getIs_limit())) {//有限制  0 无限制 1有限制
                        if (!TextUtils.isEmpty(introInfo.getStock())) {
                            if (introInfo.getGoodsNum() >= Integer.parseInt(introInfo.getStock())) {
                                //库存限制
                                toast("该商品库存只有" + introInfo.getStock() + introInfo.getUnit() + "了");
                                return;
                            } else {
                                introInfo.setGoodsNum(introInfo.getGoodsNum() + 1);
                                if (!setGoodsAmount()) {
                                    introInfo.setGoodsNum(introInfo.getGoodsNum() - 1);
                                }
                                return;
                            }
                        }
                    }
                    introInfo.setGoodsNum(introInfo.getGoodsNum() + 1);
                    if (!setGoodsAmount()) {
                        introInfo.setGoodsNum(introInfo.getGoodsNum() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.store_goods_buy_delete://减数量
                // The count never goes below zero; a failed redraw restores the previous value.
                if (introInfo.getGoodsNum() <= 0) return;
                introInfo.setGoodsNum(introInfo.getGoodsNum() - 1);
                if (!setGoodsAmount()) {
                    introInfo.setGoodsNum(introInfo.getGoodsNum() + 1);
                }
                break;
        }
    }


    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The request body carries only the item id and the login token; the reply goes to
            // initData, and the failure and finish callbacks do nothing.
            jsonObject.put("id", goodsId);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/goods/detail", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    initData(response);
                }

                @Override
                public void failed(Exception ex) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initData(String response) {
        try {
            // The reply is parsed twice: first untyped to read the code, then with a TypeToken so
            // that info becomes a GoodIntroBean. Code 0 fills the screen, code 1 shows the message
            // and closes the screen, and any other code only shows the message.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<GoodIntroBean>>() {
                }.getType());
                introInfo = (GoodIntroBean) baseBean.getInfo();
                // The shipping fee is shown exactly as the server sent it.
                freight_price.setText(introInfo.getShipping_fee());
                if (introInfo.getImages() != null && introInfo.getImages().size() > 0) {
                    ImageUtil.loadImage(ApplicationUtil.getContext(), introInfo.getImages().get(0), goods_iv);
                }
                String type_logo = "";
                // When several entries match the item's type, the last one's logo wins. A null
                // type_list or type throws here, and the catch then skips everything below,
                // including setGoodsAmount.
                for (GoodIntroTypeBean introTypeBean : introInfo.getType_list()) {
                    if (introInfo.getType().equals(introTypeBean.getId())) {
                        type_logo = introTypeBean.getType_logo();
                    }
                }
                if (!TextUtils.isEmpty(type_logo)) {
                    ImageUtil.loadImageNoDefult(ApplicationUtil.getContext(), type_logo, goods_sala_type);
                }
                goods_name.setText(introInfo.getName());
                // A sales volume that is empty or the literal text "null" is displayed as 0.
                if (TextUtils.isEmpty(introInfo.getSales_volume()) || "null".equals(introInfo.getSales_volume())) {
                    goods_sale_num.setText("销售量: 0");
                } else {
                    goods_sale_num.setText("销售量: " + introInfo.getSales_volume());
                }

                goods_price.setText("¥ " + introInfo.getPrice());
                if (TextUtils.isEmpty(introInfo.getUnit())) {
                    goods_unit.setText("");
                } else {
                    goods_unit.setText("/ " + introInfo.getUnit());
                }

                goods_des.setText(introInfo.getDescription());
                // Stock is shown only for limited items; unlimited items hide the row.
                if ("1".equals(introInfo.getIs_limit())) {//有限制  0 无限制 1有限制
                    goods_has_num.setVisibility(View.VISIBLE);
                    goods_has_num.setText("数量: " + introInfo.getStock());
                } else {
                    goods_has_num.setVisibility(View.GONE);
                    goods_has_num.setText("不限");
                }
                // Draws the initial quantity, total and button state from whatever goodsNum the
                // parsed bean holds.
                setGoodsAmount();
            } else if (baseBean.getCode() == 1) {
                toast(baseBean.getMessage());
                finish();
            } else {
                toast(baseBean.getMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 刷新购买数量和总额
    private boolean setGoodsAmount() {
        try {
            // At zero the minus button and the count are hidden but keep their space, because they
            // are set INVISIBLE rather than GONE.
            if (introInfo.getGoodsNum() <= 0) {
                store_goods_buy_delete.setVisibility(View.INVISIBLE);
                store_goods_buy_num.setVisibility(View.INVISIBLE);
                store_goods_buy_num.setText(introInfo.getGoodsNum() + "");
            } else {// 最小是1
                store_goods_buy_delete.setVisibility(View.VISIBLE);
                store_goods_buy_num.setVisibility(View.VISIBLE);
                store_goods_buy_num.setText(introInfo.getGoodsNum() + "");
            }
            // Total = quantity × price parsed as a float, e.g. 3 × "12.5" = 37.5, formatted as
            // "37.50". If the price does not parse, the count text has already been updated, but
            // the total and goodsNum_all keep their old values and false is returned so that the
            // caller can undo the change.
            goodsTotalPrice = formatMoney(introInfo.getGoodsNum() * Float.parseFloat(introInfo.getPrice()));
            goodsNum_all = introInfo.getGoodsNum();
            money_all.setText(" ¥ " + goodsTotalPrice);
            if (goodsNum_all <= 0) {
                goods_num_all.setText("");
            } else {
                goods_num_all.setText("商品数量: " + goodsNum_all);
            }
            canBuy();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 按商品数量切换提交按钮状态
    private void canBuy() {
        // The button is enabled only for a positive quantity and also switches to the matching
        // background.
        if (goodsNum_all > 0) {
            commit_order_tv.setBackgroundResource(R.drawable.bg_sureorder_commit_order);
            commit_order_tv.setEnabled(true);
        } else {
            commit_order_tv.setBackgroundResource(R.drawable.bg_sureorder_commit_order_noclick);
            commit_order_tv.setEnabled(false);
        }
    }

    private void gotoBuy() {
        // Does nothing before the detail has loaded or while the quantity is zero.
        if (introInfo == null || introInfo.getGoodsNum() <= 0) return;
        ArrayList<StoreDetailGoodsByGateBean.ListBean> beans = new ArrayList<>();
        // Only the fields listed here are copied into the list item; limit and stock information
        // is not passed on.
        StoreDetailGoodsByGateBean.ListBean goodsBean = new StoreDetailGoodsByGateBean.ListBean();
        goodsBean.setDelivery_type(introInfo.getDelivery_type());
        goodsBean.setShipping_fee(introInfo.getShipping_fee());
        goodsBean.setGoodsNum(introInfo.getGoodsNum());
        goodsBean.setImages(introInfo.getImages());
        goodsBean.setUnit(introInfo.getUnit());
        goodsBean.setSales_volume(introInfo.getSales_volume());
        goodsBean.setDescription(introInfo.getDescription());
        goodsBean.setName(introInfo.getName());
        goodsBean.setPrice(introInfo.getPrice());
        goodsBean.setId(introInfo.getId());
        beans.add(goodsBean);
        // The confirmation screen gets the item list, shop name, formatted total and store id from
        // this screen's intent.
        Intent intent = new Intent(this, StoreSureOrderActivity.class);
        intent.putParcelableArrayListExtra("selectGoods", beans);
        intent.putExtra("storeName", introInfo.getShop_name());
        intent.putExtra("goods_total_price", goodsTotalPrice);
        intent.putExtra("shopId", storeId);
        //传入视频带货的agent_id
        if (getIntent().getStringExtra("video_agent_id") != null) {
            intent.putExtra("video_agent_id", getIntent().getStringExtra("video_agent_id"));
        }
        startActivity(intent);
    }

    private String formatMoney(float price) {
        // The pattern "#0.00" keeps at least one integer digit and exactly two decimals, e.g. 0.5
        // becomes "0.50", rounding half-even by default.
        return new DecimalFormat("#0.00").format(price);
    }

    /**
     * Only GOODS_BUY_SUC_MARKET_NOPAY is handled: it opens the pay-order list with payType "2",
     * and this screen stays open underneath.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case GOODS_BUY_SUC_MARKET_NOPAY://下单未支付，打开订单列表
                Intent intent = new Intent(this, MyPayOrderListActivity.class);
                intent.putExtra("payType", "2");
                startActivity(intent);
                break;
        }
    }
}
