/*
 * A storefront screen for ordering dishes, with a cart. It loads a two-level category menu, then
 * lists goods in pages of up to 30 for the selected category, search keyword and sort order. It
 * adds or removes single units through the cart endpoint and keeps a local cart copy in
 * marketData. That copy feeds the bottom summary bar, the cart overlay and the checkout screen.
 * Cart changes made on other screens arrive through the shared GoodsObservable and through
 * EventBus DishRefreshMarketEvent posts, and both paths refetch the cart and patch the counts
 * shown in the goods list.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishGoodsAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishMenuAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishMenuChildAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMarketAttrBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMarketBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMarketGoodBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMenuBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMerchantInfoBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishRefreshMarketEvent;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishShareBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.GoodEventBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.GoodsObservable;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.DishMarketBottomView;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.DishMarketView;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.DishMenuPopup;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.OnDishMarketBottomViewListener;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.OnDishMarketViewListener;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ConfirmDialog;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.ClickUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ShareManager;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.pop.BasePopupWindow;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements its own click, pull-to-refresh, load-more and Observer callbacks, so the same
 * instance is handed to the views, the refresh layout, the goods adapter and the shared
 * GoodsObservable.
 */
public class RestAssuredDishActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, Observer {
    //搜索框
    private EditText edt_search;
    /**
     * Shown only while the search box holds text; tapping it empties the box and reloads the list.
     */
    private View iv_clear;
    //一级分类菜单
    private RecyclerView rv_main_menu;
    /**
     * Adapter for the horizontal top-level category strip; its data list is also handed to the
     * drop-down popup, so both show the same beans and selection flags.
     */
    private DishMenuAdapter menuAdapter;
    /**
     * Index of the selected top-level category. Each selection handler reads it to clear the old
     * highlight before storing the new index; getCategoryList resets it to 0.
     */
    private int beforeMenuPosition = 0;
    //下拉菜单
    private ImageView iv_price;
    private TextView tv_sales_volume, tv_price;
    private TextView tv_open;
    private View tv_all_categories, v_open;
    /**
     * Full category drop-down opened from fl_open; initPop must create it before that view can be
     * tapped.
     */
    private DishMenuPopup menuPopup;

    private DishMenuChildAdapter menuChildAdapter;
    /**
     * Index of the selected second-level category within menuChildAdapter; it is set back to 0
     * whenever a new top-level category replaces the child list.
     */
    private int beforeMenuChildPosition = 0;

    private int sortType = 0;//0价格正序，1价格倒叙，2销量倒叙

    private DishGoodsAdapter goodsAdapter;
    /**
     * One-based page number sent to the goods list endpoint. Refresh and category changes set it
     * to 1, load-more raises it, and a failed later page lowers it again.
     */
    private int goods_page = 1;
    /**
     * Stays null until the category list arrives; it is always taken from a second-level bean, and
     * for the first child the id is the parent's own id.
     */
    private String categoryId;//分类id
    private SmartRefreshLayout refreshLayout;

    //购物车
    private DishMarketView dmv;
    private DishMarketBottomView dm_bv;

    /**
     * Local copy of the server cart. setCatData replaces its contents in place, and the same list
     * object is handed to the cart overlay, so in-place edits here show up there after a notify.
     */
    private List<DishMarketGoodBean> marketData = new ArrayList<>();
    /**
     * Fee strings taken from the cart's attr block. They are passed on to the bottom bar and to
     * checkout, and are blanked when the cart is empty.
     */
    private String deliveryFee;
    private String packageFee;

    /**
     * Only launches this screen from the given context with no extras; no instance is returned.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, RestAssuredDishActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_rest_assure_dish;
    }

    /**
     * Registers for events before any request goes out, so replies and cross-screen updates can
     * reach this instance. The views are built before the category, cart and merchant requests
     * start, because their callbacks write into the adapters and the refresh layout.
     */
    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        EventBus.getDefault().register(this);
        // GoodsObservable is a shared instance; clearing it first leaves this activity as its only
        // observer, so an older screen stops receiving goods updates.
        GoodsObservable.getInstance().deleteObservers();
        GoodsObservable.getInstance().addObserver(this);

        initView();

        initPop();

        // This starts the first goods load indirectly: on success it selects the first category
        // and first child and triggers autoRefresh, which ends in onRefresh and getGoods.
        getCategoryList();
        getMarketCat();//获取购物车数据

