/*
 * Shows a group QR code image in a dialog centred on screen at 70% of the display width, with a
 * cancel area that closes it. The constructor builds the dialog once through init, setCode loads
 * an image into it, show applies the window layout each time, and a tap on the cancel area calls
 * dismiss.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;

public class GroupQRCodeDialog implements View.OnClickListener {
    private Context mContext;
    private View mView;
    private ImageView iv_qr_code;
    private Dialog mDialog;

    /**
     * The context must be an Activity, because init casts it to get the layout inflater; any other
     * context throws ClassCastException.
     */
    public GroupQRCodeDialog(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // The constructor sets both fields, so later calls from show and dismiss skip this block
        // and reuse the same dialog and view.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.layout_group_qr_code, null);
            mDialog.setContentView(mView);
            iv_qr_code = (ImageView) mView.findViewById(R.id.iv_qr_code);
            mView.findViewById(R.id.fl_cancel).setOnClickListener(this);
        }
    }

    /**
     * Passes the path to ImageUtil.loadImageMemory to fill the code image view, which exists from
     * construction, so this works before or after show.
     */
    public void setCode(String path){
        ImageUtil.loadImageMemory(mContext, path,iv_qr_code);
    }

    public void show() {
        init();
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle);
            // Removes the decor view's padding so the content fills the width set below.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams llp = dialogWindow.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // Width is 70% of the screen width, cut to an int; a 1000-pixel-wide display gives 700
            // pixels.
            llp.width = (int) (dm.widthPixels*0.7) ;
            llp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(llp);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }


    @Override
    public void onClick(View view) {
        // Only the cancel area is registered with this listener, in init.
        switch (view.getId()) {
            case R.id.fl_cancel:
                dismiss();
                break;
        }
    }
}
