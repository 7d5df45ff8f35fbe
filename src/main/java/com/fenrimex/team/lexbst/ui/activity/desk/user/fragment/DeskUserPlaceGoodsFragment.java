/*
 * getInstance stores the table, shop and cart ids in arguments; init reads them, binds views and
 * adapters, then requests the store's goods. The reply is flattened into one list shared by the
 * goods adapter and the decoration. Each goods' number field holds its picked count, so the
 * selection, the bottom bar and the extras sent to other screens are all computed from that list
 * on demand. Results from the detail and cart screens write counts back by id_local and refresh
 * the bar.
 */
package com.fenrimex.team.lexbst.ui.activity.desk.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.desk.user.DeskUserPalceSureActivity;
import com.fenrimex.team.lexbst.ui.activity.desk.user.DeskUserPlaceActivity;
import com.fenrimex.team.lexbst.ui.activity.desk.user.DeskUserShopCatActivity;
import com.fenrimex.team.lexbst.ui.activity.desk.user.StoreGoodsDetailActivity_Desk;
import com.fenrimex.team.lexbst.ui.activity.desk.user.bean.DeskUserPlaceGoodsBean;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.DeskUserPlaceGoodsDecoration;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The goods page of ordering at a desk: the store's categories on the left, all goods under
 * category headers on the right, with "-" and "+" on each row. The bottom bar shows how many goods
 * are picked and their total (real_price); the cart and a goods' detail come back with the picked
 * numbers, and "选好了" goes on to confirm the order for the table.
 */
