/*
 * A confirm dialog with OK and cancel buttons: setMessage sets the text, and show centers it at
 * 70% of the screen width. Cancel only dismisses it, while OK dismisses it and then runs the
 * optional useTool callback. The dialog and its views are built once in the constructor and reused
 * by each show. tv_ok is public so callers can change the OK button after construction.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

public class PromptView implements View.OnClickListener{
    public Dialog dialog;
    private View mView;
    private Context mContext;
    private TextView title;
    private useTool useTool = null;
    public TextView tv_ok;
    /**
     * mContext must be an Activity, because init casts it to inflate the layout.
     */
    public PromptView(Context mContext) {
        this.mContext = mContext;
        init();
    }
    public void setMessage(String message){
        title.setText(message);
    }
    public void setUseTool(useTool useTool){
        this.useTool = useTool;
    }
    private void init(){
        // Only the constructor's call builds the views; later calls from show keep them.
        if(dialog==null||mView==null){
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_prompt, null);
            title = mView.findViewById(R.id.title);
            dialog.setContentView(mView);
            tv_ok = (TextView) mView.findViewById(R.id.tv_ok);
            title = (TextView) mView.findViewById(R.id.title);
            TextView tv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);
            tv_ok.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);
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
            // Example: a 720 px wide screen gives a 504 px dialog.
            lp.width = (int)(mContext.getResources().getDisplayMetrics().widthPixels * 0.7);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel closes the dialog without calling useTool.
        if (id == R.id.tv_cancel) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (id == R.id.tv_ok) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // The callback runs after the dialog is dismissed; a null useTool makes OK behave like
            // cancel.
            if(useTool!=null){
                useTool.use();
            }
        }
    }
    public interface useTool{
        void use();
    }

}
