/*
 * Shows a bottom-sheet dialog that lists package cards in a vertical RecyclerView and lets the
 * user select one of them. The buy button passes that card's id and price to the
 * OnPurchaseVipListener. init builds the dialog, view and adapter once, and show calls it again so
 * that a missing dialog or view is rebuilt. beforePosition is the selection state shared between
 * the item click, which writes it, and the buy click, which reads it. The Context must be an
 * Activity, because the layout is inflated through its LayoutInflater.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.VipPackageCardAdapter;
import com.fenrimex.team.lexbst.ui.bean.VipPackageCardBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.List;

public class PurchaseVipView implements View.OnClickListener {

    public Dialog dialog;

    private final Context mContext;

    private View mView;

    private VipPackageCardAdapter vipAdapter;

    private OnPurchaseVipListener mListener;

    /**
     * Adapter index of the selected card, -1 until the first item click.
     */
    private int beforePosition = -1;

    public PurchaseVipView(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // The guard lets show call init every time while the dialog and view are built only once.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The cast makes any non-Activity Context throw a ClassCastException here.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_perchase_vip, null);
            dialog.setContentView(mView);

            mView.findViewById(R.id.iv_close).setOnClickListener(this);
            mView.findViewById(R.id.tv_buy).setOnClickListener(this);


            RecyclerView rvVip = mView.findViewById(R.id.rv_vip);
            rvVip.setLayoutManager(new LinearLayoutManager(mContext));
            vipAdapter = new VipPackageCardAdapter(true);
            vipAdapter.bindToRecyclerView(rvVip);

            vipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    VipPackageCardBean cardBean = vipAdapter.getItem(position);
                    if (cardBean == null) {
                        return;
                    }

                    // The old card stays selected only when it is the one tapped again. For
                    // example, with card 2 selected and card 4 tapped, card 2 is set false, card 4
                    // is set true and beforePosition becomes 4.
                    VipPackageCardBean beforeCardBean = vipAdapter.getItem(beforePosition);
                    if (beforeCardBean != null) {
                        beforeCardBean.setIs_select(beforePosition == position);
                    }

                    cardBean.setIs_select(true);
                    beforePosition = position;
                    // A full refresh redraws both the previously selected row and the new one.
                    vipAdapter.notifyDataSetChanged();

                }
            });
        }
    }

    public void show() {
        init();
        dialog.show();
        // Window settings are applied after dialog.show, giving a full-width, content-height sheet
        // anchored to the bottom with no decor padding.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);  //设置dialog显示的位置为底部
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);  //添加动画
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_buy) {
            // A buy tap with no card found returns and leaves the sheet open.
            VipPackageCardBean cardBean = vipAdapter.getItem(beforePosition);
            if (cardBean == null) {
                return;
            }
            // The sheet is dismissed before the listener runs.
            dismiss();
            if (mListener != null) {
                mListener.onPurchase(cardBean.getId(), cardBean.getPrice());
            }
        }
    }


    private void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Replaces the list but keeps beforePosition, so the stored index then points at whatever card
     * sits there in the new data.
     */
    public void setVipData(List<VipPackageCardBean> dataBeans) {
        vipAdapter.setNewData(dataBeans);
    }

    public void setOnPurchaseVipListener(OnPurchaseVipListener listener) {
        this.mListener = listener;
    }
}
