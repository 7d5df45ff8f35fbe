/*
 * A centered yes/no dialog for two bulk actions chosen by a type code: 0 asks to delete
 * everything, and any other value asks to mark everything as read. The dialog is built lazily on
 * the first show or dismiss. OK closes it and passes the type from the latest show to the listener
 * given to the constructor.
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

public class MessageNDeleteView implements View.OnClickListener{
    /**
     * Set by each show call and starts at 0; it is the value OK reports.
     */
    private int curType;
    private Dialog mDialog;
    private View mView;
    private Context mContext;
    private MessageNDeleteView.DeleteHisListner mDeleteHisListner;

    /**
     * The dialog is not built here. The listener is called on OK without a null check, so it must
     * be non-null, and the context must be an Activity.
     */
    public MessageNDeleteView(Context context, MessageNDeleteView.DeleteHisListner listner){
        mContext = context;
        mDeleteHisListner = listner;

    }

    private void init(){
        if (mDialog == null || mView == null){
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.dialog_deletets, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_ok).setOnClickListener(this);
            ((TextView)mView.findViewById(R.id.title)).setText("确认删除全部吗?");

        }
    }

    public void show(int type) {
        init();
        mDialog.show();
        curType = type;
        // The title is set again on every show because the reused dialog may still hold the other
        // action's text.
        if (type == 0) {
            ((TextView)mView.findViewById(R.id.title)).setText("确认删除全部吗?");
        } else {
            ((TextView)mView.findViewById(R.id.title)).setText("确认标记全部已读吗?");
        }
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {

            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics();
            // 70% of the screen width, for example 756 px on a 1080 px wide screen.
            lp.width = (int) (d.widthPixels * 0.7);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public void dismiss() {
        // Calls init, so dismiss works even before the first show.
        init();
        mDialog.dismiss();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:
                // The dialog closes before the listener runs, so the listener sees it already
                // dismissed.
                dismiss();
                
                mDeleteHisListner.click(curType);
                break;
            default:
                break;
        }
    }

    public interface DeleteHisListner {
        void click(int type);
    }
}
