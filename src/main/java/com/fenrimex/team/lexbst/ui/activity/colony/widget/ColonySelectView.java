/*
 * Shows a full-screen dialog with a three-column grid of IndustryInBean names and reports the one
 * the user taps. The constructor builds the dialog, grid and adapter once, and show() displays the
 * dialog and stretches its window to fill the screen. The shared name field drives highlighting:
 * setData seeds it with the first entry, and setName or a tap replaces it. The adapter compares
 * each row against that name on every bind. A tap passes the position and bean to the listener and
 * then closes the dialog, as do the back icon and the background.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.IndustryInBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;

import java.util.List;

public class ColonySelectView implements View.OnClickListener{
    private View mView;
    private Context mContext;
    private ColonySelectAdapter adapter;
    private OnItemSelectListener mListener;
    public Dialog dialog;
    /**
     * Name of the entry to highlight; while it is empty no row matches, so none is drawn as
     * selected.
     */
    private String name="";

    public ColonySelectView(Context mContext) {
        this.mContext = mContext;
        init();
    }

    /**
     * Builds the view tree only while dialog or mView is null, so the call from show() after the
     * constructor does nothing and the grid and listeners are created once. The context is cast to
     * Activity to reach its inflater, so it must be an Activity.
     */
    private void init() {
        if(dialog == null || mView == null){
            dialog = new Dialog(mContext,R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_colony_select, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.iv_colony_back).setOnClickListener(this);
            mView.findViewById(R.id.ll_dialog_bg).setOnClickListener(this);
            RecyclerView rv = (RecyclerView) mView.findViewById(R.id.rv_colony_select);
            GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext,3);
            rv.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(15)));
            rv.setLayoutManager(linearLayoutManager);
            adapter = new ColonySelectAdapter();
            adapter.bindToRecyclerView(rv);
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Without a listener the tap is ignored: the name stays the same and the
                    // dialog stays open.
                    if (mListener != null) {
                        IndustryInBean bean = (IndustryInBean) adapter.getData().get(position);
                        name= bean.getName();
                        mListener.onItemSelect(position, bean);
                        // Rebinding every row moves the highlight to the tapped name before
                        // closing, so the grid is already current when shown again.
                        adapter.notifyDataSetChanged();
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Attributes are applied after dialog.show(); zero decor padding plus MATCH_PARENT width and
     * height make the window cover the screen.
     */
    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_colony_back:
            case R.id.ll_dialog_bg:
                dismiss();
                break;
        }
    }

    /**
     * Any exception from Dialog.dismiss is caught and printed, so it never reaches the caller.
     */
    private void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects at least one element: the first entry's name becomes the selection before the list
     * reaches the adapter, so the first cell is highlighted on the initial bind.
     */
    public void setData(List<IndustryInBean> data) {
        name=data.get(0).getName();
        adapter.setNewData(data);
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.mListener = onItemSelectListener;
    }

    public void setName(String name) {
        this.name = name;
        adapter.notifyDataSetChanged();
    }

    public class ColonySelectAdapter extends BaseQuickAdapter<IndustryInBean, BaseViewHolder> {

        public ColonySelectAdapter() {
            super(R.layout.item_colony_select);
        }

        @Override
        protected void convert(BaseViewHolder helper, IndustryInBean item) {
            helper.setText(R.id.tv_item_name, item.getName());
            // Matching is by name, not position, so entries sharing a name are all drawn as
            // selected.
            if (name.equals(item.getName())){
                helper.setVisible(R.id.iv_select,true);
                helper.setTextColor(R.id.tv_item_name, Color.parseColor("#FFC11B"));
                helper.setBackgroundRes(R.id.rl_item,R.drawable.bg_item_colony_select);
            }else{
                helper.setVisible(R.id.iv_select,false);
                helper.setTextColor(R.id.tv_item_name, Color.parseColor("#ff333333"));
                helper.setBackgroundRes(R.id.rl_item,R.drawable.bg_item_colony_unselect);
            }
        }
    }

    public interface OnItemSelectListener{
        void onItemSelect(int position,IndustryInBean bean);
    }
}
