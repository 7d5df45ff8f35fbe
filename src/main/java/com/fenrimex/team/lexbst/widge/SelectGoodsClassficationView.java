/*
 * A centered dialog with one text field for a category name, used either to add a name or to edit
 * an existing one. Confirm passes the entered text and an action code to CallBack and closes;
 * cancel only closes. The mode is fixed at construction, and in edit mode the field is prefilled
 * with the given name. The context must be an Activity, because of the inflate cast.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.widge.bluetooth.util.ToastUtil;

public class SelectGoodsClassficationView implements View.OnClickListener{
    private Dialog mDialog;
    private Context mContext;
    private View mView;
    private CallBack callBack =null;
    private EditText input_classfication_name;
    /**
     * Set once in the constructor. It decides both the prefill and the action_type sent on
     * confirm: 1 for edit, 0 for add.
     */
    private boolean isEdit;

    public SelectGoodsClassficationView(Context context,boolean isEdit,String categoryName){
        mContext = context;
        this.isEdit = isEdit;
        init();
        // This has to come after init, which assigns input_classfication_name; before that the
        // field is null.
        if(this.isEdit){
            input_classfication_name.setText(categoryName);
        }
    }

    public void setCallBack(CallBack call){
        callBack =call;
    }


    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.add_goods_label_layout, null);
            mDialog.setContentView(mView);

            input_classfication_name =(EditText) mView.findViewById(R.id.input_classfication_name);
            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_ok).setOnClickListener(this);
        }
    }



    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
            // The width is 80% of the screen, truncated: 1080 pixels becomes 864. The height wraps
            // the content.
            lp.width = (int) (d.widthPixels * 0.8); // 宽度占80%
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }


    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    /**
     * Empties the field without changing isEdit, so confirming later in edit mode still reports
     * action_type 1.
     */
    public void resetCate(){
        input_classfication_name.setText("");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.tv_cancel){
            dismiss();
        }else if(id == R.id.tv_ok){
            // Only a zero-length string is rejected, so a name made only of spaces passes and is
            // sent as typed. Empty input keeps the dialog open and shows a toast.
            if(TextUtils.isEmpty(input_classfication_name.getText().toString())){
                ToastUtil.showToast(mContext,"分类名称不能为空");
                return;
            }
            // The text is read again inside each branch. With no callback, a valid confirm still
            // closes the dialog and the text is dropped.
            if(isEdit){
                if(callBack!=null){
                    callBack.callNameSure(input_classfication_name.getText().toString(),1);
                }
            }else{
                if(callBack!=null){
                    callBack.callNameSure(input_classfication_name.getText().toString(),0);
                }
            }
            dismiss();
        }
    }


    public interface CallBack{
        void callNameSure(String cateName,int action_type);
    }
}
