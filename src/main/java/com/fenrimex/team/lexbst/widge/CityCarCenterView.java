/*
 * Opens a centered, screen-wide dialog where the user picks car owner or passenger and reports the
 * choice to a listener as a number. The dialog is built lazily on the first show or dismiss.
 * Either choice or the cancel icon closes it.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

/**
 * *城市车友会界面 车主和乘客的选择弹出框
 *
 */

public class CityCarCenterView implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private CityCarCenterSelListner mCityCarCenterSelListner;

    public CityCarCenterView(Context pContext) {
        this.mContext = pContext;

    }

    /**
     * Creates the dialog and wires the three click targets once. Later calls do nothing because
     * both fields are then set.
     */
    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = LayoutInflater.from(mContext).inflate(R.layout.view_citycar_center, null);
            mDialog.setContentView(mView);
            initView();
        }

    }

    private void initView() {
        View tv_car_owner = mView.findViewById(R.id.tv_car_owner);
        View tv_passenger = mView.findViewById(R.id.tv_passenger);
        View iv_cancel = mView.findViewById(R.id.iv_cancel);
        tv_car_owner.setOnClickListener(this);
        tv_passenger.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);

    }


    /**
     * 弹窗
     */
    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            //设置dialog 居中
            window.setGravity(Gravity.CENTER);
            //设置dialog 进出动画
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            //去掉dialog默认的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            // The width is the display's pixel width, for example 1080 on a 1080-pixel-wide
            // screen, so the dialog spans the screen while the height follows the content.
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            layoutParams.width = screenWidth;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * 收起弹框
     */
    public void dismiss() {
        // Because init runs here, dismissing before any show still builds the dialog before
        // closing it.
        init();
        mDialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        // Car owner reports 1 and passenger reports 2. With no listener set the choice is dropped,
        // and the dialog still closes.
        switch (v.getId()) {
            case R.id.tv_car_owner:
                if (mCityCarCenterSelListner != null) {
                    mCityCarCenterSelListner.setCenterSelListner(1);
                }

                dismiss();
                break;
            case R.id.tv_passenger:
                if (mCityCarCenterSelListner != null) {
                    mCityCarCenterSelListner.setCenterSelListner(2);
                }
                dismiss();
                break;
            case R.id.iv_cancel:
                dismiss();
                break;
        }
    }

    public void setCityCarCenterSelListner(CityCarCenterSelListner pCityCarCenterSelListner) {
        this.mCityCarCenterSelListner = pCityCarCenterSelListner;

    }

    public interface CityCarCenterSelListner {
        void setCenterSelListner(int pSel);
    }
}
