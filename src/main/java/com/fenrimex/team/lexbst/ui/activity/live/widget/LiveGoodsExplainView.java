/*
 * Shows a bottom dialog that lists the goods a streamer carries, with delete, explain and buy
 * actions on each row and an add-goods button. The dialog itself changes no data on a tap. It
 * forwards each tap to the onAddShoppingCartListener set through setOnAddShoppingCartListener, and
 * the caller then updates the list through setData, delGoods or setItemStatus, passing back the
 * position the callback received. If no listener is set, every action except closing does nothing.
 * Tapping the background layout closes the dialog.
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
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveCarryGoodsExplainAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveMyCarryGoods;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.List;

public class LiveGoodsExplainView implements View.OnClickListener {
    private Context mContext;
    private LiveCarryGoodsExplainAdapter adapter;
    public Dialog dialog;
    private View mView, tvAddGoods;
    private onAddShoppingCartListener mShoppingListener;

    public LiveGoodsExplainView(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Builds the dialog, views and adapter once; show() calls this again and it does nothing
        // while both fields are set.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_live_goods_explain, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.ll_dialog_bg).setOnClickListener(this);
            RecyclerView rvGoodsSelect = mView.findViewById(R.id.rv_live_goods_select);
            tvAddGoods = mView.findViewById(R.id.tv_add_goods);
            tvAddGoods.setOnClickListener(this);
            rvGoodsSelect.setLayoutManager(new LinearLayoutManager(mContext));
            adapter = new LiveCarryGoodsExplainAdapter();
            adapter.bindToRecyclerView(rvGoodsSelect);
            rvGoodsSelect.setAdapter(adapter);
            // Row buttons are handled here, and each one reads the row at the adapter position i
            // that was tapped.
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    switch (view.getId()) {
                        // Reports the item id and position but leaves the row in place; the caller
                        // removes it with delGoods(position) after the delete succeeds.
                        case R.id.tv_delete:
                            if (mShoppingListener != null){
                                LiveMyCarryGoods.InfoBean.ListBean item = (LiveMyCarryGoods.InfoBean.ListBean) baseQuickAdapter.getItem(i);
                                mShoppingListener.delete(item.getId(), i);
                            }
                            break;
                        // Passes id, position, price, thumbnail and active flag; the caller can
                        // later mark that row through setItemStatus with the same position.
                        case R.id.tv_explain:
                            if (mShoppingListener != null){
                                LiveMyCarryGoods.InfoBean.ListBean item = (LiveMyCarryGoods.InfoBean.ListBean) baseQuickAdapter.getItem(i);
                                mShoppingListener.explain(item.getId(),i, item.getPrice(), item.getThumb(), item.getIs_active());
                            }
                            break;
                        case R.id.rl_buy:
                            if (mShoppingListener != null){
                                LiveMyCarryGoods.InfoBean.ListBean item = (LiveMyCarryGoods.InfoBean.ListBean) baseQuickAdapter.getItem(i);
                                // When the adapter has no item at i, empty strings are sent
                                // instead of id and active flag.
                                mShoppingListener.toShoppingInfo(item != null?item.getId():"",item != null?item.getIs_active():"");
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
            // The background layout acts as the close area.
            case R.id.ll_dialog_bg:
                dismiss();
                break;
            case R.id.tv_add_goods:
            // rl_empty belongs to the empty layout and reaches this handler only after
            // setEmptyView has wired it.
            case R.id.rl_empty:
                if (mShoppingListener != null) {
                    mShoppingListener.addGoods();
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
     * Removes the row at this adapter position, so the position must still match the list as it is
     * now; if rows shifted since the callback, another row is removed.
     */
    public void delGoods(int position) {
        adapter.remove(position);
    }

    public void setOnAddShoppingCartListener(onAddShoppingCartListener listener) {
        mShoppingListener = listener;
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

    /**
     * Returns the list the adapter itself reports as its data.
     */
    public List<LiveMyCarryGoods.InfoBean.ListBean> getData() {
        return adapter.getData();
    }

    /**
     * Stores s as the explain status of row i and redraws only that row; i must be a valid
     * position or getItem cannot supply the row.
     */
    public void setItemStatus(String s, int i) {
        adapter.getItem(i).setExpound(s);
        adapter.notifyItemChanged(i);
    }

    /**
     * The caller's handlers for every action in this dialog; only toShoppingInfo, addGoods,
     * explain and delete are ever called.
     */
    public interface onAddShoppingCartListener {
        void toShoppingInfo(String gid,String is_active);

        void addGoods();

        void explain(String id, int position, String price, String thumb, String is_active);

        void delete(String id, int position);
    }
}
