/*
 * Shows a centred dialog with one user's avatar and name and a single button that reports that
 * user's id to an OnBanListener and then closes. The constructor builds the views through init(),
 * and show() and dismiss() call init() again, so the dialog and its views exist before any use.
 * The id handed to the listener is whatever setHeadData stored last. The context must be an
 * Activity, because inflation casts it to one.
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

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.utils.ImageUtil;

public class LiveEstoppelDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private CircleImageView civHead;
    private TextView tvName, tvEstoppel;
    /**
     * Set only by setHeadData and passed unchanged to onBan, so it is null if the button is
     * pressed before any setHeadData call.
     */
    private String mid;
    private OnBanListener mListener;

    public LiveEstoppelDialog(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Builds the dialog and views once; later calls find both non-null and do nothing.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_live_estoppel, null);
            civHead = mView.findViewById(R.id.civ_head);
            tvName = mView.findViewById(R.id.tv_name);
            tvEstoppel = mView.findViewById(R.id.tv_estoppel);
            tvEstoppel.setOnClickListener(this);
            mDialog.setContentView(mView);
        }
    }

    public void show() {
        init();
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is 80% of the screen width in pixels, truncated, for example 1080 becomes 864.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    public void setHeadData(String avatar, String mid, String userName) {
        this.mid = mid;
        tvName.setText(userName);
        ImageUtil.loadImageMemory(mContext, avatar, civHead);
    }

    /**
     * Changes only the button's look: true gives the gray background and the first label, false
     * the light background and the second. The click handler ignores this state, so the button
     * still reports the id either way.
     */
    public void setEstoppelEnable(boolean enable) {
        tvEstoppel.setBackgroundResource(enable ? R.drawable.bg_live_estoppel_gray : R.drawable.bg_live_estoppel_light);
        tvEstoppel.setText(enable ? "禁言中" : "禁言");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_estoppel:
                // The listener runs before the dialog closes, and the dialog closes even when no
                // listener is set.
                if (mListener != null) {
                    mListener.onBan(mid);
                }
                dismiss();
                break;
        }
    }

    public interface OnBanListener {
        void onBan(String mid);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnClickListener(OnBanListener listener) {
        mListener = listener;
    }
}