        getMerchantInfo();//获取免运费信息
    }

    private void initView() {
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        edt_search = findViewById(R.id.edt_search);
        iv_clear = findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(this);
        // The search IME action hides the keyboard and reloads page 1 through autoRefresh, which
        // runs onRefresh and so uses the current keyword.
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput();
                    refreshLayout.autoRefresh();
                }
                // Returning true for every action, not only search, means the default editor
                // handling is skipped for all keyboard actions.
                return true;
            }
        });

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE rather than GONE keeps the clear icon's space reserved, so the text
                // field does not shift as text is typed or cleared.
                if (TextUtils.isEmpty(editable.toString())){
                    iv_clear.setVisibility(View.INVISIBLE);
                }else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }
        });

        rv_main_menu = findViewById(R.id.rv_main_menu);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // The top-level categories scroll sideways in one row; the full list can also be opened as
        // the popup through fl_open.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rv_main_menu.setLayoutManager(manager);
        menuAdapter = new DishMenuAdapter();
        menuAdapter.bindToRecyclerView(rv_main_menu);
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Moves the top-level selection, resets the child list to its first entry and
                // loads page 1 of goods right away with getGoods rather than through autoRefresh.
                DishMenuBean bean = (DishMenuBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                DishMenuBean beforeBean = (DishMenuBean) adapter.getItem(beforeMenuPosition);
                if (beforeBean != null) {
                    // Clears the old highlight unless the same row was tapped again. For example,
                    // with beforeMenuPosition 2: tapping row 2 keeps it selected, while tapping
                    // row 5 unselects row 2. The old child highlight is always cleared, because
                    // the child list is about to be replaced.
                    beforeBean.setSelect(position == beforeMenuPosition);
                    DishMenuBean beforeChildBean = menuChildAdapter.getItem(beforeMenuChildPosition);
                    if (beforeChildBean != null) {
                        beforeChildBean.setSelect(false);
                        menuChildAdapter.notifyItemChanged(beforeMenuChildPosition);
                    }
                }
                bean.setSelect(true);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(beforeMenuPosition);
                beforeMenuPosition = position;

                // The first child gets selected and its id becomes categoryId. If a category had
                // no children, categoryId would keep the previous value, but getCategoryList
                // always inserts the "全部" entry in front.
                List<DishMenuBean> children = bean.getChildren();
                if (children != null && !children.isEmpty()) {
                    beforeMenuChildPosition = 0;
                    DishMenuBean childBean = children.get(0);
                    childBean.setSelect(true);
                    children.set(0, childBean);
                    menuChildAdapter.setNewData(children);

                    categoryId = childBean.getId();//分类id
                }

                // The page is reset before getGoods because getGoods replaces the list only when
                // goods_page is 1.
                goods_page = 1;
                getGoods();
            }
        });


        findViewById(R.id.fl_open).setOnClickListener(this);
        tv_open = findViewById(R.id.tv_open);
        tv_all_categories = findViewById(R.id.tv_all_categories);
        v_open = findViewById(R.id.v_open);

        RecyclerView rv_menu = findViewById(R.id.rv_menu);
        rv_menu.setLayoutManager(new LinearLayoutManager(this));
        menuChildAdapter = new DishMenuChildAdapter();
        menuChildAdapter.bindToRecyclerView(rv_menu);
        menuChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Second-level selection uses the same highlight swap as the top strip, then
                // filters the goods by the tapped child's id starting from page 1.
                DishMenuBean bean = (DishMenuBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                DishMenuBean beforeChildBean = (DishMenuBean) adapter.getItem(beforeMenuChildPosition);
                if (beforeChildBean != null) {
                    beforeChildBean.setSelect(position == beforeMenuChildPosition);
                }
                bean.setSelect(true);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(beforeMenuChildPosition);
                beforeMenuChildPosition = position;

                categoryId = bean.getId();//分类id
                goods_page = 1;
                getGoods();
            }
        });

        tv_sales_volume = findViewById(R.id.tv_sales_volume);
        tv_price = findViewById(R.id.tv_price);
        iv_price = findViewById(R.id.iv_price);
        tv_sales_volume.setOnClickListener(this);
        tv_price.setOnClickListener(this);
        iv_price.setOnClickListener(this);

        RecyclerView rv_goods = findViewById(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new DishGoodsAdapter();
        goodsAdapter.bindToRecyclerView(rv_goods);
        goodsAdapter.setOnLoadMoreListener(this, rv_goods);
        goodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DishGoodsBean bean = (DishGoodsBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                //减商品
                if (view.getId() == R.id.iv_del) {
                    // Nothing is sent when the row shows zero units, so the remove button never
                    // asks the server for a negative amount.
                    if (bean.getNum() == 0) {
                        return;
                    }
                    // When a good is in the cart with more than one specification, the row cannot
                    // know which one to reduce, so the user is told to reduce it in the cart
                    // instead.
                    if (bean.getCart_list() != null && bean.getCart_list().size() > 1) {
                        ToastUtil.showShortToast("不同规格商品需要在购物车减购");
                        return;
                    }
                    // Both buttons send a change of exactly one unit: -1 here and +1 below.
                    addToCart(bean, adapter, position, view, -1);
                }
                //加商品
                else if (view.getId() == R.id.iv_add) {
                    addToCart(bean, adapter, position, view, 1);
                }
            }
        });
        goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DishGoodsBean bean = (DishGoodsBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                // ClickUtils.isFastClick gates the detail screen, so an open goes through only
                // when it returns true; this keeps rapid repeated taps from stacking duplicate
                // detail screens.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                DishGoodsInfoActivity.getInstance(RestAssuredDishActivity.this, bean.getId());
            }
        });


        findViewById(R.id.tv_dish_order).setOnClickListener(this);
        findViewById(R.id.tv_shopping_card).setOnClickListener(this);//购物车
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);


        dmv = findViewById(R.id.dmv);
        dmv.setOnDishMarketViewListener(new OnDishMarketViewListener() {
            @Override
            public void onClearAll() {
                // Clearing the cart goes to the server only after the user confirms in the dialog;
                // cancel just closes the dialog.
                ConfirmDialog confirmDialog = new ConfirmDialog(RestAssuredDishActivity.this);
                confirmDialog.setMessage("确认清空购物车？");
                confirmDialog.setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();

                        clearMarket();//清空购物车
                    }
                });
                confirmDialog.show();
            }

            @Override
            public void onAllSelect(boolean select) {
                // Select-all changes only local flags; the cart on the server is not told. The
                // overlay is then redrawn and the bottom total recomputed.
                if (marketData.isEmpty()) {
                    return;
                }
                for (DishMarketGoodBean bean : marketData) {
                    bean.setSelect(select);
                }
                dmv.setMarketData(marketData);
                setSelectData();
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DishMarketGoodBean bean = (DishMarketGoodBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                //减商品
                if (view.getId() == R.id.iv_del) {
                    if (bean.getAmount() == 0) {
                        return;
                    }
                    // Cart rows send the same one-unit step as the goods list, but through
                    // popAddToCart, which can also drop the row when its amount reaches zero.
                    popAddToCart(bean, adapter, position, view, -1);
                }
                //加商品
                else if (view.getId() == R.id.iv_add) {
                    popAddToCart(bean, adapter, position, view, 1);
                } else if (view.getId() == R.id.ll_select) {
                    // Toggling a row's selection affects only which items are totalled and sent to
                    // checkout, not the counts in the cart.
                    bean.setSelect(!bean.isSelect());
                    dmv.notifyItemChanged(position);
                    setSelectData();
                }
            }

            @Override
            public void onClose() {
                dmv.closeView();
            }
        });


        dm_bv = findViewById(R.id.dm_bv);
        // The bottom bar's add-to-cart action is hidden here, and its callback above is left
        // empty.
        dm_bv.setShowAddCart(false);
        dm_bv.setOnDishMarketBottomViewListener(new OnDishMarketBottomViewListener() {
            @Override
            public void onAddCart() {

            }

            @Override
            public void onShowPop() {
                // Opening the cart overlay and confirming both require a login; without one the
                // login view is shown and nothing else happens.
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(RestAssuredDishActivity.this);
                    return;
                }
                showMarketPop();
            }

            @Override
            public void onConfirm(String deliveryPrice, String cardPrice) {
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(RestAssuredDishActivity.this);
                    return;
                }
                toConfirm(deliveryPrice, cardPrice);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A single dispatcher for every plain click registered in initView, chosen by view id.
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.iv_clear) {
            edt_search.setText("");
            refreshLayout.autoRefresh();
        } else if (v.getId() == R.id.fl_open) {
            // Swaps the category strip for the "all categories" label and shows the popup under
            // the tapped view; the popup's dismiss and pick callbacks in initPop swap them back.
            rv_main_menu.setVisibility(View.INVISIBLE);
            tv_all_categories.setVisibility(View.VISIBLE);
            tv_open.setText("收起");
            v_open.setVisibility(View.INVISIBLE);

            menuPopup.SetData(menuAdapter.getData());
            menuPopup.showPopupWindow(v);
        } else if (v.getId() == R.id.tv_price || v.getId() == R.id.iv_price) {
            // Any non-zero sort becomes ascending price, and ascending becomes descending. For
            // example, sales order (2) followed by a price tap gives 0, and a second tap gives 1.
            if (sortType != 0) {
                iv_price.setImageResource(R.drawable.icon_dish_price_up);
                sortType = 0;
            } else {
                iv_price.setImageResource(R.drawable.icon_dish_price_down);
                sortType = 1;
            }

            tv_price.setTextColor(ContextCompat.getColor(RestAssuredDishActivity.this, R.color.color_info_share));
            tv_sales_volume.setTextColor(ContextCompat.getColor(RestAssuredDishActivity.this, R.color.color_text_black));

            refreshLayout.autoRefresh();
        } else if (v.getId() == R.id.tv_sales_volume) {
            // Sales ordering always runs descending; getGoods maps 2 to order_field sold_quantity
            // with sequence desc.
            sortType = 2;
            tv_sales_volume.setTextColor(ContextCompat.getColor(RestAssuredDishActivity.this, R.color.color_info_share));
            tv_price.setTextColor(ContextCompat.getColor(RestAssuredDishActivity.this, R.color.color_text_black));
            iv_price.setImageResource(R.drawable.icon_dish_price_none);

            refreshLayout.autoRefresh();
        } else if (v.getId() == R.id.tv_search) {
            hideSoftInput();
            refreshLayout.autoRefresh();
        } else if (v.getId() == R.id.tv_dish_order) {
            if (!HUtils.isLogin()) {
                LoginView.showLoginView(this);
                return;
            }
            DishOrderListActivity.getInstance(this, 0);
        } else if (v.getId() == R.id.tv_shopping_card) {
            if (!HUtils.isLogin()) {
                LoginView.showLoginView(this);
                return;
            }
            DishShopCardActivity.getInstance(this);
        } else if (v.getId() == R.id.tv_share) {
            getShareData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the cart overlay whenever the screen returns to the foreground, for instance
        // after coming back from checkout or the detail page.
        dmv.closeView();//返回时关闭购物车弹窗
    }

    /**
     * 跳转下单页
     *
     * @param deliveryFee
     * @param packageFee
     */
    private void toConfirm(String deliveryFee, String packageFee) {
        // Only cart lines marked selected go to checkout; an empty cart and a cart with nothing
        // selected are each stopped with their own toast.
        if (marketData.isEmpty()) {
            ToastUtil.showShortToast("请先添加商品到购物车");
            return;
        }
        List<DishMarketGoodBean> list = new ArrayList<>();
        for (DishMarketGoodBean bean : marketData) {
            if (bean.isSelect()) {
                list.add(bean);
            }
        }

        if (list.isEmpty()) {
            ToastUtil.showShortToast("请选择商品");
            return;
        }

        // The selected beans are passed as one Gson JSON string under "goods", so the confirm
        // screen must parse it back as a List of DishMarketGoodBean.
        String data = BstRequestClient.getInstance().getGson().toJson(list, new TypeToken<List<DishMarketGoodBean>>() {
        }.getType());
        Intent intent = new Intent(RestAssuredDishActivity.this, DishConfirmOrderActivity.class);
        intent.putExtra("goods", data);
        intent.putExtra("delivery_fee", deliveryFee);
        intent.putExtra("package_fee", packageFee);
        startActivity(intent);
    }

    /**
     * 显示购物车弹窗
     */
    private void showMarketPop() {
        // The same marketData list is handed over each time, so the overlay shows the latest cart
        // fetched by setCatData.
        dmv.setMarketData(marketData);
        dmv.showView();
    }

    private void initPop() {
        menuPopup = new DishMenuPopup(this);
        // Dismissing without a pick only restores the strip; the selection and the goods list stay
        // as they were.
        menuPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rv_main_menu.setVisibility(View.VISIBLE);
                tv_all_categories.setVisibility(View.INVISIBLE);
                tv_open.setText("展开");
                v_open.setVisibility(View.VISIBLE);
            }
        });
        menuPopup.setCallBackTop(new DishMenuPopup.CallBackTop() {
            @Override
            public void getTopContent(String name, int position) {
                // A pick from the popup restores the strip first, then applies the same selection
                // swap as a tap on the strip.
                rv_main_menu.setVisibility(View.VISIBLE);
                tv_all_categories.setVisibility(View.INVISIBLE);
                tv_open.setText("展开");
                v_open.setVisibility(View.VISIBLE);

                List<DishMenuBean> data = menuAdapter.getData();
                DishMenuBean bean = menuAdapter.getItem(position);
                if (bean == null) {
                    return;
                }

                // The beans are written back with data.set, even though they are the same objects.
                // Only the old and new rows are notified, not the whole strip.
                DishMenuBean beforeBean = menuAdapter.getItem(beforeMenuPosition);
                if (beforeBean != null) {
                    beforeBean.setSelect(position == beforeMenuPosition);
                    data.set(beforeMenuPosition, beforeBean);
                    DishMenuBean beforeChildBean = menuChildAdapter.getItem(beforeMenuChildPosition);
                    if (beforeChildBean != null) {
                        beforeChildBean.setSelect(false);
                        menuChildAdapter.notifyItemChanged(beforeMenuChildPosition);
                    }
                }
                bean.setSelect(true);
                data.set(position, bean);
                menuAdapter.notifyItemChanged(position);
                menuAdapter.notifyItemChanged(beforeMenuPosition);
                beforeMenuPosition = position;
                // The strip scrolls to the picked category, because it may have been chosen
                // off-screen in the popup.
                rv_main_menu.smoothScrollToPosition(position);

                List<DishMenuBean> children = bean.getChildren();
                if (children != null && !children.isEmpty()) {
                    beforeMenuChildPosition = 0;
                    DishMenuBean childBean = children.get(0);
                    childBean.setSelect(true);
                    children.set(0, childBean);
                    menuChildAdapter.setNewData(children);

                    categoryId = childBean.getId();//分类id
                    // Unlike the strip tap, this reloads through autoRefresh, so the refresh
                    // indicator shows and onRefresh resets the page to 1.
                    refreshLayout.autoRefresh();
                }


            }
        });
    }

    /**
     * 分享
     */
    private void getShareData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("area_code", HUtils.getLocAreacodeSelect());
            object.put("type", "goods_index");
            // On code 0 the share payload's url, title, thumbnail and app id are passed to
            // ShareManager as a mini-program share to the SHARE_WX target; other codes and
            // failures do nothing.
            BstRequestClient.getInstance().postNoFilt(this, "fxc/setting/share", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    BaseBean dataBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                    if (dataBean.getCode() == 0) {
                        BaseBean<DishShareBean> bean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<DishShareBean>>() {
                        }.getType());
                        DishShareBean info = bean.getInfo();
                        //小程序分享
                        ShareManager.getInstance().shareApplets(RestAssuredDishActivity.this, ShareManager.SHARE_WX, info.getUrl(), info.getTitle(), info.getThumbnail(), info.getApp_id(), null);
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
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取门店信息
     */
    private void getMerchantInfo() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("area_code", HUtils.getLocAreacodeSelect());
            // Only reads store details and caches them; nothing on this screen reads them back.
            BstRequestClient.getInstance().postNoFilt(this, "fxc/merchant/info", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    BaseBean dataBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                    if (dataBean.getCode() == 0) {
                        BaseBean<DishMerchantInfoBean> bean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<DishMerchantInfoBean>>() {
                        }.getType());
                        DishMerchantInfoBean info = bean.getInfo();
                        String free_shipping_threshold = info.getFree_shipping_threshold();
                        // These preference keys hold the free-shipping threshold and the store
                        // name, address, avatar and id for use elsewhere.
                        SharedPrefHelper.putString(RestAssuredDishActivity.this, "free_shipping", free_shipping_threshold);
                        SharedPrefHelper.putString(RestAssuredDishActivity.this, "dish_shop_name", info.getName());
                        SharedPrefHelper.putString(RestAssuredDishActivity.this, "dish_shop_address", info.getShipping_address());
                        SharedPrefHelper.putString(RestAssuredDishActivity.this, "dish_shop_avatar", info.getAvatar());
                        SharedPrefHelper.putString(RestAssuredDishActivity.this, "dish_shop_id", info.getId());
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
            throw new RuntimeException(e);
        }
    }


    /**
     * 清空购物车
     */
    private void clearMarket() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("area_code", HUtils.getLocAreacodeSelect());
            // On success the cart overlay's showView is called, the ids of everything that was in
            // the cart are broadcast, and the cart is refetched; on a non-zero code the server
            // message is shown.
            BstRequestClient.getInstance().postNoFilt(this, "fxc/cart/clear", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                    if (bean.getCode() == 0) {
                        dmv.showView();
                        //刷新购物车外显数量，金额
                        List<String> ids = new ArrayList<>();
                        // The ids are gathered before getMarketCat runs, while marketData still
                        // holds the cleared items; after the refetch the list would be empty.
                        for (DishMarketGoodBean goodBean : marketData) {
                            ids.add(goodBean.getMall_goods_id());
                        }
                        // Type 1 means the cart was cleared. This activity is itself subscribed,
                        // so onMoonEvent here also zeroes the listed rows and refetches the cart.
                        EventBus.getDefault().post(new DishRefreshMarketEvent(1, ids));
                        getMarketCat();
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
            throw new RuntimeException(e);
        }
    }

    /**
     * 加入购物车
     *
     * @param goodsBean
     * @param adapter
     * @param position
     * @param view
     * @param amount
     */
    private void popAddToCart(DishMarketGoodBean goodsBean, BaseQuickAdapter adapter, int position, View view, int amount) {
        try {
            // The button stays disabled until finish runs, so a second tap cannot send another
            // change while this one is still pending.
            view.setEnabled(false);
            JSONObject object = new JSONObject();
            object.put("goods_specification_id", goodsBean.getMall_goods_specification_id());
            object.put("amount", amount);
            object.put("token", HUtils.getToken());
            object.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/goods/cart", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    BaseBean dataBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                    if (dataBean.getCode() == 0) {
                        // The local amount is changed only after the server accepts. The line is
                        // also marked selected, so a changed line counts toward the total.
                        goodsBean.setAmount(goodsBean.getAmount() + amount);
                        goodsBean.setSelect(true);
                        // A line at zero or below is removed from the overlay list; when the list
                        // becomes empty, the overlay's showView is called.
                        if (goodsBean.getAmount() <= 0) {
                            adapter.remove(position);
                            if (adapter.getData().isEmpty()) {
                                dmv.showView();
                            }
                        } else {
                            dmv.notifyItemChanged(position);
                        }

                        //更新购物车外显
                        setGoodNum(goodsBean.getMall_goods_id(), goodsBean.getMall_goods_specification_id(), amount);

                        // The goods row count is patched by the same delta, then the bottom bar
                        // totals are recomputed from marketData.
                        setSelectData();
                    } else {
                        ToastUtil.showShortToast(dataBean.getMessage());
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    view.setEnabled(true);
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * 加入购物车
     *
     * @param goodsBean
     * @param adapter
     * @param position
     * @param view
     * @param amount
     */
    private void addToCart(DishGoodsBean goodsBean, BaseQuickAdapter adapter, int position, View view, int amount) {
        try {
            // Disabled for the length of the request and enabled again in finish, whatever the
            // outcome.
            view.setEnabled(false);
            JSONObject object = new JSONObject();
            object.put("goods_specification_id", goodsBean.getGoods_specification_id());
            object.put("amount", amount);
            object.put("token", HUtils.getToken());
            object.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/goods/cart", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    BaseBean dataBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                    if (dataBean.getCode() == 0) {
                        // The delta is recorded against the row's own specification id. A row with
                        // several cart specifications never reaches here with -1, because the
                        // caller stops it.
                        goodsBean.setNum(goodsBean.getGoods_specification_id(), goodsBean.getNum() + amount);
                        adapter.notifyItemChanged(position);
                    } else {
                        ToastUtil.showShortToast(dataBean.getMessage());
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    view.setEnabled(true);
                    // The cart is refetched in finish, so the bottom bar is refreshed after
                    // success and after a failed request alike.
                    getMarketCat();
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    //获取分类
    private void getCategoryList() {
        try {
            // Both selection indices go back to 0 because the first top-level and first child
            // entries are selected below.
            beforeMenuPosition = 0;
            beforeMenuChildPosition = 0;

            JSONObject params = new JSONObject();
            params.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/category/list", params.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    BaseBean dataBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                    if (dataBean.getCode() == 0) {
                        BaseBean<List<DishMenuBean>> data = (BaseBean<List<DishMenuBean>>) BstRequestClient.getInstance()
                                .getGson().fromJson(s,
                                        new TypeToken<BaseBean<List<DishMenuBean>>>() {
                                        }.getType());

                        List<DishMenuBean> list = data.getInfo();
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        // Every top-level category gets the extra "全部" child in front, so each
                        // category's child list has at least one entry.
                        for (DishMenuBean bean : list) {
                            bean.setChildren(getDishMenuBeans(bean));
                        }
                        // The first category and its first child ("全部") are selected by default;
                        // autoRefresh then loads page 1 for that child's id.
                        DishMenuBean dishMenuBean = list.get(0);
                        dishMenuBean.setSelect(true);
                        list.set(0, dishMenuBean);
                        menuAdapter.setNewData(list);

                        List<DishMenuBean> children = dishMenuBean.getChildren();
                        if (children == null || children.isEmpty()) {
                            return;
                        }
                        DishMenuBean menuBean = children.get(0);
                        menuBean.setSelect(true);
                        children.set(0, menuBean);
                        menuChildAdapter.setNewData(children);
                        categoryId = menuBean.getId();//分类id
                        refreshLayout.autoRefresh();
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
     * Builds a "全部" child carrying the parent's own id, so choosing it filters by the parent
     * category. If the parent already has children, the entry is inserted at index 0 of that same
     * list and the list is returned; otherwise a new one-item list is returned.
     */
    private static List<DishMenuBean> getDishMenuBeans(DishMenuBean bean) {
        List<DishMenuBean> children = bean.getChildren();
        DishMenuBean dishMenuBean = new DishMenuBean();
        dishMenuBean.setId(bean.getId());
        dishMenuBean.setName("全部");
        if (children == null || children.isEmpty()) {
            children = new ArrayList<>();
        }
        children.add(0, dishMenuBean);
        return children;
    }

    /**
     * 加载商品列表
     */
    private void getGoods() {
        try {
            JSONObject params = new JSONObject();
            params.put("token", HUtils.getToken());
            params.put("page", goods_page);
            params.put("category_id", categoryId);
            params.put("keyword", edt_search.getText().toString());
            // Two request fields come from sortType: 0 gives price asc, 1 gives price desc, and 2
            // gives sold_quantity desc.
            params.put("order_field", sortType == 2 ? "sold_quantity" : "price");
            params.put("sequence", sortType == 0 ? "asc" : "desc");
            params.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/goods/list", params.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    BaseBean dataBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                    if (dataBean.getCode() == 0) {
                        BaseBean<List<DishGoodsBean>> data =
                                (BaseBean<List<DishGoodsBean>>) BstRequestClient.getInstance()
                                        .getGson().fromJson(s,
                                                new TypeToken<BaseBean<List<DishGoodsBean>>>() {
                                                }.getType());
                        List<DishGoodsBean> list = data.getInfo();
                        // Page 1 replaces the list, and an empty page 1 shows the empty layout.
                        // Later pages append to the list.
                        if (goods_page == 1) {
                            if (list == null || list.isEmpty()) {
                                goodsAdapter.setEmptyView(R.layout.layout_empty_view);
                                goodsAdapter.setNewData(null);
                            } else {
                                goodsAdapter.setNewData(list);
                                // The page size is taken as 30: a first page with fewer than 30
                                // items means there is nothing more to load. For example, 12 items
                                // stops load-more at once, and exactly 30 leaves it open.
                                if (list.size() < 30) {
                                    goodsAdapter.loadMoreEnd();
                                }
                            }
                        } else {
                            // On later pages a null or empty info ends load-more.
                            if (list == null || list.isEmpty()) {
                                goodsAdapter.loadMoreEnd(false);
                            } else {
                                goodsAdapter.addData(list);
                                goodsAdapter.loadMoreComplete();
                            }
                        }
                    } else if (goods_page > 1) {
                        // Only later pages are rolled back. Page 1 has no earlier page to return
                        // to and is simply retried by the next refresh.
                        goods_page--;
                        goodsAdapter.loadMoreFail();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // A network failure gets the same rollback as an error code, so the failed
                    // page is asked for again on the next load-more.
                    if (goods_page > 1) {
                        goods_page--;
                        goodsAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // The refresh indicator is stopped for every outcome, because finish runs
                    // after both success and failure.
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Fetches the whole cart; the reply is parsed by setCatData, which replaces marketData and
     * updates the bottom bar.
     */
    private void getMarketCat() {
        try {
            JSONObject params = new JSONObject();
            params.put("token", HUtils.getToken());
            params.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().
                    postNoFilt(this, "fxc/cart/list",
                            params.toString(), "", new RequestCallBack() {
                                @Override
                                public void onResponse(String s) {
                                    setCatData(s);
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
     * Any parsing error is caught and printed, so a bad reply leaves marketData and the bottom bar
     * as they were.
     */
    private void setCatData(String s) {
        try {
            BaseBean dataBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
            if (dataBean.getCode() == 0) {
                BaseBean<DishMarketBean> data = (BaseBean<DishMarketBean>) BstRequestClient.getInstance()
                        .getGson().fromJson(s,
                                new TypeToken<BaseBean<DishMarketBean>>() {
                                }.getType());
                DishMarketBean bean = data.getInfo();

                if (bean != null) {
                    List<DishMarketGoodBean> goods_list = bean.getGoods_list();
                    DishMarketAttrBean attrBean = bean.getAttr();
                    if (attrBean != null) {
                        deliveryFee = attrBean.getDelivery_fee();
                        packageFee = attrBean.getPackage_fee();
                    }
                    // The list is cleared and refilled rather than reassigned, because the overlay
                    // holds a reference to this same object.
                    marketData.clear();
                    marketData.addAll(goods_list);
                } else {
                    marketData.clear();
                }
                // Runs after both branches, so an empty cart reply also zeroes the bottom bar and
                // blanks the fees.
                setSelectData();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts every unit in the cart but adds only selected lines to the price. For example, 2
     * selected at "3.50" plus 1 unselected at "1.00" gives num 3 and total 7.00.
     */
    private void setSelectData() {
        int num = 0;
        BigDecimal totalPrice = getDoubleDecimal("0");
        BigDecimal lineTotal;
        if (marketData != null && !marketData.isEmpty()) {
            for (DishMarketGoodBean bean : marketData) {
                num += bean.getAmount();
                if (bean.isSelect()) {
                    // Each price string must parse as a decimal. It is rounded HALF_UP to two
                    // places before multiplying, so "1.005" counts as 1.01.
                    lineTotal = new BigDecimal("" + bean.getAmount())
                            .multiply(getDoubleDecimal(bean.getPrice()));
                    totalPrice = totalPrice.add(lineTotal);
                }
            }
        } else {
            // With an empty cart both fees are blanked, so stale fees are not shown or passed on
            // to checkout.
            deliveryFee = "";
            packageFee = "";
        }
        // Bottom bar inputs are the unit count, the total price as a plain decimal string, and the
        // two fee strings, in that order.
        dm_bv.setMarketData(String.valueOf(num), String.format("%s", totalPrice.toString()), deliveryFee, packageFee);
    }

    /**
     * Parses with BigDecimal and fixes the scale at 2, using HALF_UP rounding. For example, "0"
     * becomes 0.00, so totals always print with two decimals.
     */
    private BigDecimal getDoubleDecimal(String content) {
        return new BigDecimal(content).setScale(2, RoundingMode.HALF_UP);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Every pull or autoRefresh starts again from page 1, so a new keyword, sort or category
        // replaces the list instead of appending to it.
        goods_page = 1;
        getGoods();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page counter is raised before the request and is rolled back if it fails, so the
        // next load-more retries that page.
        goods_page++;
        // getGoods sends the raised page number and appends the result when the reply arrives.
        getGoods();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof GoodsObservable) {
            // The argument is cast without a check, so anything notifying GoodsObservable must
            // pass a GoodEventBean. The cart is refetched, and the matching goods row is patched
            // by the event's amount.
            GoodEventBean bean = (GoodEventBean) arg;
            getMarketCat();
            setGoodNum(bean.getGoods_id(), bean.getSpecification_id(), bean.getAmount());
        }
    }

    /**
     * 刷新主页列表商品的购物车数量
     *
     * @param goods_id
     * @param specification_id
     * @param amount
     */
    private void setGoodNum(String goods_id, String specification_id, int amount) {
        // Patches one goods row in place so that its count matches a cart change, without
        // reloading the list.
        List<DishGoodsBean> lists = goodsAdapter.getData();
        if (lists.isEmpty()) {
            return;
        }
        for (int i = 0; i < lists.size(); i++) {
            DishGoodsBean bean = lists.get(i);
            // Only the first row with a matching goods id is changed; rows not loaded yet are left
            // alone.
            if (bean.getId().equals(goods_id)) {
                // Adds the delta to that specification's current count. For example, a count of 2
                // with amount -1 becomes 1.
                bean.setNum(specification_id, bean.getSpecificationNum(specification_id) + amount);
                goodsAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Delivered on the main thread, because it touches adapters. It handles type 1, which
     * clearMarket here and possibly other screens post when the cart is emptied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(DishRefreshMarketEvent event) {
        if (event.getType() == 1) {
            List<String> goodsIds = event.getGoodsId();
            getMarketCat();
            //清空商品列表数据
            List<DishGoodsBean> lists = goodsAdapter.getData();
            if (!lists.isEmpty()) {
                // For each cleared id, the first matching row in the loaded list has its count
                // reset to zero.
                for (String goods_id : goodsIds) {
                    for (int i = 0; i < lists.size(); i++) {
                        DishGoodsBean bean = lists.get(i);
                        if (bean.getId().equals(goods_id)) {
                            // Resets the row with an empty specification id and zero, the way this
                            // screen marks a row that has nothing in the cart.
                            bean.setNum("", 0);
                            goodsAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All observers of the shared GoodsObservable are removed, together with the EventBus
        // registration made in beforeSetView.
        GoodsObservable.getInstance().deleteObservers();
        EventBus.getDefault().unregister(this);
    }
}
