/*
 * A centered confirmation dialog that shows a finished message. Confirm posts the displayed text
 * on the default EventBus as an EventMessageTemplate with type 0, and both buttons close the
 * dialog. The constructor builds the dialog, so setText works before show; the context must be an
 * Activity.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.EventMessageTemplate;

import org.greenrobot.eventbus.EventBus;

public class MessageCompleteView implements View.OnClickListener {
    private Dialog mDialog;
    private View mView;
    private Context mContext;
    private TextView tv_content;

    public MessageCompleteView(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Builds the dialog once; show and dismiss call this again and reuse it.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.message_complete_layout, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.tv_confirm).setOnClickListener(this);
            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            tv_content = mView.findViewById(R.id.tv_content);

        }
    }

    public void setText(String content) {
        tv_content.setText(content);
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
            DisplayMetrics d = mContext.getResources().getDisplayMetrics();
            // 80% of the screen width, for example 864 px on a 1080 px wide screen.
            lp.width = (int) (d.widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // Posts the text currently shown, then closes; subscribers get the message set
                // through setText.
                EventBus.getDefault().post(new EventMessageTemplate(0, tv_content.getText().toString()));
                dismiss();
                break;
            default:
                break;
        }
    }
}
