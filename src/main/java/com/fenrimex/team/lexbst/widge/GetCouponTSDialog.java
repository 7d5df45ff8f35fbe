package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

/**
 * Tells a user who does not follow the store that taking its coupon also follows it; agreeing
 * hands the coupon id and row back to the listener.
 */
public class GetCouponTSDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private FlowTsListner mListner;
    private String couponId;
    private int position;

    public interface FlowTsListner {
        void getCouponAndFlow(String couponId, int position);
    }

    public GetCouponTSDialog(Context context, FlowTsListner listner) {
        mContext = context;
        mListner = listner;
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_get_coupon_ts, null);
        mDialog.setContentView(view);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    public void show(String couponId, int position) {
        this.couponId = couponId;
        this.position = position;
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        if (v.getId() == R.id.tv_ok && mListner != null) {
            mListner.getCouponAndFlow(couponId, position);
        }
    }
}
