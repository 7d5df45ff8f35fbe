/*
 * Shows a bottom-sheet dialog that lists lottery winners with a coin total and a chat action on
 * each row. The constructor runs init, which builds the dialog, its view and the list adapter
 * once, and show reuses them while placing the window at the bottom at full width. setPrizeList
 * fills in the total and the list, and close taps dismiss the dialog.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LotteryWinningListDialogAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.PrizeUserBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.UseLevelInfoBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.List;
import java.util.Locale;

public class LotteryWinningListView implements View.OnClickListener {
    public Dialog dialog;
    /**
     * Must be an Activity, since init casts it to get a layout inflater.
     */
    private Context mContext;
    private View mView;
    private TextView tvTotal;
    private LotteryWinningListDialogAdapter adapter;

    public LotteryWinningListView(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // The guard makes init run its body only once, so the constructor and every show call
        // share the same dialog and adapter.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_lottery_winning_list, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.iv_close).setOnClickListener(this);
            tvTotal = mView.findViewById(R.id.tv_total);
            RecyclerView rvList = mView.findViewById(R.id.rv_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            rvList.setLayoutManager(linearLayoutManager);
            adapter = new LotteryWinningListDialogAdapter();
            adapter.bindToRecyclerView(rvList);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only the tv_chat child acts; it passes the row's member id, nickname and
                    // avatar to CTools.verifySig.
                    UseLevelInfoBean item = (UseLevelInfoBean) adapter.getItem(position);
                    if (view.getId() == R.id.tv_chat) {
                        CTools.verifySig(mContext, item.getMid(), item.getNickname(), item.getAvatar());
                    }
                }
            });
        }
    }

    /**
     * The window settings are applied after dialog.show() on each call: bottom gravity, no decor
     * padding, match-parent width and wrap-content height.
     */
    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.ll_dialog_bg:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Errors from dismiss are caught and printed, so closing never throws back into the click
     * handler.
     */
    private void dismiss() {
        try {
            if (null != dialog) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * data must be non-null. The total is formatted with %d, so getTotal must return an integer
     * type. An empty or null list is still passed to the adapter, and then the shared empty layout
     * is shown.
     */
    public void setPrizeList(PrizeUserBean data) {
        List<UseLevelInfoBean> lists = data.getLists();
        tvTotal.setText(String.format(Locale.CHINA, "金币总数：%d", data.getTotal()));
        if (lists != null && lists.size() > 0) {
            adapter.setNewData(lists);
        } else {
            adapter.setNewData(lists);
            adapter.setEmptyView(R.layout.bst_empty_view);
        }
    }
}
