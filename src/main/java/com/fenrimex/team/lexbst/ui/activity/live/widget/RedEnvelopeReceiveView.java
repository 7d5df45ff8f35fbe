/*
 * Dialog-based panel that shows red-envelope receipt records for the current user. The constructor
 * builds the dialog once and fills the avatar and name from HUtils at that moment. setData then
 * fills the description, the totals and the list, and show makes the window fill the screen. Only
 * iv_close gets a click listener here, and it dismisses the dialog.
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
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;

import java.util.List;

/**
 * 红包领取记录
 */
public class RedEnvelopeReceiveView implements View.OnClickListener {
    public Dialog dialog;
    private Context mContext;
    private View mView;
    private TextView tVSituation, tvUseName, tvContent;
    private CircleImageView civHead;
    private RedEnvelopeReceiveAdapter receiveAdapter;

    public RedEnvelopeReceiveView(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Builds only when either field is null; neither is cleared, so the avatar and name
        // reflect the user at construction time and are not refreshed by show.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The context must be an Activity, since any other context fails this cast.
            Activity activity = (Activity) mContext;
            mView = activity.getLayoutInflater().inflate(R.layout.layout_red_envelope_receive, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.iv_close).setOnClickListener(this);
            civHead = mView.findViewById(R.id.civ_head);
            ImageUtil.loadImageMemory(mContext, HUtils.getUsetHead(), civHead);
            tvUseName = mView.findViewById(R.id.tv_use_name);
            tvUseName.setText(HUtils.getUserName());
            tvContent = mView.findViewById(R.id.tv_content);
            tVSituation = mView.findViewById(R.id.tv_situation);
            RecyclerView recyclerView = mView.findViewById(R.id.rv_record);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            receiveAdapter = new RedEnvelopeReceiveAdapter();
            receiveAdapter.bindToRecyclerView(recyclerView);
        }
    }

    /**
     * 显示弹窗
     */
    public void show() {
        init();
        dialog.show();
        // Applied after show: the window is centred, has no decor padding and is MATCH_PARENT in
        // both directions, so the content fills the screen.
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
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

    private void dismiss() {
        // Any exception from dismiss is caught and printed, so it never reaches the click handler.
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(RedEnvelopeReceiveInfoBean bean, List<RedEnvelopeReceiveUserBean> userBeans) {
        tvContent.setText(bean.getDescription());
        // Same format as the anchor panel: get_num 2, number 5, get_cny 1.5 and amount 10 give
        // "已领取2/5,共1.5/10元". bean must not be null.
        tVSituation.setText(String.format("已领取%s/%s,共%s/%s元", bean.getGet_num(), bean.getNumber(), bean.getGet_cny(), bean.getAmount()));
        if (userBeans != null && userBeans.size() > 0) {
            receiveAdapter.setNewData(userBeans);
        } else {
            // For a null or empty list the adapter data is not replaced, so rows from an earlier
            // setData call stay; only the empty layout is set.
            receiveAdapter.setEmptyView(R.layout.bst_empty_view);
        }
    }
}
