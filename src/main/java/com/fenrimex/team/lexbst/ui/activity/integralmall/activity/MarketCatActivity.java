/*
 * Shows a shopping cart as a list of stores, each with a nested list of cart goods, loaded from
 * the "market/cart/lists" endpoint. Selection flags live on the bean objects held by the adapters.
 * Goods toggles, store toggles and the select-all button all change those flags, then recompute
 * the total through setGoodsAmount and resync the store flags and the select-all label. A manage
 * flag switches the bottom bar between a delete button and a checkout area. Quantity edits and
 * deletions post to the server and update or reload the beans from the reply, while checkout
 * passes a JSON payload of the selected goods to SurePayForCartActivity, and purchase events from
 * EventBus open order screens and reload the cart.
 */
package com.fenrimex.team.lexbst.ui.activity.integralmall.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.integralmall.widge.RecieveCouponsView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.InputContentDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.activity.store.MyPayOrderListActivity;
import com.fenrimex.team.lexbst.ui.activity.store.OrderDetailActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.MarkCartBuySucEventBean;
import com.fenrimex.team.lexbst.ui.bean.MarketCatBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Title-bar and bottom-bar clicks arrive through onClick, and clicks on child views of store rows
 * arrive through onItemChildClick. Clicks inside goods rows are handled by StoreAdapter instead.
 */
