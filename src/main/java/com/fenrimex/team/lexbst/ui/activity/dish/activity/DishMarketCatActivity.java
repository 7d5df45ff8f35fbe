/*
 * Shows the market shopping cart as a list of shop areas, each holding goods lines, and lets the
 * user select lines, change quantities, delete lines or pass the selection on to order
 * confirmation. getData posts the token to the cart list endpoint, and setCatData loads the parsed
 * areas into storeAdapter, whose beans hold the select flags that all selection helpers read and
 * write. After a selection change, setGoodsAmount recomputes the total and button states,
 * checkAreaIsSelectAll syncs the per-area flags, and setResForSelectAll updates the bottom
 * select-all control. EventBus purchase events open order screens and reload the cart.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.annotation.SuppressLint;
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

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishMarketCatAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.OnChildItemClickListener;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.live.widget.InputContentDialog;
import com.fenrimex.team.lexbst.ui.activity.store.MyPayOrderListActivity;
import com.fenrimex.team.lexbst.ui.activity.store.OrderDetailActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.MarkCartBuySucEventBean;
import com.fenrimex.team.lexbst.ui.bean.MarketCatBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 菜市场购物车
 */
public class DishMarketCatActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {


    private RecyclerView store_rv;
    /**
     * Adapter over shop areas (ListBean items); its data list is where the cart and every
     * selection flag live, so the helpers below walk storeAdapter.getData() instead of keeping
     * their own copies.
     */
    private DishMarketCatAdapter storeAdapter;
    private ImageView goods_select_iv;
    private TextView goods_select_tv;
    private TextView goods_total_money;
    private TextView goods_bottom_total;
    private TextView goods_delete;
    private LinearLayout goods_commit_ll;
    /**
     * True while in manage mode: the bottom bar shows delete instead of checkout, and tapping a
     * goods row toggles its selection instead of opening the goods detail.
     */
    private boolean isDelete;
    private TextView tv_right;

    /**
     * Starts the cart screen with mid, which beforeSetView reads back and balance forwards
     * unchanged to DishConfirmOrderActivity.
     */
    public static void getInstance(Context context, String mid) {
        Intent intent = new Intent(context, DishMarketCatActivity.class);
        intent.putExtra("mid", mid);
        context.startActivity(intent);
    }


