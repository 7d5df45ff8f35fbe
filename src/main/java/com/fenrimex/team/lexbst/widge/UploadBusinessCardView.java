/*
 * Shows a dialog form with five text fields and sends the entered values to a caller-supplied
 * callback. The constructor builds the dialog once. setType picks the confirm label and setData
 * can pre-fill the fields, after which show displays the form. On the confirm tap, jussage checks
 * the fields and the trimmed values are packed with HUtils.getToken() into a JSONObject, which
 * goes to getType together with the stored type. A tap on the address row only calls goAddress,
 * cancel dismisses, and confirm leaves the dialog open for the caller to close.
 */
package com.fenrimex.team.lexbst.widge;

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
import com.fenrimex.team.lexbst.ui.bean.UserCardInfoBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadBusinessCardView implements View.OnClickListener {
    private Context mContext;
    public Dialog dialog;
    private View mView;
    private EditText name_edit,position_edit,mail_edit,contact_edit,address_edit;
    private TextView tv_confirm;
    private int type;//0 创建 1编辑

    /**
     * Stays null until a caller registers one. Both uses in onClick check for null, so no callback
     * means no action.
     */
    private callAddressContent callAddressContent = null;

    public interface callAddressContent {
        void goAddress();
        void getType(int type, JSONObject jsonObject);
    }

    public UploadBusinessCardView(Context context) {
        mContext = context;
        init();
    }

    public void setType(int type) {
        this.type = type;
        // Only 0 selects the create label; any other value, not just 1, gets the edit label.
        if (type == 0){
            tv_confirm.setText("确认创建");
        } else {
            tv_confirm.setText("编辑名片");
        }

    }

    public void setCallAddressContent(UploadBusinessCardView.callAddressContent callAddressContent) {
        this.callAddressContent = callAddressContent;
    }

    /**
     * onClick and jussage read whichever EditText this field holds, so calling setAddress_edit
     * changes which field is validated and submitted as "address".
     */
    public EditText getAddress_edit() {
        return address_edit;
    }

    public void setAddress_edit(EditText address_edit) {
        this.address_edit = address_edit;
    }

    private void init() {
        // The constructor has already run init, so the call from show finds both set and does
        // nothing, and text typed earlier survives repeated show calls.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The cast requires an Activity; any other Context throws ClassCastException here.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.upload_business_card_view, null);
            dialog.setContentView(mView);
            initView(mView);
        }
    }

    private void initView(View mView) {
        name_edit = mView.findViewById(R.id.name_edit);
        position_edit = mView.findViewById(R.id.position_edit);
        mail_edit = mView.findViewById(R.id.mail_edit);
        contact_edit = mView.findViewById(R.id.contact_edit);
        address_edit = mView.findViewById(R.id.address_edit);
        tv_confirm =  mView.findViewById(R.id.tv_confirm);
        // The address field starts with the current address, and setData overwrites it later.
        address_edit.setText(HUtils.getCurrentAddress());

        tv_confirm.setOnClickListener(this);
        mView.findViewById(R.id.fl_address).setOnClickListener(this);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }


    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (window!=null){
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog takes 90% of the screen width; for example, a 1080 px screen gives
            // (int)(1080 × 0.9) = 972 px.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dimiss(){
        // Any exception from dismiss is printed and swallowed, and the dialog object is kept so
        // show can reuse it.
        try{
            if (dialog!=null){
                dialog.dismiss();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_address:
                if (callAddressContent!=null){
                    callAddressContent.goAddress();
                }
                break;
            case R.id.tv_cancel:
                dimiss();
                break;
            case R.id.tv_confirm:
                // Validation stops at the first empty field, after its toast, so no JSON is built
                // and the callback is not called.
                if (!jussage()){
                    return;
                }
                try{
                    // The values are trimmed before they are put, so leading and trailing spaces
                    // never reach the callback.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("username",name_edit.getText().toString().trim());
                    jsonObject.put("job",position_edit.getText().toString().trim());
                    jsonObject.put("email",mail_edit.getText().toString().trim());
                    jsonObject.put("address",address_edit.getText().toString().trim());
                    jsonObject.put("mobile",contact_edit.getText().toString().trim());
                    jsonObject.put("token",HUtils.getToken());
                    if (callAddressContent!=null){
                        callAddressContent.getType(type,jsonObject);
                    }
                } catch (JSONException e) {
                    // On a JSONException the callback is skipped and the dialog stays open.
                    e.printStackTrace();
                }


                break;
        }
    }

    public void setData(UserCardInfoBean userCardInfoBean){
        // Assumes getData() returns an object. The fields are filled in the order shown, and the
        // final jussage call toasts the first blank field right away.
        name_edit.setText(userCardInfoBean.getData().getUsername());
        position_edit.setText(userCardInfoBean.getData().getJob());
        mail_edit.setText(userCardInfoBean.getData().getEmail());
        contact_edit.setText(userCardInfoBean.getData().getMobile());
        address_edit.setText(userCardInfoBean.getData().getAddress());
        jussage();
    }

    /**
     * Checks name, position, email, contact and address in that order, trimming each value first,
     * so "   " counts as empty. It returns false at the first failure, which means only one toast
     * appears per call.
     */
    public boolean jussage(){
        if (TextUtils.isEmpty(name_edit.getText().toString().trim())) {
            ToastUtil.showShortToast("名称不能为空");
            return false;
        }

        if (TextUtils.isEmpty(position_edit.getText().toString().trim())) {
            ToastUtil.showShortToast("职位不能为空");
            return false;
        }

        if (TextUtils.isEmpty(mail_edit.getText().toString().trim())) {
            ToastUtil.showShortToast("邮箱不能为空");
            return false;
        }

        if (TextUtils.isEmpty(contact_edit.getText().toString().trim())) {
            ToastUtil.showShortToast("联系人不能为空");
            return false;
        }

        if (TextUtils.isEmpty(address_edit.getText().toString().trim())) {
            ToastUtil.showShortToast("地址不能为空");
            return false;
        }
        return true;
    }
}
