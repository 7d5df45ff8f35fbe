/*
 * Manages a physical store's goods, with a category list on the left and the selected category's
 * goods on the right. beforeSetView loads the categories and goods from the server, and it
 * separately fetches the store's verification status into states. That status decides whether
 * adding goods opens the editor or the verification screen. The two mode flags switch between
 * browsing, drag sorting and batch deletion, and refreshBottom re-derives which controls are
 * visible from them. delIds holds the ids picked for deletion, mirroring each item's select_del
 * flag, and it is cleared whenever the page returns to normal mode or a delete request completes.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.BstStoreAuthActivity;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreDetailGoodsByGateBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.DeleteTsDialog;
import com.fenrimex.team.lexbst.widge.PersonalSetPop;
import com.fenrimex.team.lexbst.widge.SelectGoodsClassficationView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseItemDraggableAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.OnItemDragListener;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.callback.ItemDragAndSwipeCallback;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体店商品管理
 */
public class MyStoreGoodsActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, View.OnTouchListener {
    /**
     * Request code for the goods editor; a RESULT_OK return with this code makes onActivityResult
     * reload the whole category list.
     */
    private static final int REQ_ADDGOODS = 101;
    /**
     * Request code for the category management screen; like REQ_ADDGOODS, a RESULT_OK return
     * triggers a full reload.
     */
    private static final int REQ_CATEMANAGER = 102;
    /**
     * 是否为拖拽模式
     */
    private boolean IS_SORT_MODE = false;
    /**
     * 是否为批量删除模式
     */
    private boolean IS_DELETE_MODE = false;
    /**
     * 需要删除的ID
     */
    private List<String> delIds = new ArrayList<>();
    /**
     * Verification status from shop/verify, empty until that response arrives; while empty, the
     * add-goods and enter-product buttons do nothing.
     */
    private String states = "";
    private View tv_enter_product, tv_type_manager, iv_add_type;
    /**
     * 搜索条
     */
    private View ll_search;
    /**
     * 菜单RV
     */
    private RecyclerView menu_rv, goods_recycle;
    private MenuAdapter menuAdapter;
    private GoodsAdapter goodsAdapter;
    private TextView menu_title;
    private ImageView iv_select;
    private TextView sort_complete_tv;
    /**
     * 商品管理
     */
    private View goods_manager;
    /**
     * 选择或批量删除所用的底部控件
     */
    private View tv_select_all, tv_cancel, tv_confirm;

    private PersonalSetPop setPop;
    /**
     * Menu actions from the popup shown by goods_manager; each one enters a mode, updates the
     * bottom controls and redraws every goods row so the drag or check icon appears.
     */
    private PersonalSetPop.PersonalSetCallBack setCallBack = new PersonalSetPop.PersonalSetCallBack() {
        @Override
        public void sort() {
            IS_SORT_MODE = true;
            refreshBottom();
            goodsAdapter.notifyDataSetChanged();
        }

        @Override
        public void delete() {
            IS_DELETE_MODE = true;
            refreshBottom();
            // Refreshes the select-all icon so it reflects any items still flagged from an earlier
            // pass.
            canDel();
            goodsAdapter.notifyDataSetChanged();
        }
    };
    private SelectGoodsClassficationView selectGoodsClassficationView;
    /**
     * Only the entered category name is forwarded; the state argument is ignored.
     */
    private SelectGoodsClassficationView.CallBack callBack = (cateName, state) -> addCate(cateName);

    /**
     * Category list from the last successful load, each entry carrying its own goods list;
     * searchGoods searches this list.
     */
    private List<StoreDetailGoodsByGateBean> storeGoodsBean;
    /**
     * 搜索编辑text
     */
    private EditText edt_search;