public class MarketCatActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView store_rv;
    private StoreAdapter storeAdapter;
    private TextView tv_right;
    private TextView goods_delete;//删除商品
    private LinearLayout goods_commit_ll;
    private ImageView goods_select_iv;
    private TextView goods_select_tv;
    /**
     * Holds the formatted total. setGoodsAmount reads this text at entry and writes it back when
     * the calculation fails.
     */
    private TextView goods_total_money;
    /**
     * Checkout button. canCommitOrDelete enables it only while at least one good is selected.
     */
    private TextView goods_bottom_total;
    /**
     * True while in manage mode. In that mode a tap on a goods row toggles its selection instead
     * of opening details, and the bottom bar shows the delete button instead of checkout.
     */
    private boolean isDelete;
    /**
     * Read from the launching intent in beforeSetView and only forwarded to the checkout screen in
     * balance().
     */
    private String mid = "";
    private TextView title_text;

    /**
     * Starts the screen rather than returning an instance. The mid value travels as the "mid"
     * extra that beforeSetView reads back.
     */
    public static void getInstance(Context startAc, String mid) {
        Intent intent = new Intent(startAc, MarketCatActivity.class);
        intent.putExtra("mid", mid);
        startAc.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_marketcat;
    }

    @Override
    protected void beforeSetView() {
        mid = getIntent().getStringExtra("mid");
        // Registered here and unregistered in onDestroy, so both @Subscribe handlers receive
        // events only while this screen exists.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // The order matters: initRv attaches the adapter to the store_rv that initView finds, and
        // getData needs that adapter in place before its response calls setCatData.
        initView();
        initRv();
        getData();
    }

    //初始化View
    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more_right).setOnClickListener(this);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("管理");
        title_text = findViewById(R.id.title_text);
        title_text.setText("购物车");
        store_rv = (RecyclerView) findViewById(R.id.store_rv);
        goods_select_iv = (ImageView) findViewById(R.id.goods_select_iv);
        goods_select_tv = (TextView) findViewById(R.id.goods_select_tv);
        goods_total_money = (TextView) findViewById(R.id.goods_total_money);
        goods_bottom_total = (TextView) findViewById(R.id.goods_bottom_total);
        goods_delete = (TextView) findViewById(R.id.goods_delete);
        goods_commit_ll = (LinearLayout) findViewById(R.id.goods_commit_ll);

        // The select-all, checkout and delete controls all dispatch through onClick.
        findViewById(R.id.goods_select).setOnClickListener(this);
        findViewById(R.id.goods_bottom_total).setOnClickListener(this);
        goods_delete.setOnClickListener(this);
    }

    //初始化Adapter
    private void initRv() {
        storeAdapter = new StoreAdapter();
        store_rv.setLayoutManager(new LinearLayoutManager(this));
        storeAdapter.bindToRecyclerView(store_rv);
        ((SimpleItemAnimator) store_rv.getItemAnimator()).setSupportsChangeAnimations(false);
        storeAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // Only the store-level ids registered in StoreAdapter.convert reach this switch, and
        // position indexes the store list.
        switch (view.getId()) {
            case R.id.select_ll:
                selectAllForArea(position);
                break;
            case R.id.getcoupon_tv:
                MarketCatBean.InfoBean.ListBean sAreaBean = storeAdapter.getData().get(position);
                showRecieveCouponView(sAreaBean.getShop_id(), sAreaBean.getShop_name());
                break;
            case R.id.store_name:
                MarketCatBean.InfoBean.ListBean sAreaBean_new = storeAdapter.getData().get(position);
                Intent intent_detail = new Intent(this, HomeStoreDetailActivity_New.class);
                // When the store's shop_id equals the value from HUtils.getShop_id(), the detail
                // screen gets type "2"; any other store gets type "1".
                if (HUtils.getShop_id().equals(sAreaBean_new.getShop_id())) {
                    intent_detail.putExtra("type", "2");
                } else {
                    intent_detail.putExtra("type", "1");
                }
                intent_detail.putExtra("shop_id", sAreaBean_new.getShop_id());
                startActivity(intent_detail);
                break;
        }
    }

    /**
     * Outer adapter over stores. It also implements the goods-level listeners, so each nested
     * GoodsAdapter forwards its clicks here, where adapter and position refer to that nested goods
     * list, not to the store list.
     */
    private class StoreAdapter extends BaseQuickAdapter<MarketCatBean.InfoBean.ListBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

        StoreAdapter() {
            super(R.layout.item_marketcat_store);
        }

        @Override
        protected void convert(BaseViewHolder holder, MarketCatBean.InfoBean.ListBean item) {
            holder.setText(R.id.store_name, item.getShop_name());
            // A fresh GoodsAdapter is built on every bind, for example after notifyDataSetChanged
            // in checkAreaIsSelectAll. Selection survives because the beans themselves carry the
            // flags. Stores with an empty goods list skip this setup.
            if (item.getGoods_list().size() > 0) {
                GoodsAdapter goodsAdapter = new GoodsAdapter();
                RecyclerView recyclerView = holder.getView(R.id.goods_rv);
                recyclerView.setLayoutManager(new LinearLayoutManager(MarketCatActivity.this));
                goodsAdapter.bindToRecyclerView(recyclerView);
                goodsAdapter.setOnItemClickListener(this);
                goodsAdapter.setOnItemChildClickListener(this);
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                goodsAdapter.setNewData(item.getGoods_list());
            }
            // The store checkbox shows the store's own flag, which checkAreaIsSelectAll or
            // isSelectAllForArea keeps in step with its goods.
            if (item.isSelect()) {
                holder.setImageResource(R.id.iv_select, R.drawable.market_cat_select_true);
            } else {
                holder.setImageResource(R.id.iv_select, R.drawable.market_cat_select_normal);
            }
            holder.addOnClickListener(R.id.select_ll);
            holder.addOnClickListener(R.id.getcoupon_tv);
            holder.addOnClickListener(R.id.store_name);
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // In manage mode a tap toggles the good's selection; otherwise it opens the goods
            // detail screen with the good's goods_id.
            if (isDelete) {
                selectGoods(adapter, position);
            } else {
                MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean = (MarketCatBean.InfoBean.ListBean.GoodsListBean) adapter.getData().get(position);
                Intent intentMarketDetail = new Intent(mContext, IntegraMallDetailActivity_W.class);
                intentMarketDetail.putExtra("good_id", goodsListBean.getGoods_id());
                MarketCatActivity.this.startActivity(intentMarketDetail);
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The adapter and position belong to the nested goods list of one store.
            MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean = (MarketCatBean.InfoBean.ListBean.GoodsListBean) adapter.getData().get(position);
            switch (view.getId()) {

                case R.id.btnDecrease:
                    // The decrease button sends type "1" and the increase button sends type "2" to
                    // the operate endpoint.
                    addOrDeleteGoods(adapter, goodsListBean, "1", position);
                    break;
                case R.id.btnIncrease:
                    addOrDeleteGoods(adapter, goodsListBean, "2", position);
                    break;
                case R.id.etAmount:
                    showInputDialog(adapter, goodsListBean, position);
                    break;
                case R.id.select_ll:
                    selectGoods(adapter, position);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more_right:
                //切换管理和可结算 模式
                isDelete = !isDelete;
                setGoodsMode();
                break;
            case R.id.goods_select:
                selectAllORFe();
                break;
            case R.id.goods_bottom_total:
                balance();
                break;
            case R.id.goods_delete:
                deleteGoods();
                break;
        }
    }

    //优惠券弹窗
    private void showRecieveCouponView(String id, String shop_name) {
        RecieveCouponsView recieveCouponsView = new RecieveCouponsView(this, id);
        recieveCouponsView.setStore_name(shop_name);
        recieveCouponsView.show();
    }


    //删除购物车商品
    private void deleteGoods() {
        try {
            // Collects the cart ids of selected goods, skipping any with an empty id.
            // canCommitOrDelete keeps the delete button disabled while nothing is selected.
            JSONArray data_array = new JSONArray();
            for (MarketCatBean.InfoBean.ListBean listBean : storeAdapter.getData()) {
                for (MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean : listBean.getGoods_list()) {
                    if (goodsListBean.isSelect() && !TextUtils.isEmpty(goodsListBean.getId())) {
                        data_array.put(goodsListBean.getId());
                    }
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("data", data_array);
            BstRequestClient.getInstance().postNoFilt(this, "market/cart/delete", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            // The delete button is only visible in manage mode, so this flip
                            // returns to checkout mode before the cart reloads without the deleted
                            // rows.
                            isDelete = !isDelete;
                            setGoodsMode();
                            getData();
                        } else {
                            // A non-zero code shows the server message and leaves both the mode
                            // and the list unchanged.
                            toast(jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Network failures are ignored, so the list and the mode stay as they were.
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

    //跳转结算页面
    private void balance() {
        try {
            // Wraps the selected goods in an object with code, message and info keys, which is
            // passed as the "goodsJson" extra.
            List<MarketCatBean.InfoBean.ListBean> bean_list_store = storeAdapter.getData();
            int goodsCount = 0;
            JSONObject dataJsonObj = new JSONObject();
            JSONObject info = new JSONObject();
            JSONArray list = new JSONArray();
            dataJsonObj.put("code", "0");
            dataJsonObj.put("message", "请求成功");

            for (MarketCatBean.InfoBean.ListBean listBean : bean_list_store) {
                JSONArray goods_list = new JSONArray();

                for (MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean : listBean.getGoods_list()) {
                    if (goodsListBean.isSelect()) {
                        goodsCount++;
                        JSONObject goods = new JSONObject();
                        goods.put("id", goodsListBean.getId());
                        goods.put("shop_name", goodsListBean.getShop_name());
                        goods.put("delivery_type", goodsListBean.getDelivery_type());
                        goods.put("shop_id", goodsListBean.getShop_id());
                        goods.put("goods_id", goodsListBean.getGoods_id());
                        goods.put("name", goodsListBean.getName());
                        goods.put("images", goodsListBean.getImages());
                        goods.put("number", goodsListBean.getNumber());
                        goods.put("price", goodsListBean.getPrice());
                        goods.put("amount", goodsListBean.getAmount());
                        goods.put("goods_spec_id", goodsListBean.getGoods_spec_id());
                        goods.put("attr_name", goodsListBean.getAttr_name());
                        goods.put("type", goodsListBean.getType());
                        goods_list.put(goods);
                    }
                }
                // Stores with no selected goods are left out of the list.
                if (goods_list.length() > 0) {
                    JSONObject listJson = new JSONObject();
                    listJson.put("shop_name", listBean.getShop_name());
                    listJson.put("shop_id", listBean.getShop_id());
                    listJson.put("goods_list", goods_list);
                    list.put(listJson);
                }
            }

            // With nothing selected, the method returns without opening checkout.
            if (goodsCount <= 0) {
                return;
            }
            // Counts selected goods lines, not quantities. For example, if store A has two
            // selected lines with quantities 2 and 5 and store B has none, number is "2" and list
            // holds only store A.
            info.put("number", "" + goodsCount);
            info.put("list", list);
            dataJsonObj.put("info", info);
            Intent intent = new Intent(this, SurePayForCartActivity.class);
            intent.putExtra("goodsJson", dataJsonObj.toString());
            intent.putExtra("mid", mid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置当前商品模式
    private void setGoodsMode() {

        // In manage mode the delete button replaces the checkout area and the right label shows
        // done; otherwise the reverse applies.
        if (isDelete) {
            goods_delete.setVisibility(View.VISIBLE);
            goods_commit_ll.setVisibility(View.GONE);
            tv_right.setText("完成");
        } else {
            goods_delete.setVisibility(View.GONE);
            goods_commit_ll.setVisibility(View.VISIBLE);
            tv_right.setText("管理");
        }
    }

    /**
     * 设置全选 和 反全选
     */
    private void selectAllORFe() {

        List<MarketCatBean.InfoBean.ListBean> bean_list_store = storeAdapter.getData();

        if (bean_list_store.size() > 0) {
            // Read before changing anything: if every good is already selected, all are
            // deselected; otherwise all are selected.
            boolean isSelect = isSelectAll();

            for (MarketCatBean.InfoBean.ListBean listBean : bean_list_store) {
                for (MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean : listBean.getGoods_list()) {
                    if (isSelect) {
                        goodsListBean.setSelect(false);
                    } else {
                        goodsListBean.setSelect(true);
                    }
                }
            }

            // If the total cannot be computed because a number or price won't parse, selection is
            // cleared everywhere rather than restored to its previous state.
            if (!setGoodsAmount()) {
                for (MarketCatBean.InfoBean.ListBean listBean : bean_list_store) {
                    for (MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean : listBean.getGoods_list()) {
                        goodsListBean.setSelect(false);
                    }
                }
            }
            // checkAreaIsSelectAll resyncs the store flags and rebinds every row, then
            // setResForSelectAll updates the bottom select-all control.
            checkAreaIsSelectAll();
            setResForSelectAll();
        }
    }


    /**
     * 选择商品
     */
    private void selectGoods(BaseQuickAdapter adapter, int position) {
        // The bean is the same object held in the store's goods list, so toggling it changes what
        // setGoodsAmount and the other scans read.
        MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean = (MarketCatBean.InfoBean.ListBean.GoodsListBean) adapter.getData().get(position);
        // 设置状态
        if (goodsListBean.isSelect()) {
            goodsListBean.setSelect(false);
        } else {
            goodsListBean.setSelect(true);
        }

        // On a parse failure the toggle is undone, so the selection matches the total that stayed
        // unchanged.
        if (!setGoodsAmount()) {
            if (goodsListBean.isSelect()) {
                goodsListBean.setSelect(false);
            } else {
                goodsListBean.setSelect(true);
            }
        }

        checkAreaIsSelectAll();
        setResForSelectAll();
    }


    /**
     * 设置当前店铺 是否全选
     */
    private void selectAllForArea(int position) {

        MarketCatBean.InfoBean.ListBean sAreaBean = storeAdapter.getData().get(position);
        // isSelectAllForArea also sets the store flag to its new state. For example, a store with
        // 2 of 3 goods selected returns false, its flag becomes true, and the loop below selects
        // all 3.
        boolean isSelect = isSelectAllForArea(position);

        for (MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean : sAreaBean.getGoods_list()) {
            if (isSelect) {
                goodsListBean.setSelect(false);
            } else {
                goodsListBean.setSelect(true);
            }
        }

        // On failure this store's goods are all deselected, while the store flag keeps the value
        // set by isSelectAllForArea.
        if (!setGoodsAmount()) {
            for (MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean : sAreaBean.getGoods_list()) {
                goodsListBean.setSelect(false);
            }
        }

        setResForSelectAll();
        // Only this store row is rebound; checkAreaIsSelectAll is not called on this path.
        storeAdapter.notifyItemChanged(position);
    }


    /**
     * 设置购物车商品 金额
     */
    private boolean setGoodsAmount() {
        String textToDouble = goods_bottom_total.getText().toString();
        String oldTotalText = goods_total_money.getText().toString();
        // Summed as float from parsed strings, then rounded to two decimals by the format below.
        float amount = 0;
        try {
            for (MarketCatBean.InfoBean.ListBean sAreaBean : storeAdapter.getData()) {
                for (MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean : sAreaBean.getGoods_list()) {
                    // Only selected goods with a positive quantity count, and && skips parsing for
                    // unselected ones. A non-numeric number or price throws into the catch.
                    // Example: number "3" and price "12.50" add 37.5, shown as "合计：¥37.50".
                    if (goodsListBean.isSelect() && Integer.parseInt(goodsListBean.getNumber()) > 0) {
                        amount = amount + (Integer.parseInt(goodsListBean.getNumber()) * Float.parseFloat(goodsListBean.getPrice()));
                    }
                }
            }
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            String amountToString = decimalFormat.format(amount);
            goods_total_money.setText("合计：¥" + amountToString);
            // The checkout and delete buttons are re-evaluated after each successful
            // recalculation.
            canCommitOrDelete();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            // Writes back the text read at entry and returns false, which tells each caller to
            // roll back its selection change.
            goods_total_money.setText(oldTotalText);
            return false;
        }
    }


    /**
     * 判断全部商品 是否全选
     */
    private boolean isSelectAll() {
        // True only when every good in every store is selected. An empty store list gives false,
        // while a store whose goods list is empty does not make the result false.
        List<MarketCatBean.InfoBean.ListBean> bean_list = storeAdapter.getData();
        boolean isSelect = true;
        if (bean_list.size() > 0) {
            for (MarketCatBean.InfoBean.ListBean sAreaBean : bean_list) {
                for (MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean : sAreaBean.getGoods_list()) {
                    if (!goodsListBean.isSelect()) {
                        isSelect = false;
                        break;
                    }
                }
            }
        } else {
            isSelect = false;
        }
        return isSelect;
    }


    /**
     * 判断当前Adapter 是否全选中
     */
    private boolean isSelectAllForArea(int position) {
        // Besides reporting whether every good in the store is selected, this sets the store flag
        // to the opposite of that result, which is the state selectAllForArea is about to apply.
        boolean isSelectAll = true;
        MarketCatBean.InfoBean.ListBean sAreaBean = storeAdapter.getData().get(position);
        for (MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean : sAreaBean.getGoods_list()) {
            if (!goodsListBean.isSelect()) {
                isSelectAll = false;
            }
        }

        if (isSelectAll) {
            sAreaBean.setSelect(false);
        } else {
            sAreaBean.setSelect(true);
        }

        return isSelectAll;
    }

    /**
     * 设置全选的资源图片
     */
    private void setResForSelectAll() {
        if (isSelectAll()) {
            goods_select_iv.setImageResource(R.drawable.market_cat_select_true);
            goods_select_tv.setText("取消全选");
        } else {
            goods_select_iv.setImageResource(R.drawable.market_cat_select_normal);
            goods_select_tv.setText("全选");
        }
    }

    /**
     * 判断当前店铺 是否全选
     */
    private void checkAreaIsSelectAll() {
        // A store whose goods list is empty ends up flagged as selected. notifyDataSetChanged then
        // rebinds every store row along with its nested goods list.
        List<MarketCatBean.InfoBean.ListBean> bean_list_store = storeAdapter.getData();
        for (MarketCatBean.InfoBean.ListBean listBean : bean_list_store) {
            boolean isSelect = true;
            for (MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean : listBean.getGoods_list()) {
                if (!goodsListBean.isSelect()) {
                    isSelect = false;
                }
            }
            if (isSelect) {
                listBean.setSelect(true);
            } else {
                listBean.setSelect(false);
            }
        }
        storeAdapter.notifyDataSetChanged();
    }


    /**
     * 分功能商品可以 提交订单或者 删除
     */
    private void canCommitOrDelete() {
        // True as soon as any good in any store is selected; the checkout and delete buttons are
        // both enabled or disabled on that result.
        boolean isSelect = false;
        for (MarketCatBean.InfoBean.ListBean listBean : storeAdapter.getData()) {

            for (MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean : listBean.getGoods_list()) {
                if (goodsListBean.isSelect()) {
                    isSelect = true;
                    break;
                }
            }
        }

        if (isSelect) {
            goods_bottom_total.setEnabled(true);
            goods_delete.setEnabled(true);
        } else {
            goods_bottom_total.setEnabled(false);
            goods_delete.setEnabled(false);
        }
    }


    /**
     * 计算选择的商品是 多个商户还是单个商户
     */
    private boolean isMulStore() {
        // Counts stores that have at least one selected good; the inner break counts each store
        // once. For example, selections in stores A and B give 2, so the result is true.
        boolean isSelect = false;
        int size_store = 0;
        for (MarketCatBean.InfoBean.ListBean listBean : storeAdapter.getData()) {
            for (MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean : listBean.getGoods_list()) {
                if (goodsListBean.isSelect()) {
                    size_store++;
                    break;
                }
            }
        }
        if (size_store > 1) {
            isSelect = true;
        }
        return isSelect;
    }

    private void getData() {
        try {
            // The progress indicator is closed in the callback's finish.
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // failed is empty, so on a network failure the cart keeps its previous contents.
            BstRequestClient.getInstance().postNoFilt(this, "market/cart/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    setCatData(s);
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
            e.printStackTrace();
        }
    }

    private void setCatData(String s) {
        try {
            // Parse errors are caught and leave the screen unchanged, and only a code of "0"
            // updates the list.
            MarketCatBean bean = BstRequestClient.getInstance().getGson().fromJson(s, MarketCatBean.class);
            if ("0".equals(bean.getCode())) {
                // The title shows info.number from the server response.
                title_text.setText("购物车（" + bean.getInfo().getNumber() + "）");
                if (bean.getInfo().getList().size() > 0) {
                    storeAdapter.setNewData(bean.getInfo().getList());
                } else {
                    // An empty reply clears the list and sets the empty-view layout, so stale
                    // stores disappear.
                    storeAdapter.setNewData(new ArrayList<>());
                    storeAdapter.setEmptyView(R.layout.layout_empty_view);
                }

                // The select-all label and the total are recomputed from the selection flags of
                // the freshly parsed beans.
                setResForSelectAll();
                setGoodsAmount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * adapter跟商品id加数量 减数量
     *
     * @param selectPosition 需要更新的位置
     */
    private void addOrDeleteGoods(BaseQuickAdapter adapter, MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean, String type,
                                  int selectPosition) {
        try {
            // Both buttons are disabled while the request is pending, to block repeated taps. The
            // lookup returns null when the row has no laid-out view, hence the null checks.
            View btnDecrease_in = adapter.getViewByPosition(selectPosition, R.id.btnDecrease);
            View btnIncrease_in = adapter.getViewByPosition(selectPosition, R.id.btnIncrease);
            if (btnDecrease_in != null) {
                btnDecrease_in.setEnabled(false);
            }
            if (btnIncrease_in != null) {
                btnIncrease_in.setEnabled(false);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("cart_goods_id", goodsListBean.getId());
            // Each tap asks for a change of 1. The "total" in the reply becomes the good's new
            // quantity.
            jsonObject.put("number", "1");
            jsonObject.put("type", type);
            BstRequestClient.getInstance().postNoFilt(this, "market/cart/operate", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            JSONObject data = jsonObject.getJSONObject("info");
                            String total = data.getString("total");
                            // The server's total overwrites the local quantity, then the amount is
                            // recalculated and the row is rebound to show it.
                            goodsListBean.setNumber(total);
                            setGoodsAmount();
                            adapter.notifyItemChanged(selectPosition);
                        } else {
                            toast(jsonObject.getString("message"));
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
                    // Runs after either outcome, so the buttons come back whether the request
                    // succeeded or not.
                    if (btnDecrease_in != null) {
                        btnDecrease_in.setEnabled(true);
                    }
                    if (btnIncrease_in != null) {
                        btnIncrease_in.setEnabled(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MarkCartBuySucEventBean event) {
        // Reads the selection that is still held before the reload. Selections across several
        // stores open the order list with payType 1; otherwise the order detail opens with the
        // event's orderId.
        if (isMulStore()) {
            Intent intent = new Intent(this, MyPayOrderListActivity.class);
            intent.putExtra("payType", 1);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("orderId", event.getOrderId());
            startActivity(intent);
        }
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        // GOODS_BUY_SUC_MARKET_NOPAY opens the order list with payType 2 and reloads;
        // GOODS_BUY_SUC_MARKET_LUCK only reloads; any other value is ignored.
        switch (event) {
            case GOODS_BUY_SUC_MARKET_NOPAY:
                Intent intent = new Intent(this, MyPayOrderListActivity.class);
                intent.putExtra("payType", 2);
                startActivity(intent);
                getData();
                break;
            case GOODS_BUY_SUC_MARKET_LUCK:
                getData();
                break;
        }
    }

    /**
     * 输入框
     */
    private void showInputDialog(BaseQuickAdapter adapter, MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean, int position) {
        // The amount field is looked up now and updated only after the server accepts the new
        // quantity.
        TextView etAmount = (TextView) adapter.getViewByPosition(position, R.id.etAmount);
        InputContentDialog inputContentDialog = new InputContentDialog(this);
        inputContentDialog.setOnInputNumListener(new InputContentDialog.OnInputNumListener() {
            @Override
            public void onInputNum(String contentStr, boolean is_send) {
                // Only a submit with is_send true sends the typed quantity.
                if (is_send) {
                    getInputData(adapter, goodsListBean, position, contentStr, etAmount);
                }
            }
        });
        inputContentDialog.show();
    }


    /**
     * 输入数量
     */
    private void getInputData(BaseQuickAdapter adapter, MarketCatBean.InfoBean.ListBean.GoodsListBean goodsListBean, int position, String number,
                              TextView etAmount) {

        try {
            View btnDecrease_in = adapter.getViewByPosition(position, R.id.btnDecrease);
            View btnIncrease_in = adapter.getViewByPosition(position, R.id.btnIncrease);
            if (btnDecrease_in != null) {
                btnDecrease_in.setEnabled(false);
            }
            if (btnIncrease_in != null) {
                btnIncrease_in.setEnabled(false);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("cart_goods_id", goodsListBean.getId());
            // The typed text is sent as-is to "market/cart/op", not to the operate endpoint that
            // the plus and minus buttons use.
            jsonObject.put("number", number);
            BstRequestClient.getInstance().postNoFilt(this, "market/cart/op", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            JSONObject data = jsonObject.getJSONObject("info");
                            String total = data.getString("total");
                            goodsListBean.setNumber(total);
                            setGoodsAmount();
                            adapter.notifyItemChanged(position);
                            // After the row is rebound from the bean, the field is set to the
                            // entered text.
                            etAmount.setText(number);

                        } else {
                            toast(jsonObject.getString("message"));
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
                    if (btnDecrease_in != null) {
                        btnDecrease_in.setEnabled(true);
                    }
                    if (btnIncrease_in != null) {
                        btnIncrease_in.setEnabled(true);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in beforeSetView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Nested adapter for one store's goods. StoreAdapter.convert attaches its click listeners.
     */
    private class GoodsAdapter extends BaseQuickAdapter<MarketCatBean.InfoBean.ListBean.GoodsListBean, BaseViewHolder> {

        GoodsAdapter() {
            super(R.layout.item_marketcat_goods);
        }

        @Override
        protected void convert(BaseViewHolder holder, MarketCatBean.InfoBean.ListBean.GoodsListBean item) {
            // Loads the product image with the application context instead of this activity.
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages(), (RoundImageView) holder.getView(R.id.goods_port));
            holder.setText(R.id.goods_name, item.getName());
            holder.setText(R.id.price, item.getPrice());
            holder.setText(R.id.etAmount, item.getNumber());
            // The spec label is shown only when attr_name is non-empty.
            if (!TextUtils.isEmpty(item.getAttr_name())) {
                holder.setText(R.id.goods_spec, item.getAttr_name());
                holder.setInVisible(R.id.goods_spec, true);
            } else {
                holder.setInVisible(R.id.goods_spec, false);
            }
            if (item.isSelect()) {
                holder.setImageResource(R.id.iv_select, R.drawable.market_cat_select_true);
            } else {
                holder.setImageResource(R.id.iv_select, R.drawable.market_cat_select_normal);
            }
            // Type values "2", "3" and "4" each pick a different tag drawable; any other value
            // hides the tag.
            if ("2".equals(item.getType())) {
                holder.setVisible(R.id.storedetail_goods_tag_zm, true);
                holder.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_reduction_activities);
            } else if ("3".equals(item.getType())) {
                holder.setVisible(R.id.storedetail_goods_tag_zm, true);
                holder.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_discount_activities);
            } else if ("4".equals(item.getType())) {
                holder.setVisible(R.id.storedetail_goods_tag_zm, true);
                holder.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_reduction_discount_activities);
            } else {
                holder.setVisible(R.id.storedetail_goods_tag_zm, false);
            }
            // These ids are dispatched to StoreAdapter.onItemChildClick, with position in this
            // nested list.
            holder.addOnClickListener(R.id.btnDecrease);
            holder.addOnClickListener(R.id.btnIncrease);
            holder.addOnClickListener(R.id.etAmount);
            holder.addOnClickListener(R.id.select_ll);

        }

    }

}
