/*
 * Wraps a CommissionView in a dialog anchored to the bottom of the screen, for editing the
 * commission settings of one item. Callers fill the embedded view through the setters, set an item
 * id and listeners, then call show. The embedded view's share, VIP and area requests are passed on
 * to the outer ICommissionListener. On confirm, the input must pass the view's checkEmpty. The
 * collected data then goes to OnConfirmListener with the id, unless the exposure count is "0" and
 * VIP is off, and the dialog closes.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.CommissionData;
import com.fenrimex.team.lexbst.utils.HUtils;

public class MyInfoRedView implements View.OnClickListener {
    private Context mContext;

    private View mView;

    public Dialog dialog;

    private CommissionView cv_info;

    private OnConfirmListener mListener;

    private String mInfoId;

    private ICommissionListener mCommissionListener;

    public MyInfoRedView(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Builds the dialog and the view only once, and show reuses them. The context is cast to
     * Activity here, so a context that is not an Activity fails with a ClassCastException.
     */
    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_my_info_red, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_confirm).setOnClickListener(this);

            cv_info = mView.findViewById(R.id.cv_info);
            cv_info.setShareSwitchGone();
            // Each relay reads mCommissionListener when the click happens, so a listener set after
            // construction still takes effect.
            cv_info.setICommissionListener(new CommissionView.ICommissionListener() {
                @Override
                public void showShare() {
                    if (mCommissionListener != null) {
                        mCommissionListener.showShare();
                    }
                }

                @Override
                public void showVip() {
                    if (mCommissionListener != null) {
                        mCommissionListener.showVip();
                    }
                }

                @Override
                public void showArea() {
                    if (mCommissionListener != null) {
                        mCommissionListener.showArea();
                    }
                }
            });
        }
    }

    public void show() {
        init();
        dialog.show();
        // The window is adjusted after show: pinned to the bottom, full screen width, and as tall
        // as its content.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // If the form fails the check, the dialog stays open and nothing is reported.
                if (!checkEmpty()) {
                    return;
                }
                CommissionData commissionData = getCommissionData();
                // The listener is skipped only when the exposure count is exactly "0" and VIP is
                // not on; the dialog is dismissed in both cases.
                if (mListener != null && !("0".equals(commissionData.getExposure_counts()) && !commissionData.isIs_open_vip())) {
                    mListener.onConfirm(mInfoId, commissionData);
                }
                dismiss();
                break;
        }
    }

    /**
     * Any exception from dismissing is printed and swallowed.
     */
    private void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public View getView() {
        return mView;
    }

    /**
     * These setters pass straight to cv_info, which exists from construction on, so they may be
     * called before show.
     */
    public void setAreaName(String provinceName, String cityName, String districtName) {
        cv_info.setAreaName(provinceName, cityName, districtName);
    }

    public void setAreaCode(String provinceCode, String cityCode, String districtCode) {
        cv_info.setAreaCode(provinceCode, cityCode, districtCode);
    }

    public void setExposureHints(String content) {
        cv_info.setExposureHints(content);
    }

    public void setExposureRate(String exposureRate) {
        cv_info.setExposureRate(exposureRate);
        cv_info.setExposure();
    }

    public void setVipPrice(String vipPrice) {
        cv_info.setVipPrice(vipPrice);
    }

    public void setPeerExposureFee(String peerExposureFee, String exposure_fee) {
        cv_info.setExposureAmount(peerExposureFee, exposure_fee);
    }

    /**
     * Passes true only when HUtils.getIs_Vip returns exactly "1"; null or any other value gives
     * false.
     */
    public void showVip() {
        cv_info.setShowVip("1".equals(HUtils.getIs_Vip()));
    }

    public void setInfoId(String infoId) {
        this.mInfoId = infoId;
    }

    public void setICommissionListener(ICommissionListener listener) {
        this.mCommissionListener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mListener = listener;
    }

    public CommissionData getCommissionData() {
        return cv_info.getCommissionData();
    }

    public boolean checkEmpty() {
        return cv_info.checkEmpty();
    }

    /**
     * Receives the share, VIP and area requests passed on from the embedded CommissionView.
     */
    public interface ICommissionListener {
        void showShare();

        void showVip();

        void showArea();
    }

    /**
     * infoId is whatever setInfoId last stored, and null if it was never called.
     */
    public interface OnConfirmListener {
        void onConfirm(String infoId, CommissionData commissionData);
    }
}