    /**
     * Runs a search on every text change, so results follow typing without pressing the search
     * key.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString().trim();
            // Whitespace-only or cleared text does nothing, so the list stays on whatever the last
            // search selected.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            searchGoods(content);
        }
    };
    private DeleteTsDialog deleteTsDialog;

    private OnItemDragListener onItemDragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

        }
    };

    @Override
    protected void beforeSetView() {
        // Paired with the unregister in onDestroy; onMoonEvent needs this registration.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initAdapter();
        initPop();
        // getData and checkAuthor run as independent requests, so states may still be empty while
        // the goods are already shown.
        getData();
        checkAuthor();
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_mygoods;
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        menu_rv = findViewById(R.id.menu_rv);
        goods_recycle = findViewById(R.id.goods_recycle);
        sort_complete_tv = findViewById(R.id.sort_complete_tv);
        goods_manager = findViewById(R.id.goods_manager);
        ll_search = findViewById(R.id.ll_search);
        menu_title = findViewById(R.id.menu_title);
        edt_search = findViewById(R.id.edt_search);
        tv_type_manager = findViewById(R.id.tv_type_manager);
        tv_type_manager.setOnClickListener(this);
        tv_enter_product = findViewById(R.id.tv_enter_product);
        tv_enter_product.setOnClickListener(this);
        iv_add_type = findViewById(R.id.iv_add_type);
        iv_add_type.setOnClickListener(this);
        sort_complete_tv.setOnClickListener(this);
        goods_manager.setOnClickListener(this);
        edt_search.addTextChangedListener(searchWatcher);
        edt_search.setOnEditorActionListener(this);

        // Touching either list hides the soft keyboard through onTouch.
        goods_recycle.setOnTouchListener(this);
        menu_rv.setOnTouchListener(this);

        iv_select = findViewById(R.id.iv_select);
        iv_select.setOnClickListener(this);
        tv_select_all = findViewById(R.id.tv_select_all);
        tv_select_all.setOnClickListener(this);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        // Applies the initial normal-mode layout before any data arrives.
        refreshBottom();
    }

    private void initAdapter() {
        menuAdapter = new MenuAdapter();
        menu_rv.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter.bindToRecyclerView(menu_rv);
        menuAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Category switching is blocked only while sorting, so a drag order is not lost to a
            // reload of the goods list; in delete mode switching is still allowed.
            if (IS_SORT_MODE) {
                return;
            }
            StoreDetailGoodsByGateBean storeDetailGoodsByGateBean = menuAdapter.getData().get(position);
            menuAdapter.setSelectItem(storeDetailGoodsByGateBean.getId());
            menu_title.setText(storeDetailGoodsByGateBean.getCate_name());
            setGoodsRes(storeDetailGoodsByGateBean.getList());
            // Re-evaluates the select-all icon against the newly shown category's goods.
            canDel();
        });
        goodsAdapter = new GoodsAdapter(new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        goods_recycle.setLayoutManager(layoutManager);
        // The goods list size does not change the RecyclerView's own size, which lets the layout
        // skip measuring on data changes.
        goods_recycle.setHasFixedSize(true);

        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(goodsAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        // The touch helper and the adapter are wired both ways: the helper receives drag gestures,
        // and the adapter is told which helper to start drags with.
        itemTouchHelper.attachToRecyclerView(goods_recycle);
        goodsAdapter.enableDragItem(itemTouchHelper);
        goodsAdapter.setOnItemDragListener(onItemDragListener);
        goodsAdapter.bindToRecyclerView(goods_recycle);
        ((SimpleItemAnimator) goods_recycle.getItemAnimator()).setSupportsChangeAnimations(false);
        goodsAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (IS_SORT_MODE) {
                return;
            }
            StoreDetailGoodsByGateBean.ListBean listBean = goodsAdapter.getData().get(position);
            // In delete mode a tap toggles the item's flag and keeps delIds in step. For example,
            // tapping an unchecked item with id "7" sets the flag and appends "7", and tapping it
            // again clears the flag and removes "7".
            if (IS_DELETE_MODE) {
                if (listBean.isSelect_del()) {
                    listBean.setSelect_del(false);
                    if (delIds.contains(listBean.getId())) {
                        delIds.remove(listBean.getId());
                    }
                } else {
                    listBean.setSelect_del(true);
                    if (!delIds.contains(listBean.getId())) {
                        delIds.add(listBean.getId());
                    }
                }
                // Only this row is redrawn; the item animator was set above not to animate
                // changes, so the check icon swaps without a fade.
                goodsAdapter.notifyItemChanged(position);
                canDel();
                return;
            }
            // In normal mode a tap opens the editor for this item, marked by edit "1" and the
            // goods id.
            Intent intent = new Intent(MyStoreGoodsActivity.this, NewAddGoodsActivity.class);
            intent.putExtra("edit", "1");
            intent.putExtra("id", listBean.getId());
            startActivityForResult(intent, REQ_ADDGOODS);
        });
    }

    private void initPop() {
        setPop = new PersonalSetPop(this, setCallBack);
        selectGoodsClassficationView = new SelectGoodsClassficationView(this, false, "");
        selectGoodsClassficationView.setCallBack(callBack);
        // All three popups are built once and reused for the life of the activity.
        deleteTsDialog = new DeleteTsDialog(this, deleteHisListner);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action of the keyboard is handled. Returning false leaves the event to
        // default handling, so the keyboard is hidden explicitly first.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String s = edt_search.getText().toString().trim();
            if (!TextUtils.isEmpty(s)) {
                hideSoftInput();
                searchGoods(s);
            } else {
                toast("请输入搜索内容");
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This button lives in the empty view built by setGoodsRes, not in the main layout.
            case R.id.add_goods_tv:
                if (TextUtils.isEmpty(states)) {
                    break;
                }
                // Only status "1" opens the goods editor; any other non-empty status opens the
                // verification screen with that status and the shop id.
                if ("1".equals(states)) {
                    StoreDetailGoodsByGateBean categoryBean = menuAdapter.getSelectItem();
                    Intent addGoodsIt = new Intent(MyStoreGoodsActivity.this, NewAddGoodsActivity.class);
                    addGoodsIt.putExtra("type_goods", "1");
                    // With no category selected the editor still receives both keys, set to empty
                    // strings.
                    if (categoryBean == null) {
                        addGoodsIt.putExtra("cate_id", "");
                        addGoodsIt.putExtra("cate_name", "");
                    } else {
                        addGoodsIt.putExtra("cate_id", categoryBean.getId());
                        addGoodsIt.putExtra("cate_name", categoryBean.getCate_name());
                    }
                    startActivityForResult(addGoodsIt, REQ_ADDGOODS);
                } else {
                    Intent intent = new Intent(this, BstStoreAuthActivity.class);
                    intent.putExtra("status", states);
                    intent.putExtra("shopId", HUtils.getShop_id());
                    startActivity(intent);

                }
                break;
            case R.id.ll_back:
                finishA();
                break;
            case R.id.sort_complete_tv:
                // Leaves sort mode before sending, so the bottom bar returns to normal at once
                // while commitSort reads the adapter's current order.
                setNormalMode();
                commitSort();
                break;
            case R.id.goods_manager:
                setPop.showPopupWindow(goods_manager);
                break;
            case R.id.iv_add_type:
                // The add-category picker opens only in normal mode, matching iv_add_type being
                // hidden in the other modes.
                if (!IS_SORT_MODE && !IS_DELETE_MODE) {
                    selectGoodsClassficationView.show();
                }
                break;
            case R.id.iv_select:
            case R.id.tv_select_all:
                // Toggles between all and none for the visible goods only. With 3 goods and 2
                // checked, isAll is false and all three become checked; with all 3 checked, all
                // are cleared and their ids leave delIds. Ids picked in other categories are
                // untouched either way.
                boolean isAll = getSelect().size() == goodsAdapter.getData().size();
                for (StoreDetailGoodsByGateBean.ListBean goods : goodsAdapter.getData()) {
                    if (goods == null) {
                        continue;
                    }
                    if (isAll) {
                        goods.setSelect_del(false);
                        if (delIds.contains(goods.getId())) {
                            delIds.remove(goods.getId());
                        }
                    } else {
                        goods.setSelect_del(true);
                        if (!delIds.contains(goods.getId())) {
                            delIds.add(goods.getId());
                        }
                    }
                }
                goodsAdapter.notifyDataSetChanged();
                canDel();
                break;
            case R.id.tv_cancel:
                setNormalMode();
                // Clears every flag in every category and empties delIds, so cancelling forgets
                // all picks.
                resetDelData();
                break;
            case R.id.tv_confirm:
                // The dialog's confirm action runs deleteHisListner, which checks that something
                // is picked.
                deleteTsDialog.show();
                break;
            case R.id.tv_type_manager:
                startActivityForResult(new Intent(MyStoreGoodsActivity.this, ClassificationManagementActivity.class), REQ_CATEMANAGER);
                break;
            case R.id.tv_enter_product:
                if (TextUtils.isEmpty(states)) {
                    break;
                }
                if ("1".equals(states)) {
                    // Unlike add_goods_tv, this opens the editor with no category preset.
                    startActivityForResult(new Intent(this, NewAddGoodsActivity.class), REQ_ADDGOODS);

                } else {
                    Intent intent = new Intent(this, BstStoreAuthActivity.class);
                    intent.putExtra("status", states);
                    intent.putExtra("shopId", HUtils.getShop_id());
                    startActivity(intent);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches all categories with their goods for the current shop. It is reused after adding a
     * category or returning from the editor or category management.
     */
    private void getData() {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            // The TreeMap holds the same three pairs as the JSON body, in key-sorted order, to
            // build the signature passed with the request. A new body field would need to go into
            // both.
            TreeMap<String, String> treeMap = new TreeMap<>();
            jsonObject.put("shop_id", HUtils.getShop_id());
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("is_backend", "1");
            treeMap.put("shop_id", HUtils.getShop_id());
            treeMap.put("token", HUtils.getToken());
            treeMap.put("is_backend", "1");
            BstRequestClient.getInstance().postNoFilt(this, "mall/goods/getGoodsByCateV3", jsonObject.toString(), JsonEncryption.getMd5Str(treeMap), new RequestCallBack() {
                @Override
                public void onResponse(String response) {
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


        } catch (Exception e) {
            // Covers a JSONException from put before the request is sent, so the spinner does not
            // stay open.
            closeProgress();
            e.printStackTrace();
        }
    }

    /***
     * 初始化数据
     *
     * @param response
     */
    private void setData(String response) {
        try {
            // The body is parsed twice: first untyped to read the code, then with the full generic
            // type only when the code is 0.
            BaseBean bean1 = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (bean1.getCode() == 0) {
                BaseBean<List<StoreDetailGoodsByGateBean>> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<StoreDetailGoodsByGateBean>>>() {
                }.getType());
                storeGoodsBean = bean.getInfo();
                // An empty or missing list leaves the adapters showing their previous data.
                // Otherwise the first category is selected, titled and its goods are shown.
                if (storeGoodsBean != null && storeGoodsBean.size() > 0) {
                    menuAdapter.setNewData(storeGoodsBean);
                    menuAdapter.setSelectItem(storeGoodsBean.get(0).getId());
                    menu_title.setText(storeGoodsBean.get(0).getCate_name());
                    setGoodsRes(storeGoodsBean.get(0).getList());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置商品
     *
     * @param goods_list
     */
    private void setGoodsRes(List<StoreDetailGoodsByGateBean.ListBean> goods_list) {
        // A null list would throw here; callers pass a category's list directly.
        if (goods_list.size() > 0) {

            goodsAdapter.setNewData(goods_list);
        } else {
            goodsAdapter.setNewData(new ArrayList<>());
            // The empty view is inflated anew on each call, and its add button is routed to this
            // activity's onClick.
            View view = getLayoutInflater().inflate(R.layout.bst_empty_addgoods_view, null, false);
            view.findViewById(R.id.add_goods_tv).setOnClickListener(this);
            goodsAdapter.setEmptyView(view);
        }
    }

    /**
     * Sends the goods ids of the visible category in their current on-screen order, which is the
     * order left by dragging.
     */
    private void commitSort() {
        try {
            showProgress();
            JSONArray jsonArray = new JSONArray();
            for (StoreDetailGoodsByGateBean.ListBean datum : goodsAdapter.getData()) {
                // Null rows are skipped, so the array can be shorter than the list.
                if (datum == null) {
                    continue;
                }
                jsonArray.put(datum.getId());
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("sort", jsonArray);
            // Posted with an empty signature, unlike getData and commitDel.
            BstRequestClient.getInstance().postNoFilt(this, "mall/goods/goodsSort", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        // Only failures are reported. On success nothing reloads, and the local
                        // order is kept as dragged.
                        if (!"0".equals(jsonObject1.getString("code"))) {
                            toast(jsonObject1.getString("message"));
                        }
                    } catch (JSONException e) {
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
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * Confirm handler of the delete dialog. It refuses an empty selection and otherwise leaves
     * delete mode before sending, so the dialog's result is the only path to commitDel.
     */
    private DeleteTsDialog.DeleteHisListner deleteHisListner = new DeleteTsDialog.DeleteHisListner() {
        @Override
        public void delete() {
            if (delIds.size() <= 0) {
                ToastUtil.showShortToast("请选择删除商品");
                return;
            }
            setNormalMode();
            commitDel();
        }
    };

    /**
     * Deletes every id in delIds across all categories in one request, and on success removes the
     * same ids from the local data instead of reloading.
     */
    private void commitDel() {
        try {
            showProgress();
            StringBuilder builder = new StringBuilder();
            // Joins ids with commas and no trailing comma; for delIds ["12", "15"] the builder
            // yields "12,15".
            for (int i = 0; i < delIds.size(); i++) {
                if (i == delIds.size() - 1) {
                    builder.append(delIds.get(i));
                } else {
                    builder.append(delIds.get(i) + ",");
                }
            }
            JSONObject jsonObject = new JSONObject();
            TreeMap<String, String> treeMap = new TreeMap<>();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", builder.toString());
            treeMap.put("token", HUtils.getToken());
            treeMap.put("id", builder.toString());
            BstRequestClient.getInstance().postNoFilt(this, "mall/goods/delete", jsonObject.toString(), JsonEncryption.getMd5Str(treeMap), new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        if ("0".equals(jsonObject1.getString("code"))) {
                            // Walks the menu adapter's category list, which is the data the goods
                            // adapter's lists were taken from.
                            List<StoreDetailGoodsByGateBean> cateList = menuAdapter.getData();
                            //外层循环删除的ID
                            for (String del : delIds) {
                                if (TextUtils.isEmpty(del)) {
                                    continue;
                                }
                                //循环类别
                                for (int j = 0; j < cateList.size(); j++) {
                                    StoreDetailGoodsByGateBean cateBean = cateList.get(j);
                                    if (cateBean == null) {
                                        continue;
                                    }
                                    //循环类别下的商品
                                    for (int i = 0; i < cateBean.getList().size(); i++) {
                                        StoreDetailGoodsByGateBean.ListBean listBean = cateBean.getList().get(i);
                                        if (listBean == null) {
                                            continue;
                                        }
                                        //数据删除
                                        if (del.equals(listBean.getId())) {
                                            cateBean.getList().remove(i);
                                            // Stepping back after remove keeps the index on the
                                            // element that shifted into slot i. Without it, for
                                            // ["12", "12b", ...] with "12" removed at i=0, the
                                            // item now at 0 would be skipped.
                                            i--;
                                        }
                                    }
                                }
                            }
                            // resetDelData also clears delIds; afterwards flags on every remaining
                            // item are false and no ids remain picked.
                            delIds.clear();
                            resetDelData();
                            goodsAdapter.notifyDataSetChanged();
                        } else {
                            // On a server error the selection is discarded as well, so the user
                            // must pick again.
                            delIds.clear();
                            resetDelData();
                            toast(jsonObject1.getString("message"));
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
        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * 添加类别
     *
     * @param cateName
     */
    private void addCate(String cateName) {
        // Creates a category by name only, with no id in the body. On success it reloads
        // everything and clears the picker's input.
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cate_name", cateName);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/shopcate/editOrAddShopCate", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        if ("0".equals(jsonObject1.getString("code"))) {
                            getData();
                            selectGoodsClassficationView.resetCate();
                        } else {
                            toast(jsonObject1.getString("message"));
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
     * 根据名字查找商品信息
     *
     * @param goodsName
     */
    private void searchGoods(String goodsName) {
        try {
            String cat_id = "";
            // Shadows the field with a local reference, so the whole search runs over a single
            // list object.
            List<StoreDetailGoodsByGateBean> storeGoodsBean = this.storeGoodsBean;
            boolean goIn = false;
            int pos = 0;
            List<StoreDetailGoodsByGateBean.ListBean> listBeans = new ArrayList<>();
            if (storeGoodsBean != null && storeGoodsBean.size() > 0) {
                for (StoreDetailGoodsByGateBean beanX : storeGoodsBean) {
                    // The inner break ends only the current category; the outer loop keeps going,
                    // so the last category containing a match wins. For example, with A = ["tea",
                    // "milk tea"] and B = ["tea cake"], query "tea" stops A at index 0, then B at
                    // index 0, so B is shown scrolled to position 0.
                    for (int i = 0; i < beanX.getList().size(); i++) {
                        StoreDetailGoodsByGateBean.ListBean listBean = beanX.getList().get(i);
                        if (listBean == null) {
                            continue;
                        }
                        // The match is a case-sensitive substring test; a null name would throw
                        // and be caught below, ending the search.
                        if (listBean.getName().contains(goodsName)) {
                            cat_id = listBean.getCate_id();
                            listBeans = beanX.getList();
                            goIn = true;
                            pos = i;
                            break;
                        }
                    }
                }
            }
            // With no match nothing changes. The category title is not updated here, only the
            // highlight and the goods.
            if (goIn) {
                menuAdapter.setSelectItem(cat_id);
                setGoodsRes(listBeans);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) goods_recycle.getLayoutManager();
                //将位置移到准备的位置
                linearLayoutManager.scrollToPositionWithOffset(pos, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按照模式刷新底部
     */
    private void refreshBottom() {
        // Each branch sets all nine controls, so the order of mode changes does not leave stale
        // visibility.
        if (IS_DELETE_MODE) {
            tv_enter_product.setVisibility(View.GONE);
            tv_type_manager.setVisibility(View.GONE);
            iv_select.setVisibility(View.VISIBLE);
            tv_select_all.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.VISIBLE);
            tv_confirm.setVisibility(View.VISIBLE);
            sort_complete_tv.setVisibility(View.GONE);
            ll_search.setVisibility(View.GONE);
            iv_add_type.setVisibility(View.GONE);
        } else if (IS_SORT_MODE) {
            tv_enter_product.setVisibility(View.GONE);
            tv_type_manager.setVisibility(View.GONE);
            iv_select.setVisibility(View.GONE);
            tv_select_all.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.GONE);
            sort_complete_tv.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.GONE);
            iv_add_type.setVisibility(View.GONE);
        } else {
            tv_enter_product.setVisibility(View.VISIBLE);
            tv_type_manager.setVisibility(View.VISIBLE);
            iv_select.setVisibility(View.GONE);
            tv_select_all.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.GONE);
            sort_complete_tv.setVisibility(View.GONE);
            ll_search.setVisibility(View.VISIBLE);
            iv_add_type.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called for its side effect only: getSelect updates the select-all icon, and the returned
     * list is dropped.
     */
    private void canDel() {
        getSelect();
    }

    /**
     * 获得全选
     *
     * @return
     */
    private List<String> getSelect() {
        // Counts checked ids in the visible category. The icon shows checked when that count
        // equals the list size, which includes an empty list, where 0 equals 0.
        List<StoreDetailGoodsByGateBean.ListBean> goodsList = goodsAdapter.getData();
        List<String> selectIds = new ArrayList<>();
        for (StoreDetailGoodsByGateBean.ListBean goods : goodsList) {
            if (goods == null) {
                continue;
            }
            if (goods.isSelect_del()) {
                selectIds.add(goods.getId());
            }
        }
        // Compares with the full size including null rows, so a list holding nulls can never show
        // as all selected.
        if (selectIds.size() == goodsAdapter.getData().size()) {
            iv_select.setImageResource(R.drawable.market_cat_select_true);
        } else {
            iv_select.setImageResource(R.drawable.market_cat_select_normal);
        }
        return selectIds;
    }


    @Override
    public void onBackPressed() {
        finishA();
    }

    /**
     * Back first leaves sort or delete mode and drops any picks; only a back press in normal mode
     * closes the activity.
     */
    private void finishA() {
        if (IS_DELETE_MODE || IS_SORT_MODE) {
            setNormalMode();
            resetDelData();
            return;
        }
        finish();
    }

    /**
     * 重置删除数据
     */
    private void resetDelData() {
        // Clears flags in every category, not just the visible one, because picks may span
        // categories.
        List<StoreDetailGoodsByGateBean> data = menuAdapter.getData();
        for (StoreDetailGoodsByGateBean datum : data) {
            if (datum == null) {
                continue;
            }
            for (StoreDetailGoodsByGateBean.ListBean listBeanX : datum.getList()) {
                if (listBeanX == null) {
                    continue;
                }
                listBeanX.setSelect_del(false);
            }
        }
        delIds.clear();
    }

    /**
     * 设置为正常模式
     */
    private void setNormalMode() {
        IS_SORT_MODE = false;
        IS_DELETE_MODE = false;
        refreshBottom();
        // Redraws all rows so the drag or check icons disappear.
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns leave the data as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQ_ADDGOODS || requestCode == REQ_CATEMANAGER)
            getData();
    }

    /**
     * 商品adapter
     */
    private class GoodsAdapter extends BaseItemDraggableAdapter<StoreDetailGoodsByGateBean.ListBean, BaseViewHolder> {

        GoodsAdapter(List<StoreDetailGoodsByGateBean.ListBean> data) {
            super(R.layout.item_goods_store_manager, data);
        }

        /**
         * Binds one goods row. The first image is loaded if present, the unit gets a leading slash
         * only when set, and the trailing icon reflects the current mode.
         */
        @Override
        protected void convert(BaseViewHolder helper, StoreDetailGoodsByGateBean.ListBean item) {
            if (item.getImages() != null && item.getImages().size() > 0) {
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages().get(0), helper.getView(R.id.icon_goods));
            }
            helper.setText(R.id.goods_name, item.getName());
            helper.setText(R.id.goods_price, "¥ " + item.getPrice());
            if (!TextUtils.isEmpty(item.getUnit())) {
                helper.setText(R.id.goods_unit, "/" + item.getUnit());
            } else {
                helper.setText(R.id.goods_unit, "");
            }
            helper.setText(R.id.goods_des, item.getDescription());
            // In either mode the icon slot is shown: delete mode shows the item's check state, and
            // sort mode shows a grab handle.
            if (IS_SORT_MODE || IS_DELETE_MODE) {
                helper.setInVisible(R.id.goods_select_drag_iv, true);
                if (IS_DELETE_MODE) {
                    if (item.isSelect_del()) {
                        helper.setImageResource(R.id.goods_select_drag_iv, R.drawable.market_cat_select_true);
                    } else {
                        helper.setImageResource(R.id.goods_select_drag_iv, R.drawable.market_cat_select_normal);
                    }
                } else {
                    helper.setImageResource(R.id.goods_select_drag_iv, R.drawable.icon_goods_grab);
                }
            } else {
                helper.setInVisible(R.id.goods_select_drag_iv, false);
            }

            // Type "2", "3" and "4" each show their own activity tag; any other type, including
            // null, hides it.
            if ("2".equals(item.getType())) {
                helper.setVisible(R.id.storedetail_goods_tag_zm, true);
                helper.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_reduction_activities);

            } else if ("3".equals(item.getType())) {
                helper.setVisible(R.id.storedetail_goods_tag_zm, true);
                helper.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_discount_activities);
            } else if ("4".equals(item.getType())) {
                helper.setVisible(R.id.storedetail_goods_tag_zm, true);
                helper.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_reduction_discount_activities);
            } else {
                helper.setVisible(R.id.storedetail_goods_tag_zm, false);
            }
        }
    }

    /**
     * 菜单Adapter
     */
    private class MenuAdapter extends BaseQuickAdapter<StoreDetailGoodsByGateBean, BaseViewHolder> {

        MenuAdapter() {
            super(R.layout.item_storedetail_menu);
        }

        /**
         * Id of the highlighted category. Empty at first, so nothing is highlighted until setData
         * or a tap selects one.
         */
        private String selectId = "";

        @Override
        protected void convert(BaseViewHolder helper, StoreDetailGoodsByGateBean item) {
            helper.setText(R.id.cate_title, item.getCate_name());
            helper.setVisible(R.id.isactive_iv, false);
            // The selected row gets a white background and accent text, and all others the page
            // background and gray text; every bind sets both branches because rows are recycled.
            if (selectId.equals(item.getId())) {
                helper.setBackgroundColor(R.id.cate_content, getResources().getColor(R.color.white));
                helper.setTextColor(R.id.cate_title, getResources().getColor(R.color.withdrawal_color));
            } else {
                helper.setBackgroundColor(R.id.cate_content, getResources().getColor(R.color.bg_activity));
                helper.setTextColor(R.id.cate_title, getResources().getColor(R.color.app_txt_gray_light));
            }
        }

        /**
         * A null id is ignored and the previous selection stays; any other id triggers a full
         * redraw so the old highlight is cleared.
         */
        private void setSelectItem(String id) {
            if (id == null) {
                return;
            }
            selectId = id;
            notifyDataSetChanged();
        }

        /**
         * 获取选中的item
         *
         * @return
         */
        private StoreDetailGoodsByGateBean getSelectItem() {
            StoreDetailGoodsByGateBean select = null;
            for (StoreDetailGoodsByGateBean datum : getData()) {
                if (datum == null) {
                    return null;
                }
                if (selectId != null && selectId.equals(datum.getId())) {
                    select = datum;
                }
            }
            return select;
        }
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Returns quietly when nothing has focus or the input service is missing, since there is
        // no window token to hide from.
        if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null || imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideSoftInput();
        return false;
    }

    /**
     * Fetches the shop's verification status into states. It is called at startup and again on a
     * refresh event, so a verification completed elsewhere updates the add buttons without
     * reopening the page.
     */
    private void checkAuthor() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shop_id", HUtils.getShop_id());
            BstRequestClient.getInstance().postNoFilt(this, "shop/verify", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The code arrives as a string; a non-numeric value throws and is caught
                        // below, leaving states as it was.
                        int code = Integer.parseInt(jsonObject.getString("code"));
                        if (code == 0) {
                            // info is read as a string and parsed again, so it must be serialized
                            // as a JSON object.
                            JSONObject infoObject = new JSONObject(jsonObject.getString("info"));
                            states = infoObject.getString("status");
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

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig config) {
        switch (config) {
            // Only this event is handled; it re-reads the verification status and does not reload
            // the goods.
            case RRESH_GOODS_MANAGER_STATE:
                checkAuthor();
                break;
        }

    }
}
