/*
 * Shows a centered confirmation dialog with an avatar, a name and a phone number. When confirm is
 * pressed, it passes the stored phone back through a callback. The constructor inflates the view
 * and looks up the widgets, so the setters can be called right after construction, before or after
 * show. Confirm leaves the dialog open, and only cancel or dimiss closes it.
 */
package com.fenrimex.team.lexbst.ui.activity.verifier.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.utils.ImageUtil;

public class VerfierSecondView implements View.OnClickListener {

    public Dialog dialog;
    private Context mContext;
    private View mView;
    private CircleImageView head_icon;
    private TextView name_tv;
    private TextView phone_tv;
    /**
     * Holds the value last given to setPhone, which confirm passes on. It is null if setPhone was
     * never called.
     */
    public String phone_content;
    /**
     * While this is null, pressing confirm does nothing.
     */
    private CallBackBackBind callBackBackBind = null;

    public void setCallBackBackBind(CallBackBackBind callBackBackBind) {
        this.callBackBackBind = callBackBackBind;
    }

    public interface CallBackBackBind {
        void callBackData(String phone);
    }

    public VerfierSecondView(Context context) {
        this.mContext = context;
        init();
    }

    public void setName(String name) {
        name_tv.setText(name);
    }

    public void setPhone(String phone) {
        this.phone_content = phone;
        phone_tv.setText(phone);
    }

    public void setAvatar(String avatar) {
        // The image is loaded with the application context rather than mContext, into the round
        // avatar view.
        ImageUtil.loadImage(ApplicationUtil.getContext(), avatar,head_icon);
    }

    private void init() {
        // An Activity context is required for the inflater cast. The constructor fills both
        // fields, so the call from show normally rebuilds nothing, and the name, phone and avatar
        // already set are kept.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.verifier_second_layout, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.cance_tv).setOnClickListener(this);
            mView.findViewById(R.id.sure_tv).setOnClickListener(this);
            head_icon = mView.findViewById(R.id.head_icon);
            name_tv = mView.findViewById(R.id.name_tv);
            phone_tv = mView.findViewById(R.id.phone_tv);
        }
    }

    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is 80% of the screen, e.g. a 720 px screen gives 576 px, and the height
            // wraps the content.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cance_tv:
                dimiss();
                break;
            case R.id.sure_tv:
                // Sends phone_content as stored, not the text currently shown in phone_tv.
                if (callBackBackBind != null)
                    callBackBackBind.callBackData(phone_content);
                break;
        }
    }

    public void dimiss() {
        try {
            // Errors from dismissing are printed and swallowed.
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
