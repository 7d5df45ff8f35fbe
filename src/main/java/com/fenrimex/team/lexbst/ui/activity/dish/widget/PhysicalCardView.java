/*
 * Wraps a Dialog built from layout_physical_card: the constructor inflates it, setCardData loads
 * the picture through Glide and writes the face value label, and show opens it centred at full
 * width. init runs again before setCardData and show but rebuilds only when the dialog or view is
 * missing, so repeated calls reuse the same widgets.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrimex.team.lexbst.R;

/**
 * Centre dialog showing the store card a redemption code stands for (its picture and face value);
 * the confirm button closes it and passes the click to the listener set with setOnClickListener.
 */
public class PhysicalCardView implements View.OnClickListener {
    public Dialog dialog;
    private Context mContext;
    private View mView;
    private View.OnClickListener mListener;
    private ImageView iv_card;
    private TextView tv_face_value;

    public PhysicalCardView(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The cast requires an Activity context; any other Context type throws
            // ClassCastException here.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_physical_card, null);
            dialog.setContentView(mView);
            iv_card = mView.findViewById(R.id.iv_card);
            tv_face_value = mView.findViewById(R.id.tv_face_value);
            mView.findViewById(R.id.tv_close).setOnClickListener(this);
            mView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        }
    }

    public void setCardData(String photo, String face_value) {
        init();
        Glide.with(mContext).load(photo).into(iv_card);
        // Label is the prefix, the value and a yuan suffix; e.g. face_value "50" shows 面值：50元.
        tv_face_value.setText("面值：" + face_value + "元");
    }

    public void show() {
        init();
        dialog.show();
        // Attributes are set after show(); getWindow can return null, so the layout change is
        // skipped then.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full screen width with height fitting the content.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Close and confirm both dismiss first; only confirm is forwarded, and only when a
        // listener was set.
        dismiss();
        if (v.getId() == R.id.tv_confirm && mListener != null) mListener.onClick(v);
    }

    public void dismiss() {
        // The null check lets dismiss be called at any time without a dialog present.
        if (dialog != null) dialog.dismiss();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }
}
