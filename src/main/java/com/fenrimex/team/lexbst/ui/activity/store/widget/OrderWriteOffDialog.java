/*
 * Shows a centered modal dialog that asks for a quantity, either for a write-off or for a
 * cancellation, and hands the typed text and a goods id to a registered listener. The constructor
 * runs init, which inflates the layout once and routes the confirm and cancel views to onClick.
 * Each later show or dismiss runs init again, which only resets the field to "1". The mode flag
 * and goods id given to the listener come only from setType. The context must be an Activity,
 * because init casts it to get the layout inflater.
 */
package com.fenrimex.team.lexbst.ui.activity.store.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ToastUtil;

public class OrderWriteOffDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private TextView tv_title;
    private EditText edt_num;
    private boolean mWrite;//是否是核销

    public OrderWriteOffDialog(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        // The null check makes the dialog and its views get built only once; later calls go
        // straight to resetting the input.
        if (mDialog == null || mView == null){
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_order_write_off, null);
            mDialog.setContentView(mView);

            tv_title = (TextView) mView.findViewById(R.id.tv_title);
            edt_num = (EditText) mView.findViewById(R.id.edt_num);

            mView.findViewById(R.id.tv_confirm).setOnClickListener(this);
            mView.findViewById(R.id.fl_cancel).setOnClickListener(this);
        }

        // This reset runs on every init call, so a reopened dialog always starts from "1" with the
        // cursor after the text.
        edt_num.setText("1");
        edt_num.setSelection(edt_num.getText().length());
    }

    public void show() {
        init();
        mDialog.show();
        // Window attributes are applied after show(); the width is 80% of the screen, e.g. 1080 px
        // gives 864 px, and the height follows the content.
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null){
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int)(mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public void dismiss(){
        // Dismiss also goes through init, so the field is already back to "1" before the next
        // show.
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_confirm){
            // Empty text is rejected; any text that starts with "0" is rejected too, so "0" and
            // "05" fail while "10" passes. The text is handed on as typed, with no numeric parsing
            // here.
            if (TextUtils.isEmpty(edt_num.getText().toString())) {
                ToastUtil.showShortToast("请输入数量");
                return;
            }
            if (edt_num.getText().toString().startsWith("0")) {
                ToastUtil.showShortToast("请输入合理的数量");
                return;
            }
            if (mListener != null){
                mListener.onWrite(mWrite, mGoodsId, edt_num.getText().toString());
            }
            dismiss();
        } else if (view.getId() == R.id.fl_cancel){
            dismiss();
        }
    }

    private String mGoodsId;
    /**
     * tv_title is already bound here because the constructor runs init.
     */
    public void setType(boolean write, String goodsId) {
        mWrite = write;
        tv_title.setText(write ? "请输入核销数量" : "请输入取消数量");
        mGoodsId = goodsId;
    }

    private OnWriteOffListener mListener;
    public void setOnWriteOffListener(OnWriteOffListener listener){
        mListener = listener;
    }

    /**
     * Receives the mode and goods id from setType and the quantity text exactly as entered.
     */
    public interface OnWriteOffListener{
        void onWrite(boolean write, String goodsId, String num);
    }
}
