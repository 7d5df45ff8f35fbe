/*
 * Shows a full-screen dialog about a received red envelope: a header with an avatar, a name and an
 * amount, a summary line of claimed counts and money, and a list of the users who claimed it. The
 * constructor builds the dialog and looks up its views once. Callers fill it through setHeadData
 * and setData and open it with show, which sizes the window after it appears. The close icon
 * dismisses it.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.RedEnvelopeReceiveAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RedEnvelopeReceiveInfoBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RedEnvelopeReceiveUserBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;

import java.util.List;

/**
 * Holds one Dialog and references to its child views. The Context must be an Activity, because
 * init casts it in order to inflate the layout.
 */
public class RedEnvelopeReceivedView implements View.OnClickListener {
    private Context mContext;
    private View mView;
    public Dialog dialog;
    private CircleImageView civHead;
    private TextView tvUseName;
    private TextView tvMoney,tVSituation;
    private View llMoney ,llOver;
    private RedEnvelopeReceiveAdapter receiveAdapter;

    public RedEnvelopeReceivedView(Context context){
        mContext = context;
        init();
    }

    private void init() {
        // This guard makes init idempotent. show calls init again, but once the dialog and view
        // exist nothing is rebuilt, so data set earlier stays in place.
        if (dialog == null || mView == null) {
            // 创建dialog
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(
                    R.layout.layout_red_envelope_received, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.iv_close).setOnClickListener(this);
            civHead = mView.findViewById(R.id.civ_head);
            tvUseName = mView.findViewById(R.id.tv_use_name);
            tvMoney = mView.findViewById(R.id.tv_money);
            tVSituation = mView.findViewById(R.id.tv_situation);
            llMoney = mView.findViewById(R.id.ll_money);
            llOver = mView.findViewById(R.id.ll_over);
            RecyclerView rv = (RecyclerView) mView.findViewById(R.id.rv_record);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            rv.setLayoutManager(linearLayoutManager);
            receiveAdapter = new RedEnvelopeReceiveAdapter();
            // Attaches the adapter to the list so that setData can later show either the records
            // or an empty view.
            receiveAdapter.bindToRecyclerView(rv);
        }
    }

    /**
     * 展示dialog
     */
    public void show() {
        init();
        // Window attributes are set after show(). MATCH_PARENT for both sizes, together with zero
        // decor padding, makes the dialog cover the whole screen.
        dialog.show();
        // 获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // 设置Dialog居中显示
            dialogWindow.setGravity(Gravity.CENTER);
            // 设置窗体动画
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle1);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度充满全屏
            lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度充满全屏
            dialogWindow.setAttributes(lp);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.ll_dialog_bg:
                dismiss();
                break;
        }
    }

    /**
     * 隐藏弹窗
     */
    private void dismiss() {
        // Any exception thrown while dismissing is printed rather than passed back to the click
        // handler.
        try {
            if (null != dialog) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * amount is compared as text, and only the exact string "0" counts as none. For example, "5.5"
     * shows the money row and hides ll_over. "0" makes the money row INVISIBLE, so it still keeps
     * its space, and shows ll_over.
     */
    public void setHeadData(String send_id,String amount ,String avatar,String user_name){
        ImageUtil.loadImageMemory(mContext, avatar, civHead);
        tvUseName.setText(user_name);
        if (!"0".equals(amount)){
            tvMoney.setText(amount);
            llMoney.setVisibility(View.VISIBLE);
            llOver.setVisibility(View.GONE);
        }else{
            llMoney.setVisibility(View.INVISIBLE);
            llOver.setVisibility(View.VISIBLE);
        }
    }

    public void setData(RedEnvelopeReceiveInfoBean data, List<RedEnvelopeReceiveUserBean> userList){
        // The four slots are filled in order: claimed count, total count, claimed money, total
        // amount. For example, 3, 10, 2.5 and 8 give "已领取3/10,共2.5/8元".
        tVSituation.setText(String.format("已领取%s/%s,共%s/%s元",data.getGet_num(),data.getNumber(),data.getGet_cny(),data.getAmount()));
        // For a null or empty list, the adapter's current data is left as it is and the empty-view
        // layout is set instead.
        if (null != userList && userList.size() > 0){
            receiveAdapter.setNewData(userList);
        }else{
            receiveAdapter.setEmptyView(R.layout.bst_empty_view);
        }
    }
}
