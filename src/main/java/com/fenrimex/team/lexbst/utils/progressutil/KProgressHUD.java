/*
 * The builder-style setters store settings and return the same object for chaining. show() reads
 * them once to build a fresh dialog, so changes made while it is visible apply only at the next
 * show after dismiss. isShowing and dismiss both check for a dialog that was never built.
 */
package com.fenrimex.team.lexbst.utils.progressutil;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress HUD: a dimmed, centred dialog with a spinning indicator and an optional label.
 */
public class KProgressHUD {

    /**
     * There is only one style, and setStyle accepts it without changing anything.
     */
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context mContext;
    private float mDimAmount;
    private String mLabel;
    private boolean mCancellable;
    private Dialog mDialog;

    public KProgressHUD(Context context) {
        mContext = context;
        // No dimming by default, so what lies behind stays at full brightness unless setDimAmount
        // is called.
        mDimAmount = 0;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        // Values outside 0 to 1, such as 1.5 or -0.1, are ignored and the previous amount is kept;
        // this matches the range Window.setDimAmount takes.
        if (dimAmount >= 0 && dimAmount <= 1) {
            mDimAmount = dimAmount;
        }
        return this;
    }

    public KProgressHUD setLabel(String label) {
        mLabel = label;
        return this;
    }

    public KProgressHUD setCancellable(boolean isCancellable) {
        mCancellable = isCancellable;
        return this;
    }

    public KProgressHUD show() {
        // Calling show again while visible keeps the existing dialog and its settings.
        if (!isShowing()) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout container = new LinearLayout(mContext);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER);
            // 20dp converted by density and truncated. For example, density 3 gives 60px of
            // padding and a 30px corner radius.
            int padding = (int) (20 * mContext.getResources().getDisplayMetrics().density);
            container.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#B0000000"));
            background.setCornerRadius(padding / 2f);
            container.setBackground(background);
            container.addView(new ProgressBar(mContext));
            // An empty or null label adds no text view, leaving only the spinner.
            if (!TextUtils.isEmpty(mLabel)) {
                TextView label = new TextView(mContext);
                label.setText(mLabel);
                label.setTextColor(Color.WHITE);
                container.addView(label);
            }
            mDialog.setContentView(container);
            Window window = mDialog.getWindow();
            if (window != null) {
                // A transparent window background lets only the rounded dark panel show.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(mDimAmount);
                window.setGravity(Gravity.CENTER);
            }
            // When false, the default, neither the back key nor an outside tap closes it; dismiss
            // must be called.
            mDialog.setCancelable(mCancellable);
            mDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        // Does nothing when the HUD was never shown or is already gone.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
