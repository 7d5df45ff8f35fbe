/*
 * Shows a centered message dialog with OK and cancel buttons that the back key and outside touches
 * cannot close. Each button dismisses the dialog first and then calls the matching method of the
 * optional useTool callback. Callers construct it with an Activity, then call setMessage and
 * setUseTool, then show.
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

/**
 * 通用dialog类
 */
public class ShowIntroduceView implements View.OnClickListener {
    /**
     * Public, so callers can dismiss or query the dialog directly.
     */
    public Dialog dialog;
    private Context mContext;
    private View mView;
    private TextView title;
    useTool useTool= null;
    public TextView tv_ok,tv_cancel;

    /**
     * title is found in the constructor's init(), so this can be called any time after
     * construction; it replaces the previous text.
     */
    public void setMessage(String message){
        title.setText(message);  //内容

    }

    public void setUseTool(useTool useTool) {
        this.useTool = useTool;
    }

    /**
     * Callback set by the caller: use() runs after OK, and cance() runs after cancel. Without it,
     * the buttons only close the dialog.
     */
    public interface useTool { //接口 使用工具类的人 需要完成的事情    1.确定事件   2.取消事件
        public void  use();
        public void  cance();

    }

    /**
     * The context must be an Activity, because init() casts it to reach its layout inflater; any
     * other Context throws ClassCastException.
     */
    public ShowIntroduceView(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // With cancelling disabled, the user can close the dialog only with the two buttons,
            // so every close by the user reaches one of the callbacks.
            dialog.setCancelable(false);//设置按返回键以及点击外部不能关闭dialog
            dialog.setCanceledOnTouchOutside(false);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_show_introduce, null);
            title=mView.findViewById(R.id.title);
            dialog.setContentView(mView);
            tv_ok= mView.findViewById(R.id.tv_ok); //确定
            title=mView.findViewById(R.id.title); //内容
            tv_cancel=mView.findViewById(R.id.tv_cancel); //取消

            tv_ok.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);
        }
    }

    /**
     * The window is sized after show(): 70% of the screen width, with a height that wraps the
     * content.
     */
    public void show() {
        init();
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams params;
            window.setGravity(Gravity.CENTER);//设置dialog在界面中的显示位置
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            params = window.getAttributes();
            params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.7);//宽度设置为屏幕宽度的70%
            params.height =  WindowManager.LayoutParams.WRAP_CONTENT;//根据文本内容自动设置大小
            window.setAttributes(params);
        }
    }



    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_cancel) {

            // The dialog is dismissed before the callback runs, so the callback can open another
            // dialog, and the dialog is already closed if the callback throws.
            if (dialog != null) dialog.dismiss();
            if (useTool != null) { // 交给使用者实现的取消回调

                useTool.cance();
            }

        }
        else if (id == R.id.tv_ok) {

            if (dialog != null) dialog.dismiss();

            if (useTool != null) { // 交给使用者实现的确定回调

                useTool.use();
            }

        }
    }


}
