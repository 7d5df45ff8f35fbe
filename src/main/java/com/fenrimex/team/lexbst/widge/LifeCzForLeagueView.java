/*
 * Shows a centred dialog with three actions for a league membership choice. The province action
 * calls an optional listener, the VIP action opens LeagueVipHomeActivity, and close only
 * dismisses. Each action closes the dialog.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;

public class LifeCzForLeagueView implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private OnOptionsClickListner mOnOptionsClickListner;


    public LifeCzForLeagueView(Context context) {
        mContext = context;
        // The constructor builds the dialog right away, so init in show and dismiss normally does
        // nothing.
        init();
    }

    private void init() {
        if (mView == null || mDialog == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = LayoutInflater.from(mContext).inflate(R.layout.view_lifeforleague, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.province).setOnClickListener(this);
            mView.findViewById(R.id.vip).setOnClickListener(this);
            mView.findViewById(R.id.close).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.province) {
            if (mOnOptionsClickListner != null) {
                // The listener is optional. If it is missing, the dialog still closes.
                mOnOptionsClickListner.province();
            }
            dismiss();
        } else if (id == R.id.vip) {
            // The dialog is dismissed before the activity starts, using mContext as the launching
            // context.
            dismiss();
            mContext.startActivity(new Intent(mContext,LeagueVipHomeActivity.class));
        } else if (id == R.id.close) {
            dismiss();
        }
    }


    public void show() {
        this.init();
        mDialog.show();

        Window window = mDialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            // The dialog takes 70% of the screen width, so a 1080 px screen gives 756 px.
            lp.width = (int) (width * 0.7); //宽高可设置具体大小
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }


    public void dismiss() {
        // Calling init first makes dismiss safe even if the dialog fields were never built.
        this.init();
        mDialog.dismiss();
    }

    public void setOnOptionsClickListner(OnOptionsClickListner onOptionsClickListner) {
        mOnOptionsClickListner = onOptionsClickListner;
    }

    public interface OnOptionsClickListner {
        void province();

    }
}
