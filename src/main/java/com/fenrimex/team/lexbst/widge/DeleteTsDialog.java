/*
 * A confirm/cancel dialog whose confirm button calls a no-argument delete on the listener. The
 * constructor only stores the context and listener, and init builds the view on the first show or
 * dismiss. show(String) replaces the title text, while plain show leaves whatever text the title
 * already has. The context must be an Activity for the cast to its layout inflater.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

public class DeleteTsDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private DeleteHisListner mDeleteHisListner;
    private TextView title;

    public DeleteTsDialog(Context context, DeleteHisListner mListner) {
        mContext = context;
        mDeleteHisListner = mListner;
    }

    private void init() {
        // The first show or dismiss creates the dialog and binds the buttons, and later calls
        // reuse them.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            mView = inflater.inflate(R.layout.dialog_deletets, null);
            mDialog.setContentView(mView);

            title = (TextView) mView.findViewById(R.id.title);

            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_ok).setOnClickListener(this);
        }
    }

    /**
     * Keeps the layout's title text, or the last message set by show(String), since the same view
     * is reused across shows.
     */
    public void show() {
        init();
        mDialog.show();

        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle); //添加动画
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
            params.width = (int) (d.widthPixels * 0.7);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public void show(String message) {
        init();
        mDialog.show();

        // init has already bound title by this point, so the text can be set even on the very
        // first call.
        title.setText(message);

        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle); //添加动画
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
            params.width = (int) (d.widthPixels * 0.7);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * init is called first, so dismissing before any show creates the dialog just to close it.
     */
    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_ok) {
            dismiss();
            // The listener is called only after the dialog is closed; cancel closes it without
            // calling the listener.
            mDeleteHisListner.delete();
        }
    }

    public interface DeleteHisListner {
        void delete();
    }
}
