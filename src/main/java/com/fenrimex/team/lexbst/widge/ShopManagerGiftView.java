/*
 * Bottom-sheet menu with two buttons whose labels and target screens depend on a mode code passed
 * to show. show stores the code in mTp and relabels bt_t and bt_b; a button click then starts the
 * Activity for that mode and closes the dialog. The dialog is built once and reused, so the
 * listeners attached in init serve every later show.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.lottery.activity.MerchatWinningRecordActivity;
import com.fenrimex.team.lexbst.ui.activity.modify.LeagueGrantActivity;
import com.fenrimex.team.lexbst.ui.activity.store.ActiveActivity;
import com.fenrimex.team.lexbst.ui.activity.store.CouponsActivity;

public class ShopManagerGiftView implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private TextView bt_t;
    private TextView bt_b;
    /**
     * Any value other than 1 gets the mode-2 labels, but clicks open a screen only for 1 or 2; for
     * example, show(3) displays the coupon labels, and tapping them just closes the dialog.
     */
    private int mTp;//1 中奖/礼品记录，2 优惠券/优惠活动管理


    public ShopManagerGiftView(Context mContext) {
        this.mContext = mContext;
    }

    private void init() {
        if (mView == null || mDialog == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = LayoutInflater.from(mContext).inflate(R.layout.view_shopmanager_gift, null);
            mDialog.setContentView(mView);
            bt_t = (TextView) mView.findViewById(R.id.bt_t);
            bt_b = (TextView) mView.findViewById(R.id.bt_b);

            bt_t.setOnClickListener(this);
            bt_b.setOnClickListener(this);
            mView.findViewById(R.id.cancle).setOnClickListener(this);
        }
    }

    /**
     * mTp is replaced on every call, so clicks follow the mode of the most recent show.
     */
    public void show(int tp) {
        init();
        mDialog.show();
        this.mTp = tp;
        if (tp == 1) {
            bt_t.setText("中奖记录");
            bt_b.setText("实物礼品发放记录");
        } else {
            bt_t.setText("优惠券管理");
            bt_b.setText("优惠活动管理");
        }

        Window window = mDialog.getWindow();
        if (null != window) {//获得窗口（Window)对象
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);  //添加动画
            //取消Dialog默认的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();    //更改属性
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // In mode 1, bt_t opens MerchatWinningRecordActivity and bt_b opens LeagueGrantActivity;
        // in mode 2, bt_t opens CouponsActivity and bt_b opens ActiveActivity. Every branch closes
        // the dialog through dismiss(), which does not rebuild anything once init has run.
        switch (v.getId()) {
            case R.id.bt_b:
                if (mTp == 1) {
                    mContext.startActivity(new Intent(mContext, LeagueGrantActivity.class));
                } else if (mTp == 2) {
                    mContext.startActivity(new Intent(mContext, ActiveActivity.class));
                }
                dismiss();
                break;
            case R.id.bt_t:
                if (mTp == 1) {
                    mContext.startActivity(new Intent(mContext, MerchatWinningRecordActivity.class));
                } else if (mTp == 2) {
                    mContext.startActivity(new Intent(mContext, CouponsActivity.class));
                }
                dismiss();
                break;
            case R.id.cancle:
                dismiss();
                break;
        }
    }
}
