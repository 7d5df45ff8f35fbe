/*
 * Dialog-based panel that lists who received a red envelope, with extra controls for the anchor.
 * The constructor builds the dialog and its views once from the activity's inflater. The host
 * fills it with setHeadData, setData and setAnchor and then calls show, which makes the window
 * fill the screen. Tapping iv_close dismisses the dialog, and tapping tv_record opens the record
 * screen for the current user's mid. setAnchor adds a single footer to the list and shows or hides
 * tv_record.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.live.activity.RedEnvelopeRecordActivity;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.RedEnvelopeReceiveAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RedEnvelopeReceiveInfoBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RedEnvelopeReceiveUserBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;

import java.util.List;

/**
 * 红包领取记录
 */
public class RedEnvelopeReceiveAnchorView implements View.OnClickListener {
    public Dialog dialog;
    private Context mContext;
    private View mView;
    private TextView tVSituation, tvUseName, tvContent;
    private CircleImageView civHead;
    private RedEnvelopeReceiveAdapter receiveAdapter;
    private View tvRecord;

    public RedEnvelopeReceiveAnchorView(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Builds only when either field is null; this class never clears them, so the repeated
        // call from show reuses the same dialog and views.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The context must be an Activity, since any other context fails this cast.
            Activity activity = (Activity) mContext;
            mView = activity.getLayoutInflater().inflate(R.layout.layout_red_envelope_receive_anchor, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.iv_close).setOnClickListener(this);
            civHead = mView.findViewById(R.id.civ_head);
            tvUseName = mView.findViewById(R.id.tv_use_name);
            tvContent = mView.findViewById(R.id.tv_content);
            tVSituation = mView.findViewById(R.id.tv_situation);
            tvRecord = mView.findViewById(R.id.tv_record);
            tvRecord.setOnClickListener(this);
            RecyclerView recyclerView = mView.findViewById(R.id.rv_record);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            receiveAdapter = new RedEnvelopeReceiveAdapter();
            receiveAdapter.bindToRecyclerView(recyclerView);
        }
    }

    private View getFootView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_red_envelope_foot, null, false);
    }

    /**
     * 显示弹窗
     */
    public void show() {
        init();
        dialog.show();
        // Applied after show each time: the window is centred, uses a custom animation, has no
        // decor padding and is MATCH_PARENT in both directions, so the content reaches the screen
        // edges.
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
            case R.id.tv_record:
                // Passes the current user's mid from HUtils to the record screen.
                RedEnvelopeRecordActivity.getInstance(mContext, HUtils.getUserMid());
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

    public void setAnchor(boolean isAnchor) {
        if (isAnchor) {
            // The footer check stops repeated setAnchor(true) calls from stacking footers, since
            // getFootView inflates a new view with no parent on every call.
            if (receiveAdapter.getFooterLayout() == null) {
                receiveAdapter.addFooterView(getFootView());
            }
            tvRecord.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the record link from the layout; a footer added earlier stays in place.
            tvRecord.setVisibility(View.GONE);
        }
    }

    public void setHeadData(String avatar, String userName) {
        ImageUtil.loadImageMemory(mContext, avatar, civHead);
        tvUseName.setText(userName);
    }

    public void setData(RedEnvelopeReceiveInfoBean bean, List<RedEnvelopeReceiveUserBean> userBeans) {
        tvContent.setText(bean.getDescription());
        // Shows the received count over the total count and the received amount over the total
        // amount, with a yuan suffix. For example, get_num 3, number 10, get_cny 5 and amount 20
        // give "已领取3/10,共5/20元". bean must not be null.
        tVSituation.setText(String.format("已领取%s/%s,共%s/%s元", bean.getGet_num(), bean.getNumber(), bean.getGet_cny(), bean.getAmount()));
        if (userBeans != null && userBeans.size() > 0) {
            receiveAdapter.setNewData(userBeans);
        } else {
            // The list is handed to the adapter even when it is null or empty, and the empty
            // layout is set as well.
            receiveAdapter.setNewData(userBeans);
            receiveAdapter.setEmptyView(R.layout.bst_empty_view);
        }
    }
}
