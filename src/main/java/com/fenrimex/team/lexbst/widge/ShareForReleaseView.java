/*
 * A centered dialog sized to its content that shows a title given by the caller and two buttons.
 * Share calls the listener supplied at construction, and a click on either wired view closes the
 * dialog. The dialog is built once by init with LayoutInflater.from.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

public class ShareForReleaseView implements View.OnClickListener{

    private Dialog mDialog;
    private Context mContext;
    private View mView;
    private ShareListner mShareListner;
    private TextView tv_title;

    public ShareForReleaseView(Context context,ShareListner shareListner){
        mContext = context;
        mShareListner = shareListner;
        init();
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView =LayoutInflater.from(mContext).inflate(R.layout.dialog_share_publish,null,false);
            mDialog.setContentView(mView);
            tv_title =(TextView) mView.findViewById(R.id.tv_title);
            mView.findViewById(R.id.tv_share).setOnClickListener(this);
            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);

        }
    }

    @Override
    public void onClick(View view) {

        // Only tv_share calls the listener. tv_cancel needs no branch, because closing is all it
        // does, and dismiss below runs for both buttons after any listener call.
        if(view.getId() ==R.id.tv_share){
            if (mShareListner!=null) {
                mShareListner.share();
            }
        }
        dismiss();
    }


    /**
     * Sets the title on every show. tv_title is assigned by init, which runs first. With
     * WRAP_CONTENT for both width and height, the window takes the size of the layout.
     */
    public void show(String titleStr) {
        init();
        mDialog.show();
        tv_title.setText(titleStr);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss(){
        init();
        mDialog.dismiss();
    }

    public interface ShareListner{
        void share();
    }
}
