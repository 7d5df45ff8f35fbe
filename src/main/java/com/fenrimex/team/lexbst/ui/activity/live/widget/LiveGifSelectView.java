/*
 * Shows a bottom dialog for picking a gift, with the gifts laid out in pages of six in a
 * horizontal RecyclerView that uses MyLayoutManager. The OnSendGifListener passed to the
 * constructor goes straight to LiveGifSelectOutAdapter, which reports the sends, so it cannot be
 * swapped later. Callers fill the dialog through setGifData and setBalanceData. The back icon
 * closes the dialog, and the recharge button opens RechargeCenterActivity while leaving it open.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.activity.RechargeCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveGifSelectOutAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveGifBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveGifOutBean;

import java.util.ArrayList;
import java.util.List;

public class LiveGifSelectView implements View.OnClickListener {
    private Context mContext;
    private LiveGifSelectOutAdapter outAdapter;
    public Dialog dialog;
    private View mView;
    private TextView tvBalance;
    private OnSendGifListener mListener;

    public LiveGifSelectView(Context context, OnSendGifListener listener) {
        mContext = context;
        mListener = listener;
        init();
    }

    private void init() {
        // Builds the dialog once; show() calls this again, but it does nothing while both fields
        // are set.
        if (dialog == null || mView == null){
            dialog = new Dialog(mContext,R.style.ActionSheetDialogStyle);
            mView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.layout_live_gif_select, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.iv_back).setOnClickListener(this);
            mView.findViewById(R.id.tv_recharge).setOnClickListener(this);
            tvBalance = mView.findViewById(R.id.tv_balance);
            RecyclerView rvGifSelect = mView.findViewById(R.id.rv_gif_select);
            rvGifSelect.setLayoutManager(new MyLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            outAdapter = new LiveGifSelectOutAdapter();
            // The listener is attached here, during construction, which is why it has to be passed
            // to the constructor.
            outAdapter.setOnSendGifListener(mListener);
            outAdapter.bindToRecyclerView(rvGifSelect);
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
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.tv_recharge:
                // Does not dismiss, so the picker is still open when the user returns from
                // recharging.
                RechargeCenterActivity.getInstance(mContext);
                break;
        }
    }

    private void dismiss(){
        // Any exception from dismissing is printed and swallowed, so closing never throws to the
        // caller.
        try {
            if (null != dialog){
                dialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setBalanceData(String balance) {
        tvBalance.setText(balance);
    }

    public void setGifData(List<LiveGifBean> data) {
        // split into pages of six
        int page = (int) Math.ceil(data.size() * 1.0 / 6);
        List<LiveGifOutBean> result = new ArrayList<>();
        for (int i = 0; i < page; i++) {
            // A page is full while more than 6*(i+1) items exist; otherwise it takes the rest.
            // With 13 items: i=0 gives 0..6, i=1 gives 6..12 (13 > 12), and i=2 gives 12..13. With
            // exactly 12 items the second page takes the else branch but still holds six.
            if (data.size() > 6 * (i + 1)) {
                LiveGifOutBean bean = new LiveGifOutBean();
                // subList returns views backed by the caller's list, so that list must not be
                // structurally changed while the pages are in use.
                bean.setList(data.subList(i * 6, (i + 1) * 6));
                result.add(bean);
            } else {
                LiveGifOutBean bean = new LiveGifOutBean();
                bean.setList(data.subList(i * 6, data.size()));
                result.add(bean);
            }
        }
        outAdapter.setNewData(result);
    }

    /**
     * Registers the layout the adapter shows when it has no pages.
     */
    public void setEmptyView() {
        outAdapter.setEmptyView(R.layout.bst_empty_view);
    }
}