public class DeskUserPlaceGoodsFragment extends BaseFragment implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Request codes that tell onActivityResult which screen answered; the two must differ.
     */
    private static final int REQUEST_GOODS_DETAIL = 201;
    private static final int REQUEST_SHOP_CAT = 202;

    /**
     * Filled from the arguments in init; they stay null if getInstance was not used.
     */
    private String tableId, shopId, cart_id;
    /**
     * Empty until the goods reply arrives, then replaced by the reply's table name and sent on
     * when ordering.
     */
    private String tableName = "";

    private RecyclerView rv_menu, rv_goods;
    private TextView tv_goods_num, tv_money;
    private MenuAdapter menuAdapter;
    private GoodsAdapter goodsAdapter;
    /**
     * Kept as a field so setData can hand it the same list the goods adapter shows.
     */
    private DeskUserPlaceGoodsDecoration decoration;

    /**
     * Puts the three ids into the fragment's arguments, so they survive the fragment being
     * recreated by the system.
     */
    public static DeskUserPlaceGoodsFragment getInstance(String tableId, String shopId, String cart_id) {
        DeskUserPlaceGoodsFragment fragment = new DeskUserPlaceGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tableId", tableId);
        bundle.putString("shopId", shopId);
        bundle.putString("cart_id", cart_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_desk_user_place_goods;
    }

    @Override
    public void init(View view) {
        // Without arguments, the ids stay null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            tableId = arguments.getString("tableId");
            shopId = arguments.getString("shopId");
            cart_id = arguments.getString("cart_id");
        }
        rv_menu = view.findViewById(R.id.rv_menu);
        rv_goods = view.findViewById(R.id.rv_goods);
        tv_goods_num = view.findViewById(R.id.tv_goods_num);
        tv_money = view.findViewById(R.id.tv_money);
        view.findViewById(R.id.iv_shop_cat).setOnClickListener(this);
        view.findViewById(R.id.tv_place_order).setOnClickListener(this);
        // Adapters are built before setBottom and getData, since both read goodsAdapter's data.
        initAdapter();
        // Runs once with no goods, so the bar starts with the count hidden and the total at ¥
        // 0.00.
        setBottom();
        getData();
    }

    private void initAdapter() {
        menuAdapter = new MenuAdapter();
        rv_menu.setLayoutManager(new LinearLayoutManager(mContext));
        menuAdapter.bindToRecyclerView(rv_menu);
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Scrolls the goods to the first row of the tapped category.
                String section = menuAdapter.getData().get(position).getCate_name();
                // Highlights the tapped category by redrawing the whole menu.
                menuAdapter.setSelect(position);
                List<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> goods = goodsAdapter.getData();
                for (int i = 0; i < goods.size(); i++) {
                    // setData groups rows by category, so the first match is the top of that
                    // category; a null category name matches nothing.
                    if (section != null && section.equals(goods.get(i).getSection())) {
                        ((LinearLayoutManager) rv_goods.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });

        goodsAdapter = new GoodsAdapter();
        rv_goods.setLayoutManager(new LinearLayoutManager(mContext));
        // The decoration is built with the adapter's initial list and later given the new one by
        // setData.
        decoration = new DeskUserPlaceGoodsDecoration(mContext, goodsAdapter.getData());
        rv_goods.addItemDecoration(decoration);
        goodsAdapter.bindToRecyclerView(rv_goods);
        ((SimpleItemAnimator) rv_goods.getItemAnimator()).setSupportsChangeAnimations(false);
        goodsAdapter.setOnItemClickListener(this);
        // Child clicks come from the + and - buttons registered in GoodsAdapter.convert.
        goodsAdapter.setOnItemChildClickListener(this);
    }

    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("shop_id", shopId);
            object.put("table_id", tableId);
            object.put("token", HUtils.getToken());
            // Failures and finish are ignored, so after a failed request the page keeps its empty
            // list.
            BstRequestClient.getInstance().postNoFilt(mContext, "mall/ShoppingCart/tableGoods", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                }
            });
        } catch (Exception e) {
            // A failure while building the JSON body is only printed, and no request is sent then.
            e.printStackTrace();
        }
    }

    /**
     * Lays the categories' goods out in one list, each marked with its category (the section the
     * decoration draws) and a local id of goods id and category.
     */
    private void setData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A non-zero code shows the reply's message and leaves the current lists untouched.
            if (jsonObject.getInt("code") != 0) {
                Toast.makeText(mContext, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            DeskUserPlaceGoodsBean bean = BstRequestClient.getInstance().getGson().fromJson(result, DeskUserPlaceGoodsBean.class);
            // A reply without info or list also leaves the page as it was, with no empty view.
            if (bean.getInfo() == null || bean.getInfo().getList() == null) {
                return;
            }
            tableName = bean.getInfo().getTable_name();
            List<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> goods = new ArrayList<>();
            for (DeskUserPlaceGoodsBean.InfoBean.ListBeanX cate : bean.getInfo().getList()) {
                if (cate.getList() == null) {
                    continue;
                }
                for (DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean item : cate.getList()) {
                    // Goods id 12 listed under "Hot" and "New" becomes two row objects, 12_Hot and
                    // 12_New, each with its own count.
                    item.setSection(cate.getCate_name());
                    item.setId_local(item.getId() + "_" + cate.getCate_name());
                    goods.add(item);
                }
            }
            // The decoration and the goods adapter are given the same list object, so the
            // decoration's indexes line up with the adapter's rows.
            menuAdapter.setNewData(bean.getInfo().getList());
            decoration.setData(goods);
            goodsAdapter.setNewData(goods);
            // The empty view is set only here, so it shows when the reply's categories hold no
            // goods.
            if (goods.isEmpty()) {
                goodsAdapter.setEmptyView(R.layout.bst_empty_view);
            }
            // Refreshes the bar from the new rows.
            setBottom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list of the row objects with number above 0, in display order; changing a
     * returned item changes the row.
     */
    private ArrayList<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> getSelectGoods() {
        ArrayList<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> list = new ArrayList<>();
        for (DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean bean : goodsAdapter.getData()) {
            if (bean.getNumber() > 0) {
                list.add(bean);
            }
        }
        return list;
    }

    private String getTotalMoney() {
        // Sums number × real_price over the picked goods: 2 at "12.50" and 1 at "3" give 28.00.
        float money = 0.00f;
        for (DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean bean : getSelectGoods()) {
            money = money + bean.getNumber() * Float.parseFloat(bean.getReal_price());
        }
        // "#0.00" keeps at least one integer digit and exactly two decimals, so 0 becomes "0.00".
        return new DecimalFormat("#0.00").format(money);
    }

    private void setBottom() {
        int count = 0;
        for (DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean bean : getSelectGoods()) {
            // The bar shows the sum of counts, not the number of distinct goods: 2 of one and 1 of
            // another show 3.
            count += bean.getNumber();
        }
        tv_goods_num.setText(String.valueOf(count));
        // Hidden at 0, so the badge appears only once something is picked.
        tv_goods_num.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tv_money.setText("¥ " + getTotalMoney());
    }

    /**
     * Puts the numbers that came back onto the rows with the same local id.
     */
    private void setNumber(String idLocal, int number) {
        List<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> goods = goodsAdapter.getData();
        for (int i = 0; i < goods.size(); i++) {
            // Every row whose id_local matches is updated, not just the first, and each changed
            // row is redrawn alone.
            if (goods.get(i).getId_local().equals(idLocal)) {
                goods.get(i).setNumber(number);
                goodsAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shop_cat:
                Intent cat = new Intent(mContext, DeskUserShopCatActivity.class);
                // The cart gets the picked rows as parcels, so it works on copies and must send
                // its counts back.
                cat.putParcelableArrayListExtra("selectGoods", getSelectGoods());
                startActivityForResult(cat, REQUEST_SHOP_CAT);
                break;
            case R.id.tv_place_order:
                // Ordering with nothing picked shows a toast and opens nothing.
                if (getSelectGoods().isEmpty()) {
                    Toast.makeText(mContext, "请选择商品", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The remark and the flag sent on are read from the hosting activity, which this
                // cast requires to be a DeskUserPlaceActivity.
                DeskUserPlaceActivity placeActivity = (DeskUserPlaceActivity) mContext;
                Intent intent = new Intent(mContext, DeskUserPalceSureActivity.class);
                intent.putParcelableArrayListExtra("selectGoods", getSelectGoods());
                // The total is sent as the formatted string, such as "28.00".
                intent.putExtra("goods_total_price", getTotalMoney());
                intent.putExtra("tableName", tableName);
                intent.putExtra("tableId", tableId);
                intent.putExtra("cart_id", cart_id);
                intent.putExtra("remark", placeActivity.addVate_store_remark);
                intent.putExtra("addVate_store", placeActivity.addVate_store);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, StoreGoodsDetailActivity_Desk.class);
        // The cast to Parcelable picks the putExtra overload that parcels the row.
        intent.putExtra("goodsInfo", (Parcelable) goodsAdapter.getData().get(position));
        intent.putExtra("storeId", shopId);
        intent.putExtra("goods_total_price", getTotalMoney());
        intent.putParcelableArrayListExtra("selectGoods", getSelectGoods());
        intent.putExtra("isAddCate", ((DeskUserPlaceActivity) mContext).addVate_store);
        startActivityForResult(intent, REQUEST_GOODS_DETAIL);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is taken by position from the adapter's data, and the count changes on that
        // object directly.
        DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean bean = goodsAdapter.getData().get(position);
        switch (view.getId()) {
            case R.id.store_goods_buy_add:
                bean.setNumber(bean.getNumber() + 1);
                break;
            case R.id.store_goods_buy_delete:
                // Minus stops at 0, so a count never goes negative from this button.
                if (bean.getNumber() > 0) {
                    bean.setNumber(bean.getNumber() - 1);
                }
                break;
            default:
                // Other child views change nothing and skip the redraw.
                return;
        }
        // Only the tapped row is redrawn; change animations were turned off in initAdapter, so the
        // row updates without a cross-fade.
        goodsAdapter.notifyItemChanged(position);
        setBottom();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens or empty results leave the counts as they were, and the bar is not
        // refreshed.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_GOODS_DETAIL) {
            String goodsId = data.getStringExtra("goodsId");
            if (goodsId != null) {
                // goodsId is matched against id_local, so the detail screen must return that form;
                // a missing goodsnum sets the row to 0.
                setNumber(goodsId, data.getIntExtra("goodsnum", 0));
            }
        } else if (requestCode == REQUEST_SHOP_CAT) {
            // The cart sends back only the goods still picked; every other row goes back to 0.
            List<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> selectGoods = data.getParcelableArrayListExtra("selectGoods");
            for (DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean bean : goodsAdapter.getData()) {
                // Zeroing before applying is required, since applying alone would leave goods
                // removed in the cart with their old counts.
                bean.setNumber(0);
            }
            if (selectGoods != null) {
                for (DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean bean : selectGoods) {
                    setNumber(bean.getId_local(), bean.getNumber());
                }
            }
            // Redraws all rows, including those just reset to 0.
            goodsAdapter.notifyDataSetChanged();
        }
        // Runs for both request codes once the result is valid.
        setBottom();
    }

    private class MenuAdapter extends BaseQuickAdapter<DeskUserPlaceGoodsBean.InfoBean.ListBeanX, BaseViewHolder> {

        /**
         * Index of the highlighted category; it starts at 0, so the first category is highlighted
         * before any tap.
         */
        private int select = 0;

        MenuAdapter() {
            super(R.layout.item_store_goods_menu);
        }

        void setSelect(int select) {
            this.select = select;
            // Redraws every row, so the old highlight is cleared as well as the new one set.
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder helper, DeskUserPlaceGoodsBean.InfoBean.ListBeanX item) {
            helper.setText(R.id.tv_title, item.getCate_name());
            // The highlight follows position, not category name, so it stays on the same index
            // after new data.
            boolean selected = helper.getLayoutPosition() == select;
            helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, selected ? R.color.color_tab_select : R.color.color_text_gray));
            helper.setBackgroundRes(R.id.tv_title, selected ? R.drawable.bg_radius_4_recommend_select : R.drawable.bg_radius_4_white);
        }
    }

    private class GoodsAdapter extends BaseQuickAdapter<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean, BaseViewHolder> {

        GoodsAdapter() {
            super(R.layout.item_goods_store_buy);
        }

        @Override
        protected void convert(BaseViewHolder helper, DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean item) {
            // Only the first image is shown.
            if (item.getImages() != null && item.getImages().size() > 0) {
                ImageUtil.loadImageMemory(mContext, item.getImages().get(0), (ImageView) helper.getView(R.id.icon_goods));
            }
            // The unit shows as "/" plus the unit, such as "/kg"; an empty or null unit shows
            // nothing.
            helper.setText(R.id.goods_unit, TextUtils.isEmpty(item.getUnit()) ? "" : "/" + item.getUnit());
            helper.setText(R.id.goods_des, item.getDescription());
            // Minus and count show only when at least one is picked.
            helper.setInVisible(R.id.store_goods_buy_delete, item.getNumber() > 0);
            helper.setInVisible(R.id.store_goods_buy_num, item.getNumber() > 0);
            helper.setText(R.id.store_goods_buy_num, "" + item.getNumber());
            // Activity goods show the activity name and price with the normal price struck through
            // beside them; other goods show name and price only.
            if ("1".equals(item.getIs_active())) {
                helper.setText(R.id.goods_name, item.getActivity_name());
                helper.setVisible(R.id.goods_price_max, true);
                TextView priceMax = helper.getView(R.id.goods_price_max);
                // setFlags replaces the paint's flags with strike-through alone.
                priceMax.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                priceMax.setText("¥ " + item.getPrice());
                helper.setText(R.id.goods_price, "¥ " + item.getActivity_price());
            } else {
                helper.setText(R.id.goods_name, item.getName());
                helper.setText(R.id.goods_price, "¥ " + item.getPrice());
                helper.setVisible(R.id.goods_price_max, false);
            }
            // That tag is hidden on every row.
            helper.setVisible(R.id.storedetail_goods_tag_zm, false);
            // Registers the two buttons for onItemChildClick, which tells them apart by view id.
            helper.addOnClickListener(R.id.store_goods_buy_delete);
            helper.addOnClickListener(R.id.store_goods_buy_add);
        }
    }
}
