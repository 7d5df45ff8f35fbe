/*
 * Shows the user's point-mall cart as a list where items can be ticked, have their count changed,
 * be deleted, or be sent on to an order screen. The cart list comes from the server into
 * GoodsCartAdapter, and the adapter's bean list is the shared state. Row taps, count buttons and
 * select-all change checked flags and counts in place on those beans. checkAllSelectStatus then
 * rebuilds the select-all flag, its icon and the footer point total from them. Count edits and
 * deletes are posted to the server, and a successful delete reloads the whole list.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.GoodsCartAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.GoodsCartBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @description：购物车
 */
public class GoodsCartActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Right-hand title-bar label; its text is swapped by manageGoods to show which footer mode is
     * active.
     */
    private TextView tv_right;
    private GoodsCartAdapter cartAdapter;
    private ImageView iv_all_select;
    /**
     * True while every row is checked; setAllSelect flips it and checkAllSelectStatus recomputes
     * it from the beans after each change.
     */
    private boolean isAll;
    /**
     * Footer total of points for the checked rows, built by setSelectPoint; hidden while the
     * delete mode is shown.
     */
    private TextView tv_integral;
    private TextView tv_exchange;
    private TextView tv_delete;

    /**
     * No extras are passed; the cart loads its own data from the server.
     */
    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, GoodsCartActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_cart;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView must run before getGoodsList, because the request callback uses cartAdapter,
        // iv_all_select and tv_integral.
        initView();
        getGoodsList();
    }

    private void initView() {
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText("购物车");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        // The stock right-hand menu is hidden and the text-button container is shown in its place
        // to act as the manage toggle.
        findViewById(R.id.ll_more_right).setVisibility(View.VISIBLE);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("管理");
        findViewById(R.id.ll_more_right).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.rv_goods);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cartAdapter = new GoodsCartAdapter();
        // Attaches the adapter to the list so later setNewData and setEmptyView calls render into
        // it.
        cartAdapter.bindToRecyclerView(recyclerView);
        cartAdapter.setOnItemChildClickListener(this);
        cartAdapter.setOnItemClickListener(this);

        tv_integral = findViewById(R.id.tv_integral);
        tv_exchange = findViewById(R.id.tv_exchange);
        tv_exchange.setOnClickListener(this);
        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        iv_all_select = findViewById(R.id.iv_all_select);
        // The whole select-all row takes the click; iv_all_select only displays the state.
        findViewById(R.id.ll_all_select).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more_right:
                manageGoods();
                break;
            case R.id.ll_all_select:
                setAllSelect();
                break;
            case R.id.tv_exchange:
                toExchange();
                break;
            case R.id.tv_delete:
                deleteGoods();
                break;
            default:
                break;
        }
    }

    /**
     * Collects the ids of checked rows into a JSON array for the delete request; an empty cart
     * only shows a toast.
     */
    private void deleteGoods() {
        List<GoodsCartBean> data = cartAdapter.getData();
        if (data.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (GoodsCartBean cartBean : data) {
                if (cartBean.isChecked()) {
                    jsonArray.add(cartBean.getId());
                }
            }
            deleteGoods(jsonArray);
        } else {
            ToastUtil.showShortToast("请先添加商品");
        }
    }

    /**
     * Posts the token and the id list; on code 0 the list is reloaded from the server, so removed
     * rows, the icon and the total all come from fresh data.
     */
    private void deleteGoods(JSONArray jsonArray) {
        showProgress();
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("cart_id_list", jsonArray);
            BstRequestClient.getInstance().postNoFilt(this, "PointMall/cartDelete", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Parsed as an untyped BaseBean only to read code and message; any parse
                        // error is printed and dropped.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response,BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            getGoodsList();
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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
                    // Closes the progress indicator opened at the start of this request.
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The total is the sum of point times count over checked rows. For example, rows of 50 points
     * ×2 and 30 points ×1 give 130, and both beans go to GoodsOrderActivity.
     */
    private void toExchange() {
        List<GoodsCartBean> data = cartAdapter.getData();
        if (data.size() > 0) {
            List<GoodsCartBean> selectedList = new ArrayList<>();
            int point = 0;
            for (int i = 0; i < data.size(); i++) {
                GoodsCartBean cartBean = data.get(i);
                if (cartBean.isChecked()) {
                    point += (cartBean.getPoint() * cartBean.getCount());
                    selectedList.add(cartBean);
                }
            }
            // A zero total is treated as no selection, so checked rows whose points all add up to
            // 0 also get this toast.
            if (point == 0) {
                ToastUtil.showShortToast("请选择兑换商品");
            } else {
                Intent intent = new Intent(this, GoodsOrderActivity.class);
                // selectedList is an ArrayList, so the cast holds; the beans inside must also be
                // serializable when the intent is written.
                intent.putExtra("goods_cart", (Serializable) selectedList);
                // The request code lets onActivityResult close the cart once the order screen
                // reports success.
                startActivityForResult(intent, REQUEST_EXCHANGE_GOODS);
            }
        } else {
            ToastUtil.showShortToast("请先添加商品");
        }
    }

    /**
     * Writes the inverted isAll to every bean. For example, with 3 rows of which 2 are ticked and
     * isAll false, all 3 become ticked.
     */
    private void setAllSelect() {
        List<GoodsCartBean> data = cartAdapter.getData();
        for (GoodsCartBean cartBean : data) {
            cartBean.setChecked(!isAll);
        }
        isAll = !isAll;
        cartAdapter.notifyDataSetChanged();
        if (isAll) {
            iv_all_select.setImageResource(R.drawable.market_cat_select_true);
        } else {
            iv_all_select.setImageResource(R.drawable.market_cat_select_normal);
        }
        // Recomputes the total and re-derives isAll from the beans, which overrides the flip above
        // when the list is empty.
        checkAllSelectStatus();
    }

    /**
     * The delete button's visibility is the only record of the mode; the exchange total and button
     * are shown exactly when delete is hidden.
     */
    private void manageGoods(){
        if (tv_delete.getVisibility()==View.VISIBLE){
            tv_right.setText("管理");
            tv_delete.setVisibility(View.GONE);
            tv_integral.setVisibility(View.VISIBLE);
            tv_exchange.setVisibility(View.VISIBLE);
        }else {
            tv_right.setText("完成");
            tv_delete.setVisibility(View.VISIBLE);
            tv_integral.setVisibility(View.GONE);
            tv_exchange.setVisibility(View.GONE);
        }
    }

    private void getGoodsList() {
        showProgress();
        try {
            // fastjson's ordered JSONObject keeps keys in insertion order in the posted body.
            JSONObject object = new JSONObject(true);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "/PointMall/cartList", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The first parse only checks code and message; the typed parse below is
                        // needed to read info as a list of cart beans.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response,BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            final Type type = new TypeToken<BaseBean<List<GoodsCartBean>>>() {
                            }.getType();
                            BaseBean<List<GoodsCartBean>> info = BstRequestClient.getInstance().getGson().fromJson(response, type);
                            List<GoodsCartBean> lists = info.getInfo();
                            if (lists != null && lists.size() > 0) {
                                cartAdapter.setNewData(lists);
                            } else {
                                // Null or empty data still replaces the rows, and the empty layout
                                // is shown in their place.
                                cartAdapter.setNewData(lists);
                                cartAdapter.setEmptyView(R.layout.layout_empty_view);
                            }
                            // Brings the select-all icon and point total in line with the newly
                            // loaded rows.
                            checkAllSelectStatus();
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The add button raises the count to at most 99, and the minus button lowers it to at
        // least 1; removing a row is left to the delete button. For example, tapping add at 99 or
        // minus at 1 changes nothing. The bean is updated locally before the server is told.
        GoodsCartBean cartBean = (GoodsCartBean) adapter.getItem(position);
        if (cartBean != null) {
            int count = cartBean.getCount();
            switch (view.getId()) {
                case R.id.fl_add:
                    if (count < 99) {
                        cartBean.setCount(++count);
                        editGoodsCount(cartBean.getId(), count);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.fl_delete:
                    if (count > 1) {
                        cartBean.setCount(--count);
                        editGoodsCount(cartBean.getId(), count);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
            // Runs on every child click, because a changed count on a checked row changes point
            // times count in the total.
            checkAllSelectStatus();
        }
    }

    /**
     * Posts the new count for one cart id. The response body is not read, so the list keeps the
     * count already set locally.
     */
    private void editGoodsCount(int cartId, int count) {
        showProgress();
        try {
            JSONObject object = new JSONObject(true);
            object.put("token", HUtils.getToken());
            object.put("cart_id", cartId);
            object.put("count", count);
            BstRequestClient.getInstance().postNoFilt(this, "PointMall/cartEdit", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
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

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A row tap toggles that bean's checked flag, then refreshes the rows and the footer.
        GoodsCartBean cartBean = (GoodsCartBean) adapter.getItem(position);
        if (cartBean != null) {
            cartBean.setChecked(!cartBean.isChecked());
            adapter.notifyDataSetChanged();
            checkAllSelectStatus();
        }
    }

    /**
     * Counts checked rows and sums point times count. For example, 3 rows with checked 10×1 and
     * 20×3 give isAll false and a total of 70. An empty list gives 0 == 0, so isAll becomes true.
     */
    private void checkAllSelectStatus() {
        List<GoodsCartBean> data = cartAdapter.getData();
        int isSelectedCount = 0;
        int point = 0;
        for (int i = 0; i < data.size(); i++) {
            GoodsCartBean cartBean = data.get(i);
            if (cartBean.isChecked()) {
                isSelectedCount++;
                point += (cartBean.getPoint() * cartBean.getCount());
            }
        }
        if (data.size() == isSelectedCount) {
            isAll = true;
            iv_all_select.setImageResource(R.drawable.market_cat_select_true);
        } else {
            isAll = false;
            iv_all_select.setImageResource(R.drawable.market_cat_select_normal);
        }
        setSelectPoint(point);
    }

    private void setSelectPoint(int point) {
        // The first span covers the three-character prefix, and the second covers the
        // two-character suffix. For example, a total of 70 gives text of length 7, so the second
        // span is 5 to 7.
        String text = "合计：" + point + "积分";
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                // dip2px converts to pixels because TextPaint text size is given in pixels.
                tp.setTextSize(UIUtil.dip2px(GoodsCartActivity.this, 14));
                tp.setColor(ContextCompat.getColor(GoodsCartActivity.this, R.color.app_txt_black));
            }
        }, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//起始位置到终止位置
        spannableString.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setTextSize(UIUtil.dip2px(GoodsCartActivity.this, 15));
                tp.setColor(ContextCompat.getColor(GoodsCartActivity.this, R.color.color_goods_price));
            }
        }, text.length() - 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_integral.setText(spannableString);
    }

    /**
     * Request code for GoodsOrderActivity, matched in onActivityResult.
     */
    private static final int REQUEST_EXCHANGE_GOODS = 1010;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the cart open unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_EXCHANGE_GOODS) {
            finish();
        }
    }
}
