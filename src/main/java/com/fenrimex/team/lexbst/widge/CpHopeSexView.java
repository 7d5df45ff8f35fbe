/*
 * Shows a centered dialog with three tappable options and reports the tapped one to a listener as
 * a code from 1 to 3. The constructor builds the dialog and its views once through initView. show,
 * dismiss and setNormalTv then work on those same views. Each tap closes the dialog before the
 * listener, if one is set, gets its code. The context must be an Activity, because its layout
 * inflater is taken by a cast.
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

public class CpHopeSexView implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    private SelectHopeSexListner mSelectHopeSexListner;
    private TextView yx;
    private TextView tx;
    private View mView;
    private TextView dky;

    public CpHopeSexView(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {
        // The body runs only when the dialog or its view is missing. After the constructor both
        // are set, so later calls from show and dismiss reuse the same instance.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            mView = inflater.inflate(R.layout.dialog_hopesex, null);
            yx = mView.findViewById(R.id.yx);
            tx = mView.findViewById(R.id.tx);
            dky = mView.findViewById(R.id.dky);
            yx.setOnClickListener(this);
            tx.setOnClickListener(this);
            dky.setOnClickListener(this);
            dialog.setContentView(mView);
        }
    }

    public void show() {
        initView();

        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1); //添加动画
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
            // Width is 60% of the screen width, truncated to int; on a 1080-pixel-wide screen that
            // is 648 pixels.
            params.width  = (int) (d.widthPixels * 0.6);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Replaces the labels of the first two options with fixed text and hides the third, so
     * afterwards only codes 1 and 2 can be reported. The change carries over to later shows
     * because the views are reused.
     */
    public void setNormalTv(){
        yx.setText("男");
        tx.setText("女");
        dky.setVisibility(View.GONE);
    }

    public void dismiss() {
        initView();
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (id == R.id.dky) {
            if (mSelectHopeSexListner != null) mSelectHopeSexListner.selectHopeSex(3);
        } else if (id == R.id.tx) {
            if (mSelectHopeSexListner != null) mSelectHopeSexListner.selectHopeSex(2);
        } else if (id == R.id.yx) {
            if (mSelectHopeSexListner != null) mSelectHopeSexListner.selectHopeSex(1);
        }
    }

    public void setSelectHopeSexListner(SelectHopeSexListner listner) {
        mSelectHopeSexListner = listner;
    }

    public interface SelectHopeSexListner {
        void selectHopeSex(int sex);
    }
}