    /**
     * Overwritten in beforeSetView by the intent extra, so it becomes null if the launcher
     * supplied no mid.
     */
    private String mid = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_market_cat;
    }

    @Override
    protected void beforeSetView() {
        // Order matters: EventBus is registered before any request so purchase events are
        // received, initView must run before initRv because initRv uses store_rv, and initRv must
        // run before getData because setCatData fills storeAdapter.
        mid = getIntent().getStringExtra("mid");
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initRv();
        getData();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);

        // The default more button is hidden in favour of the right-hand text button, which toggles
        // manage mode in onClick.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_more_right).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_more_right).setOnClickListener(this);
        tv_right= ((TextView) findViewById(R.id.tv_right));
        tv_right.setText("管理");

        ((TextView) findViewById(R.id.title_text)).setText("购物车");

        store_rv = (RecyclerView) findViewById(R.id.store_rv);

        goods_select_iv = (ImageView) findViewById(R.id.goods_select_iv);
        goods_select_tv = (TextView) findViewById(R.id.goods_select_tv);
        goods_total_money = (TextView) findViewById(R.id.goods_total_money);
        goods_bottom_total = (TextView) findViewById(R.id.goods_bottom_total);
        goods_delete = (TextView) findViewById(R.id.goods_delete);
        goods_commit_ll = (LinearLayout) findViewById(R.id.goods_commit_ll);

        findViewById(R.id.goods_select).setOnClickListener(this);
        // Checkout and delete are enabled or disabled by canCommitOrDelete according to whether
        // any goods line is selected.
        findViewById(R.id.goods_bottom_total).setOnClickListener(this);
        goods_delete.setOnClickListener(this);
    }

    private void initRv() {
        storeAdapter = new DishMarketCatAdapter();

        store_rv.setLayoutManager(new LinearLayoutManager(this));
        storeAdapter.bindToRecyclerView(store_rv);
        ((SimpleItemAnimator) store_rv.getItemAnimator()).setSupportsChangeAnimations(false);
        storeAdapter.setOnItemChildClickListener(this);
        // Row-level listener for the goods inside an area: the adapter it receives holds
        // GoodsListBean items, so position indexes that area's goods list, not storeAdapter.
        storeAdapter.setOnChildItemClickListener(new OnChildItemClickListener() {
            @Override
            public void onChildItemClick(BaseQuickAdapter adapter, View childView, int position) {
                MarketCatBean.InfoBean.ListBean.GoodsListBean data = (MarketCatBean.InfoBean.ListBean.GoodsListBean) adapter.getData().get(position);
                if (data == null) {
                    return;
                }
                // In manage mode a row tap selects or deselects the line; otherwise it opens the
                // goods detail for this line's goods_id.
                if (isDelete) {
                    selectGoods(adapter, position);
                } else {
                    Intent intent = new Intent(DishMarketCatActivity.this, IntegraMallDetailActivity_W.class);
                    intent.putExtra("good_id", data.getGoods_id());
                    startActivity(intent);
                }
            }

            @Override
            public void onChildClick(BaseQuickAdapter adapter, View childView, int position) {
                MarketCatBean.InfoBean.ListBean.GoodsListBean data = (MarketCatBean.InfoBean.ListBean.GoodsListBean) adapter.getData().get(position);
                if (data == null) {
                    return;
                }
                // btnDecrease sends type "1" and btnIncrease type "2" to the operate endpoint;
                // tapping the amount opens manual entry, and select_ll toggles the line the same
                // way a manage-mode row tap does.
                if (childView.getId() == R.id.btnDecrease) {
                    addOrDeleteGoods(adapter, data, "1", position);
                } else if (childView.getId() == R.id.btnIncrease) {
                    addOrDeleteGoods(adapter, data, "2", position);
                } else if (childView.getId() == R.id.etAmount) {
                    showInputDialog(adapter, data, position);
                } else if (childView.getId() == R.id.select_ll) {
                    selectGoods(adapter, position);
                }
            }
        });
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Area-level clicks from storeAdapter, whose items are ListBean shop areas: select_ll
        // toggles every goods line in the area, and store_name opens the shop page.
        MarketCatBean.InfoBean.ListBean data = (MarketCatBean.InfoBean.ListBean) storeAdapter.getData().get(position);
        if (data == null) {
            return;
        }
        if (view.getId() == R.id.select_ll) {
            selectAllForArea(position);
        } else if (view.getId() == R.id.store_name) {//进入店铺详情
            Intent intent = new Intent(this, HomeStoreDetailActivity_New.class);
            // type is "2" when HUtils.getShop_id() equals this area's shop id and "1" otherwise;
            // the shop id is passed in both cases.
            if (HUtils.getShop_id().equals(data.getShop_id())) {
                intent.putExtra("type", "2");
            } else {
                intent.putExtra("type", "1");
            }
            intent.putExtra("shop_id", data.getShop_id());
            startActivity(intent);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more_right://管理
                // Flipping isDelete only swaps the bottom bar and the row-tap behaviour;
                // selections made in either mode carry over.
                isDelete = !isDelete;
                setGoodsMode();
                break;
            case R.id.goods_select://全选
                selectAllORFe();
                break;
            case R.id.goods_bottom_total://结算
                balance();

                break;
            case R.id.goods_delete:
                deleteGoods();
                break;
        }
    }

    private void deleteGoods() {
        // Collects the cart id of every selected goods line with a non-empty id across all areas
        // and posts them as a JSON array under data, together with the token. On code "0" the mode
        // and bottom bar are flipped back and the cart is reloaded so the deleted lines disappear;
        // any other code shows the server message and keeps the current list.
        try {

            JSONArray cart_goods_ids = new JSONArray();
            List<MarketCatBean.InfoBean.ListBean> areaList = storeAdapter.getData();
            for (MarketCatBean.InfoBean.ListBean area : areaList) {
                List<MarketCatBean.InfoBean.ListBean.GoodsListBean> goods_list = area.getGoods_list();
                for (MarketCatBean.InfoBean.ListBean.GoodsListBean goods : goods_list) {
                    if (goods.isSelect() && !TextUtils.isEmpty(goods.getId())) {
                        cart_goods_ids.put(goods.getId());
                    }
                }

            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("data", cart_goods_ids);

            BstRequestClient.getInstance().postNoFilt(DishMarketCatActivity.this, "market/cart/delete", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String resp) {
                    try {
                        JSONObject jsonObject = new JSONObject(resp);
                        if ("0".equals(jsonObject.getString("code"))) {
                            // isDelete is flipped before setGoodsMode because setGoodsMode reads
                            // it to choose the bottom bar.
                            isDelete = !isDelete;
                            setGoodsMode();
                            getData();
                        } else {
                            toast(jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception error) {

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
     * 结算
     */
    private void balance() {
        // Builds a JSON envelope shaped like a successful response (code "0", message,
        // info.number, info.list) that holds only the selected goods grouped by shop area, and
        // hands it to DishConfirmOrderActivity as goodsJson with mid. Example: area A with two
        // selected lines, plus area B with one selected and one unselected line, gives info.number
        // "3" and a list of two area objects, A with two goods and B with one.
        try {
            List<MarketCatBean.InfoBean.ListBean> areaList = storeAdapter.getData();

            JSONObject resJsonObject = new JSONObject();
            JSONObject jsonObjectInfo = new JSONObject();
            JSONArray goodsList = new JSONArray();
            resJsonObject.put("code", "0");
            resJsonObject.put("message", "请求成功");
            int num = 0;//购物车件数
            for (MarketCatBean.InfoBean.ListBean area : areaList) {
                JSONArray goods_list = new JSONArray();
                List<MarketCatBean.InfoBean.ListBean.GoodsListBean> dataList = area.getGoods_list();
                for (MarketCatBean.InfoBean.ListBean.GoodsListBean data : dataList) {
                    if (data.isSelect()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", data.getId());
                        jsonObject.put("shop_name", data.getShop_name());
                        jsonObject.put("delivery_type", data.getDelivery_type());
                        jsonObject.put("shop_id", data.getShop_id());
                        jsonObject.put("goods_id", data.getGoods_id());
                        jsonObject.put("name", data.getName());
                        jsonObject.put("images", data.getImages());
                        jsonObject.put("number", data.getNumber());
                        jsonObject.put("price", data.getPrice());
                        jsonObject.put("amount", data.getAmount());
                        jsonObject.put("goods_spec_id", data.getGoods_spec_id());
                        jsonObject.put("attr_name", data.getAttr_name());
                        jsonObject.put("type", data.getType());
                        goods_list.put(jsonObject);
                        // num counts selected lines, not the sum of their quantities.
                        num++;
                    }
                }

                // Areas with no selected goods are left out of the list entirely.
                if (goods_list.length() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("shop_name", area.getShop_name());
                    jsonObject.put("shop_id", area.getShop_id());
                    jsonObject.put("goods_list", goods_list);
                    goodsList.put(jsonObject);
                }
            }

            // With nothing selected no screen is opened.
            if (num <= 0) {
                return;
            }

            jsonObjectInfo.put("number", "" + num);
            jsonObjectInfo.put("list", goodsList);
            resJsonObject.put("info", jsonObjectInfo);
            Intent intent = new Intent(this, DishConfirmOrderActivity.class);
            intent.putExtra("goodsJson", resJsonObject.toString());
            intent.putExtra("mid", mid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGoodsMode() {
        // Swaps the bottom bar between the delete button and the checkout block and relabels the
        // right title button; it has to be called after each change to isDelete for the bar to
        // match.
        if (isDelete) {
            goods_delete.setVisibility(View.VISIBLE);
            goods_commit_ll.setVisibility(View.GONE);
            tv_right.setText("完成");
        } else {
            tv_right.setText("管理");
            goods_delete.setVisibility(View.GONE);
            goods_commit_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 全选/反选
     */
    private void selectAllORFe() {
        // If every goods line is already selected, all are cleared; otherwise all are selected,
        // including those that already were. If setGoodsAmount then can't price the result, every
        // selection is cleared rather than restored. An empty cart leaves everything untouched.
        List<MarketCatBean.InfoBean.ListBean> areaList = storeAdapter.getData();

        if (areaList.size() > 0) {
            // Decided once before the loop so the loop doesn't change its own condition.
            boolean selectAll = isSelectAll();
            for (MarketCatBean.InfoBean.ListBean area : areaList) {
                List<MarketCatBean.InfoBean.ListBean.GoodsListBean> goods_list = area.getGoods_list();
                for (MarketCatBean.InfoBean.ListBean.GoodsListBean goods : goods_list) {
                    if (selectAll) {
                        goods.setSelect(false);
                    } else {
                        goods.setSelect(true);
                    }

                }
            }

            if (!setGoodsAmount()) {//是否允许选中
                for (MarketCatBean.InfoBean.ListBean area : areaList) {
                    List<MarketCatBean.InfoBean.ListBean.GoodsListBean> goods_list = area.getGoods_list();
                    for (MarketCatBean.InfoBean.ListBean.GoodsListBean goods : goods_list) {
                        goods.setSelect(false);
                    }
                }
            }

            // checkAreaIsSelectAll syncs each area flag and redraws the list; setResForSelectAll
            // then updates the bottom icon and label.
            checkAreaIsSelectAll();

            setResForSelectAll();
        }
    }

    /**
     * 商品项的选中反选
     */
    private void selectGoods(BaseQuickAdapter adapter, int position) {
        // Toggles one goods line, and if setGoodsAmount can't price the new selection (a number or
        // price that doesn't parse), toggles it back, so the line and the total text stay as they
        // were.
        MarketCatBean.InfoBean.ListBean.GoodsListBean data = (MarketCatBean.InfoBean.ListBean.GoodsListBean) adapter.getData().get(position);
        if (data.isSelect()) {
            data.setSelect(false);
        } else {
            data.setSelect(true);
        }

        if (!setGoodsAmount()) {//是否允许选中
            if (data.isSelect()) {
                data.setSelect(false);
            } else {
                data.setSelect(true);
            }
        }
        checkAreaIsSelectAll();
        setResForSelectAll();
    }

    /**
     * 某个区域全选
     */
    private void selectAllForArea(int position) {
        // Toggles a whole area: isSelectAllForArea reports whether every line was selected and
        // sets the area flag to the new state, then each line is set to the opposite of that
        // result. If pricing fails, the area's lines are all cleared. Only this area row is
        // redrawn with notifyItemChanged; checkAreaIsSelectAll is not run on this path.
        MarketCatBean.InfoBean.ListBean data = (MarketCatBean.InfoBean.ListBean) storeAdapter.getData().get(position);
        boolean selectAllForArea = isSelectAllForArea(position);

        List<MarketCatBean.InfoBean.ListBean.GoodsListBean> goods_list = data.getGoods_list();
        for (MarketCatBean.InfoBean.ListBean.GoodsListBean goods : goods_list) {
            if (selectAllForArea) {
                goods.setSelect(false);
            } else {
                goods.setSelect(true);
            }

        }

        if (!setGoodsAmount()) {//是否允许选中
            for (MarketCatBean.InfoBean.ListBean.GoodsListBean goods : goods_list) {
                goods.setSelect(false);
            }
        }

        setResForSelectAll();

        storeAdapter.notifyItemChanged(position);
    }

    /**
     * 获取总价
     */
    @SuppressLint("SetTextI18n")
    private boolean setGoodsAmount() {
        // Sums number × price over selected lines whose number parses above zero, shows the sum as
        // "¥" plus two decimals, updates the button states and returns true. Example: number "2"
        // at price "3.5" plus number "1" at "1.25" gives 8.25, shown as "¥8.25"; nothing selected
        // shows "¥0.00". A non-integer number or an unparsable or null price throws; the old text
        // is put back, the button states are left as they were, and false tells the caller to undo
        // its selection change.
        float total = 0;
        // Read before the loop so the old text can be restored if parsing throws partway through.
        String temAmount = goods_total_money.getText().toString();//总金额
        try {

            List<MarketCatBean.InfoBean.ListBean> areaList = storeAdapter.getData();


            for (MarketCatBean.InfoBean.ListBean area : areaList) {
                List<MarketCatBean.InfoBean.ListBean.GoodsListBean> goods_list = area.getGoods_list();
                for (MarketCatBean.InfoBean.ListBean.GoodsListBean goods : goods_list) {
                    if (goods.isSelect()) {
                        // Lines with zero or negative quantity add nothing here but still count as
                        // selected for checkout, delete and isMulStore.
                        if (Integer.parseInt(goods.getNumber()) > 0) {
                            total = total + Integer.parseInt(goods.getNumber()) * Float.parseFloat(goods.getPrice());
                        }
                    }
                }
            }
            goods_total_money.setText("¥" + new DecimalFormat("#0.00").format(total));
            canCommitOrDelete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            goods_total_money.setText(temAmount);
        }
        return false;
    }

    /**
     * 是否全选
     *
     * @return true 为全选
     */
    private boolean isSelectAll() {
        // Returns false for a cart with no areas; an area with an empty goods list does not make
        // it false. The inner break stops at the first unselected line, and the outer check skips
        // the remaining areas.
        boolean isSelectAll = false;
        List<MarketCatBean.InfoBean.ListBean> areaList = storeAdapter.getData();
        if (areaList.size() > 0) {
            isSelectAll = true;
            for (MarketCatBean.InfoBean.ListBean area : areaList) {
                List<MarketCatBean.InfoBean.ListBean.GoodsListBean> goods_list = area.getGoods_list();
                for (MarketCatBean.InfoBean.ListBean.GoodsListBean goods : goods_list) {
                    if (!goods.isSelect()) {
                        isSelectAll = false;
                        break;
                    }
                }
                if (!isSelectAll) {
                    break;
                }
            }
        }
        return isSelectAll;
    }

    /**
     * 某个区域是否全选
     */
    private boolean isSelectAllForArea(int position) {
        // Reports whether every line in the area is selected (true for an empty area) and, as a
        // side effect, sets the area flag to the opposite value, which is the state
        // selectAllForArea is about to apply to its lines.
        boolean isSelectAll = true;
        MarketCatBean.InfoBean.ListBean area = (MarketCatBean.InfoBean.ListBean) storeAdapter.getData().get(position);
        List<MarketCatBean.InfoBean.ListBean.GoodsListBean> goods_list = area.getGoods_list();
        for (MarketCatBean.InfoBean.ListBean.GoodsListBean goods : goods_list) {
            if (!goods.isSelect()) {
                isSelectAll = false;
            }
        }

        if (isSelectAll) {
            area.setSelect(false);
        } else {
            area.setSelect(true);
        }

        return isSelectAll;
    }

    /**
     * An empty cart makes isSelectAll false, so it shows the plain select-all icon and label.
     */
    private void setResForSelectAll() {
        //全选
        if (isSelectAll()) {
            goods_select_iv.setImageResource(R.drawable.market_cat_select_true);
            goods_select_tv.setText("取消全选");
        } else {
            goods_select_iv.setImageResource(R.drawable.market_cat_select_normal);
            goods_select_tv.setText("全选");
        }
    }


    /**
     * 检测每个区域是否选中全部
     */
    private void checkAreaIsSelectAll() {
        // Marks each area selected exactly when none of its goods is unselected, so an area with
        // no goods counts as selected, then redraws the whole list so the area checkboxes match
        // the flags.
        List<MarketCatBean.InfoBean.ListBean> areaList = storeAdapter.getData();
        for (MarketCatBean.InfoBean.ListBean area : areaList) {
            int selectState = 0;
            List<MarketCatBean.InfoBean.ListBean.GoodsListBean> goods_list = area.getGoods_list();
            for (MarketCatBean.InfoBean.ListBean.GoodsListBean goods : goods_list) {
                if (goods.isSelect()) {

                } else {
                    selectState = -1;
                    break;
                }
            }

            if (selectState == 0) {
                area.setSelect(true);
            } else {
                area.setSelect(false);
            }

        }

        storeAdapter.notifyDataSetChanged();
    }

    /**
     * 是否可以结算或删除
     */
    private void canCommitOrDelete() {
        // Both buttons are enabled when any line in any area is selected and disabled otherwise;
        // the break only leaves the inner loop, which doesn't change the result.
        boolean canCommit = false;
        List<MarketCatBean.InfoBean.ListBean> areaList = storeAdapter.getData();
        for (MarketCatBean.InfoBean.ListBean area : areaList) {
            List<MarketCatBean.InfoBean.ListBean.GoodsListBean> goods_list = area.getGoods_list();
            for (MarketCatBean.InfoBean.ListBean.GoodsListBean goods : goods_list) {
                if (goods.isSelect()) {
                    canCommit = true;
                    break;
                }
            }
        }

        if (canCommit) {
            goods_bottom_total.setEnabled(true);
            goods_delete.setEnabled(true);
        } else {
            goods_bottom_total.setEnabled(false);
            goods_delete.setEnabled(false);
        }

    }

    /***
     * 是否选中了多家店铺的商品
     */
    private boolean isMulStore() {
        // Counts areas with at least one selected line; the break makes each area add at most one.
        // Example: two selected lines in one area give 1 (false), and one selected line in each of
        // two areas gives 2 (true).
        int storeCount = 0;
        List<MarketCatBean.InfoBean.ListBean> areaList = storeAdapter.getData();
        for (MarketCatBean.InfoBean.ListBean area : areaList) {
            List<MarketCatBean.InfoBean.ListBean.GoodsListBean> goods_list = area.getGoods_list();
            for (MarketCatBean.InfoBean.ListBean.GoodsListBean goods : goods_list) {
                if (goods.isSelect()) {
                    storeCount++;
                    break;
                }
            }
        }

        return storeCount > 1;
    }

    private void getData() {
        try {
            // closeProgress sits in finish rather than onResponse, so hiding the progress isn't
            // tied to a successful response.
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(DishMarketCatActivity.this, "market/cart/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String resp) {
                    setCatData(resp);
                }

                @Override
                public void failed(Exception error) {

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

    /**
     * 设置购物车数据
     */
    @SuppressLint("SetTextI18n")
    private void setCatData(String resp) {
        try {
            // Parses with the client's Gson and replaces the adapter data only when code is "0";
            // any other code leaves the current list. An empty list installs an empty list plus
            // the empty-state layout. The select-all control and the total are then recomputed
            // from the flags the new beans carry. A parse error or a missing info or list throws
            // and is printed before any change is made.
            MarketCatBean marketCatBean = BstRequestClient.getInstance().getGson().fromJson(resp, MarketCatBean.class);
            if ("0".equals(marketCatBean.getCode())) {
                if (marketCatBean.getInfo().getList().size() > 0) {
                    storeAdapter.setNewData(marketCatBean.getInfo().getList());
                } else {
                    storeAdapter.setNewData(new ArrayList<MarketCatBean.InfoBean.ListBean>());
                    storeAdapter.setEmptyView(R.layout.layout_empty_view);
                }
                setResForSelectAll();
                setGoodsAmount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addOrDeleteGoods(BaseQuickAdapter adapter, MarketCatBean.InfoBean.ListBean.GoodsListBean data, String type, int position) {

        // Steps the quantity by one on the server: type comes from the caller ("1" from decrease,
        // "2" from increase), and number is fixed at "1". The row's two buttons are disabled while
        // the request is out so taps can't stack requests, and finish re-enables them. On code "0"
        // the server's info.total becomes the line's number, the total is recomputed and the row
        // redrawn; otherwise the message is toasted.
        try {
            View btnDecrease_in = adapter.getViewByPosition(position, R.id.btnDecrease);//减少
            View btnIncrease_in = adapter.getViewByPosition(position, R.id.btnIncrease);//增加
            // The null checks let a row without a bound view skip the disable step here and the
            // re-enable step in finish.
            if (null != btnDecrease_in) {
                btnDecrease_in.setEnabled(false);
            }

            if (null != btnIncrease_in) {
                btnIncrease_in.setEnabled(false);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("cart_goods_id", data.getId());
            jsonObject.put("number", "1");
            jsonObject.put("type", type);
            BstRequestClient.getInstance().postNoFilt(DishMarketCatActivity.this, "market/cart/operate", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String resp) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(resp);
                        if ("0".equals(jsonObject1.getString("code"))) {
                            JSONObject info = jsonObject1.getJSONObject("info");
                            data.setNumber(info.getString("total"));
                            setGoodsAmount();
                            adapter.notifyItemChanged(position);
                        } else {
                            toast(jsonObject1.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception error) {

                }

                @Override
                public void finish() {
                    if (null != btnDecrease_in) {
                        btnDecrease_in.setEnabled(true);
                    }
                    if (null != btnIncrease_in) {
                        btnIncrease_in.setEnabled(true);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     *  购买成功，多家店铺跳转订单列表，否则跳转订单详情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MarkCartBuySucEventBean bean) {
        // Chooses the screen from the selection as it stands when the event arrives, before
        // getData reloads the cart: lines selected from more than one shop open the order list
        // with payType 1, and otherwise the order detail for the event's order id opens.
        if (isMulStore()) {
            Intent intent = new Intent(this, MyPayOrderListActivity.class);
            intent.putExtra("payType", 1);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("orderId", bean.getOrderId());
            startActivity(intent);
        }
        getData();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig bean) {
        // GOODS_BUY_SUC_MARKET_NOPAY opens the order list with payType 2 and reloads;
        // GOODS_BUY_SUC_MARKET_LUCK only reloads; other values are ignored.
        switch (bean) {
            case GOODS_BUY_SUC_MARKET_NOPAY: {
                Intent intent = new Intent(this, MyPayOrderListActivity.class);
                intent.putExtra("payType", 2);
                startActivity(intent);
                getData();
                break;
            }
            case GOODS_BUY_SUC_MARKET_LUCK:
                getData();
                break;

        }
    }

    /**
     * 手动输入数量
     */
    private void showInputDialog(BaseQuickAdapter adapter, MarketCatBean.InfoBean.ListBean.GoodsListBean data, int position) {

        // Looked up before the dialog opens and captured for getInputData, whose success callback
        // writes the entered number into it.
        TextView etAmount = (TextView) adapter.getViewByPosition(position, R.id.etAmount);//数量

        InputContentDialog inputNumDialog = new InputContentDialog(this);
        inputNumDialog.setOnInputNumListener(new InputContentDialog.OnInputNumListener() {
            @Override
            public void onInputNum(String num, boolean isCommit) {
                // Only a committed entry sends a request; closing without commit changes nothing.
                if (isCommit) {
                    getInputData(adapter, data, position, num, etAmount);
                }
            }
        });
        inputNumDialog.show();

    }

    /**
     * 手动输入数据
     */
    private void getInputData(BaseQuickAdapter adapter, MarketCatBean.InfoBean.ListBean.GoodsListBean data, int position, String number, TextView etAmount) {
        // Sets the line's quantity to the typed value through the op endpoint, unlike
        // addOrDeleteGoods, which steps by one; the row buttons are disabled and re-enabled the
        // same way. On success the line's number takes the server's info.total, the total and row
        // are refreshed, and the amount field shows the entered text.
        try {
            View btnDecrease_in = adapter.getViewByPosition(position, R.id.btnDecrease);//减少
            View btnIncrease_in = adapter.getViewByPosition(position, R.id.btnIncrease);//增加
            if (null != btnDecrease_in) {
                btnDecrease_in.setEnabled(false);
            }

            if (null != btnIncrease_in) {
                btnIncrease_in.setEnabled(false);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("cart_goods_id", data.getId());
            // number is sent exactly as typed, with no parsing here.
            jsonObject.put("number", number);
            BstRequestClient.getInstance().postNoFilt(DishMarketCatActivity.this, "market/cart/op", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String resp) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(resp);
                        if ("0".equals(jsonObject1.getString("code"))) {
                            JSONObject info = jsonObject1.getJSONObject("info");
                            data.setNumber(info.getString("total"));
                            setGoodsAmount();
                            adapter.notifyItemChanged(position);
                            etAmount.setText(number);
                        } else {
                            toast(jsonObject1.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception error) {

                }

                @Override
                public void finish() {
                    if (null != btnDecrease_in) {
                        btnDecrease_in.setEnabled(true);
                    }
                    if (null != btnIncrease_in) {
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
        // Pairs with the registration in beforeSetView so EventBus stops delivering events to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
