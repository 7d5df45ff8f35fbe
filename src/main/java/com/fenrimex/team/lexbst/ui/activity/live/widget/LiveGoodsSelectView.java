/*
 * Shows a bottom dialog that lists carried goods in one of two modes fixed at construction. In add
 * mode (isAdd true) the add-goods button is visible and the shopping-cart entry hidden; otherwise
 * the reverse, and the adapter gets the same flag for its rows. Taps go to two separate listeners:
 * OnAddAndDelGoodsListener for adding and deleting goods, and onAddShoppingCartListener for
 * buying, adding to cart, opening details and opening the cart. Either one may be unset, and its
 * taps then do nothing. The dialog changes no data on a tap; callers update it with setData and
 * delGoods.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveMyCarryGoodsAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveMyCarryGoods;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.List;

public class LiveGoodsSelectView implements View.OnClickListener {
    private Context mContext;
    private LiveMyCarryGoodsAdapter adapter;
    public Dialog dialog;
    private View mView;
    private OnAddAndDelGoodsListener mListener;
    private onAddShoppingCartListener mShoppingListener;
    /**
     * Read only while init builds the views, and init runs its body once, so switching modes needs
     * a new instance.
     */
    private boolean mAdd;
    private View tvAddGoods;

    public LiveGoodsSelectView(Context context, boolean isAdd) {
        mContext = context;
        mAdd = isAdd;
        init();
    }

    private void init() {
        // Builds the dialog, views and adapter once; show() calls this again and it does nothing
        // while both fields are set.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_live_goods_select, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.iv_live_goods_back).setOnClickListener(this);
            mView.findViewById(R.id.ll_dialog_bg).setOnClickListener(this);
            View llShoppingCart = mView.findViewById(R.id.ll_shopping_cart);
            llShoppingCart.setOnClickListener(this);
            RecyclerView rvGoodsSelect = mView.findViewById(R.id.rv_live_goods_select);
            tvAddGoods = mView.findViewById(R.id.tv_add_goods);
            tvAddGoods.setOnClickListener(this);
            // The two controls are mutually exclusive: add mode shows only the add button, and
            // browse mode shows only the cart entry.
            llShoppingCart.setVisibility(mAdd ? View.GONE : View.VISIBLE);
            tvAddGoods.setVisibility(mAdd ? View.VISIBLE : View.GONE);
            rvGoodsSelect.setLayoutManager(new LinearLayoutManager(mContext));
            // The adapter receives the same mode so its rows match the dialog's mode.
            adapter = new LiveMyCarryGoodsAdapter(mAdd);
            adapter.bindToRecyclerView(rvGoodsSelect);
            rvGoodsSelect.setAdapter(adapter);
            // Row buttons are handled here, and each one reads the row at the adapter position i
            // that was tapped.
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    switch (view.getId()) {
                        // Sends id, active flag and spec flag to toBuy; the id and active flag
                        // become empty strings when the adapter has no item at i.
                        case R.id.tv_to_buy:
                            if (mShoppingListener != null){
                                LiveMyCarryGoods.InfoBean.ListBean item = (LiveMyCarryGoods.InfoBean.ListBean) baseQuickAdapter.getItem(i);
                                mShoppingListener.toBuy(item != null?item.getId():"",item != null?item.getIs_active():"", item.getHave_spec());
                            }
                            break;
                        // Add-to-cart needs only the item id, or an empty string when no item is
                        // at i.
                        case R.id.iv_add_shopping:
                            if (mShoppingListener != null){
                                LiveMyCarryGoods.InfoBean.ListBean item = (LiveMyCarryGoods.InfoBean.ListBean) baseQuickAdapter.getItem(i);
                                mShoppingListener.addShoppingCart(item!=null?item.getId():"");
                            }
                            break;
                        // Tapping the row area sends the same three values as the buy button, but
                        // to toShoppingInfo instead of toBuy.
                        case R.id.rl_buy:
                            if (mShoppingListener != null){
                                LiveMyCarryGoods.InfoBean.ListBean item = (LiveMyCarryGoods.InfoBean.ListBean) baseQuickAdapter.getItem(i);
                                mShoppingListener.toShoppingInfo(item != null?item.getId():"",item != null?item.getIs_active():"", item.getHave_spec());
                            }
                            break;
                        // Deletion goes to the add/delete listener with id and position; the row
                        // stays until the caller calls delGoods(position).
                        case R.id.tv_del:
                            if (mListener != null){
                                LiveMyCarryGoods.InfoBean.ListBean item = (LiveMyCarryGoods.InfoBean.ListBean) baseQuickAdapter.getItem(i);
                                mListener.delGoods(item!=null?item.getId():"",i);
                            }
                            break;
                    }
                }
            });
        }
    }

    public void show() {
        init();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle1);
            dialogWindow.getDecorView().setPadding(0,0,0,0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon and the background layout both close the dialog.
            case R.id.iv_live_goods_back:
            case R.id.ll_dialog_bg:
                dismiss();
                break;
            case R.id.tv_add_goods:
            // rl_empty lives in the empty layout and only reaches here after setEmptyView has
            // wired it.
            case R.id.rl_empty:
                if (mListener != null) {
                    mListener.addGoods();
                }
                break;
            // The cart entry is visible only in browse mode, so this case only fires there.
            case R.id.ll_shopping_cart:
                if (mShoppingListener != null) {
                    mShoppingListener.toShoppingCart();
                }
                break;
        }
    }

    /**
     * Exceptions from dismissing are printed and swallowed, so closing never throws.
     */
    private void dismiss(){
        try {
            if (null != dialog){
                dialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets the add/delete listener; a later call replaces the earlier one.
     */
    public void setOnAddGoodsListener(OnAddAndDelGoodsListener listener) {
        mListener = listener;
    }

    /**
     * Sets the buy and cart listener; a later call replaces the earlier one.
     */
    public void setOnAddShoppingCartListener(onAddShoppingCartListener listener) {
        mShoppingListener = listener;
    }

    /**
     * Removes the row at this adapter position, so the position must still match the list as it is
     * now; if rows shifted since the callback, another row is removed.
     */
    public void delGoods(int position) {
        adapter.remove(position);
    }

    public void setEmptyView() {
        adapter.setEmptyView(R.layout.layout_empty_live_carry_goods);
        // The empty layout is inflated by the adapter, so its add button must be wired after
        // setEmptyView, or tapping it does nothing.
        adapter.getEmptyView().findViewById(R.id.rl_empty).setOnClickListener(this);
    }

    public void setData(List<LiveMyCarryGoods.InfoBean.ListBean> list) {
        adapter.setNewData(list);
    }

    /**
     * True when the adapter holds no rows, for example before setData or after the last delGoods.
     */
    public boolean isEmpty() {
        return adapter.getData().size() == 0;
    }

    public List<LiveMyCarryGoods.InfoBean.ListBean> getData() {
        return adapter.getData();
    }

    /**
     * Caller's handlers for adding goods and for deleting the goods at a given id and position.
     */
    public interface OnAddAndDelGoodsListener{
        void addGoods();
        void delGoods(String gid, int position);
    }

    /**
     * Caller's handlers for the buy and cart actions; the gid, is_active and have_spec values come
     * from the tapped row.
     */
    public interface onAddShoppingCartListener{
        void addShoppingCart(String gid);
        void toBuy(String gid, String is_active, String have_spec);
        void toShoppingCart();
        void toShoppingInfo(String gid,String is_active, String have_spec);
    }
}
