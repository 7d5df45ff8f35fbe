/*
 * Builds a centered dialog that shows a contact card with an avatar, user name, the weixin_no
 * string, a phone number and a people count. The constructor inflates the layout and binds the
 * views, so the setters work before show is called. Tapping the cancel icon dismisses the dialog.
 * Tapping the phone contact view opens a TelephoneDialog with the number most recently passed to
 * setPhone.
 */
package com.fenrimex.team.lexbst.ui.activity.activities.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;

public class QureyView implements View.OnClickListener {
    private Context mContext;
    public Dialog dialog;
    private View mView;
    private ImageView civ_avatar;
    private TextView tv_user_name,tv_wx,tv_phone,tv_people_num;
    private View tv_phone_contact;
    private String phone;

    /**
     * Hides the phone contact view when the string is null or empty and shows it otherwise. The
     * string is not stored here; setPhone is what supplies the number used on tap.
     */
    public void setType(String phone) {
        if(TextUtils.isEmpty(phone)){
            tv_phone_contact.setVisibility(View.GONE);
        }else {
            tv_phone_contact.setVisibility(View.VISIBLE);
        }
    }

    public void setHeadPic(String avatar) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(),avatar,civ_avatar);
    }

    public void setUserName(String user_name) {
        tv_user_name.setText(user_name);
    }

    public void setTaskNum(String num) {
        tv_people_num.setText(num);
    }

    public void setWeixin(String weixin_no) {
        tv_wx.setText(weixin_no);
    }

    public void setPhone(String mobile) {
        phone=mobile;
        tv_phone.setText(mobile);
    }

    /**
     * The context must be an Activity, because init casts it to get the layout inflater.
     */
    public QureyView(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        // init runs from both the constructor and show; the null check stops show from rebuilding
        // the dialog and losing the values the setters placed in the views.
        if(dialog==null||mView==null){
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.query_view_layout, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.iv_cancel).setOnClickListener(this);
            tv_phone_contact=mView.findViewById(R.id.tv_phone_contact);
            tv_phone_contact.setOnClickListener(this);
            civ_avatar=mView.findViewById(R.id.civ_avatar);
            tv_user_name=mView.findViewById(R.id.tv_user_name);
            tv_wx=mView.findViewById(R.id.tv_wx);
            tv_phone=mView.findViewById(R.id.tv_phone);
            tv_people_num=mView.findViewById(R.id.tv_people_num);
        }

    }
    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams;
            window.setGravity(Gravity.CENTER);
            //弹出动画
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            // Clearing the decor padding lets the content fill the width set below.
            window.getDecorView().setPadding(0, 0, 0, 0);
            layoutParams=window.getAttributes();
            // The dialog takes 80 percent of the screen width, truncated to an int, for example
            // 864 px on a display 1080 px wide; its height wraps the content.
            layoutParams.width=(int)((mContext.getResources().getDisplayMetrics().widthPixels)*0.8);
            layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Any exception from dismissing is caught and printed, so a cancel tap does not throw out of
     * onClick.
     */
    private void dimiss() {
        try {
            if(dialog!=null) {
                dialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_cancel:
                    dimiss();
                break;
            case R.id.tv_phone_contact:
                requestPhone(phone,mContext);
                break;
        }

    }
    /**
     * A null or empty phone makes the tap do nothing, so the contact view has no effect until
     * setPhone supplies a number.
     */
    private void requestPhone(final String phone, final Context context){
            if(!TextUtils.isEmpty(phone)) {
                  showPhoneDialog(context,phone);
            }
    }

    private void showPhoneDialog(final Context context, final String phone){
        TelephoneDialog dialog=new TelephoneDialog(context,phone);
        dialog.show();
    }
}
