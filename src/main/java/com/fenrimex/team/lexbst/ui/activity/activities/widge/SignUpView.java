/*
 * Shows a bottom-sheet dialog for signing up to an activity. It collects nickname, phone, weixin
 * account and number of people, with the name and phone prefilled from HUtils, and posts them to
 * /local/activitys/takeIn. The caller sets activity_id, optionally sets a signUpCallBack, then
 * calls show. Tapping apply checks the phone field, shows a progress HUD and sends the request. A
 * success response notifies the callback; any other response code shows the server's message. The
 * HUD is closed when the request finishes, or by a 15 second timer, whichever comes first.
 */
package com.fenrimex.team.lexbst.ui.activity.activities.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignUpView implements View.OnClickListener {
    private Context mContext;
    public Dialog dialog;
    private View mView;

    private EditText edt_nick_name,edt_phone,edt_wx,edt_num;
    /**
     * Stays null unless setSignUpCallBack is called; a successful sign-up is then reported to no
     * one.
     */
    private signUpCallBack signUpCallBack = null;
    /**
     * Put into the request exactly as set, so it has to be assigned before the apply button is
     * tapped.
     */
    private String activity_id;
    private KProgressHUD hud;
    /**
     * new Handler() binds to the Looper of the thread that builds this object, so the view has to
     * be constructed on a thread that has a Looper, normally the main thread.
     */
    private Handler  handler=new Handler();
    public SignUpView(Context mContext) {
        this.mContext = mContext;
        init();
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setSignUpCallBack(SignUpView.signUpCallBack signUpCallBack) {
        this.signUpCallBack = signUpCallBack;
    }

    public interface signUpCallBack {
        void callBackDataSyccess();
    }

    private void init() {
        // init runs from both the constructor and show; the null check keeps show from rebuilding
        // the dialog and clearing what the user typed.
        if(dialog==null||mView==null){
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.sign_up_layout, null);
            dialog.setContentView(mView);
            edt_nick_name=mView.findViewById(R.id.edt_nick_name);
            edt_phone=mView.findViewById(R.id.edt_phone);
            edt_wx=mView.findViewById(R.id.edt_wx);
            edt_num=mView.findViewById(R.id.edt_num);
            mView.findViewById(R.id.tv_apply_sign_up).setOnClickListener(this);
            mView.findViewById(R.id.iv_back).setOnClickListener(this);
            // The name and phone are prefilled from stored user data only when the views are
            // built, which happens once per instance.
            edt_nick_name.setText(HUtils.getUserName());
            edt_phone.setText(HUtils.getUserPhone());
            TextView tv_phone=mView.findViewById(R.id.tv_phone);
            // Colors the first three characters of the phone label's existing text dark. The span
            // covers indices 0, 1 and 2 because the end index 3 is excluded.
            SpannableStringBuilder phoneSsb = new SpannableStringBuilder(tv_phone.getText().toString());
            phoneSsb.setSpan(new CharacterStyle() {
                @Override
                public void updateDrawState(TextPaint tp) {
                    tp.setColor(ContextCompat.getColor(mContext,R.color.color_text_black));
                }
            }, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_phone.setText(phoneSsb);

        }
    }
    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams;
            // Bottom gravity plus full screen width makes the dialog a sheet, for example 1080 px
            // wide on a display 1080 px wide.
            window.setGravity(Gravity.BOTTOM);
            //弹出动画
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            layoutParams=window.getAttributes();
            layoutParams.width=mContext.getResources().getDisplayMetrics().widthPixels;
            layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                    dimiss();
                break;
            case R.id.tv_apply_sign_up:
                // The phone is the only required field. It is trimmed first, so input made only of
                // spaces counts as empty, and then no request is sent.
                if(TextUtils.isEmpty(edt_phone.getText().toString().trim())){
                    ToastUtil.showShortToast("请输入手机号");
                    return;
                }
                showProgress();
                signUpFun();
               break;
        }

    }

    private void signUpFun() {
        try {
            //拼装json
            Map<String, String> map = new HashMap<String, String>();
            // Every value is sent as a string. If the people count is left empty, take_number is
            // sent as "".
            map.put("activity_id", activity_id);
            map.put("mobile", edt_phone.getText().toString().trim());
            map.put("nickname", edt_nick_name.getText().toString().trim());
            map.put("wx_account", edt_wx.getText().toString().trim());
            map.put("take_number", edt_num.getText().toString());
            map.put("token", HUtils.getToken());
            // The map becomes a JSON object, and its string form is the request body.
            JSONObject postJsonObject = new JSONObject(map);
            //发起请求
            BstRequestClient.getInstance().postNoFilt(mContext, "/local/activitys/takeIn",postJsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject mainObj = new JSONObject(result);
                        // The code is read as a string and then parsed. A non-numeric code throws
                        // an exception that is caught below, and then nothing is shown to the
                        // user.
                        int code = Integer.parseInt(mainObj.getString("code"));
                        // A code of 0 means success: the callback, when one is registered, is
                        // notified and the dialog is closed. Any other code shows the server's
                        // message as a toast.
                        if (code == 0) {
                            if (signUpCallBack != null) {
                                signUpCallBack.callBackDataSyccess();
                                dimiss();
                            }
                        } else {
                            ToastUtil.showShortToast(mainObj.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reuses one HUD per instance. If the HUD is already showing, it is neither restyled nor given
     * a second timer.
     */
    public void showProgress(){
        if (hud == null) {
            hud = KProgressHUD.create(mContext);
        }
        if (!hud.isShowing()) {
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f)
                    .setLabel("正在加载...")
                    .show();
            scheduleDismiss();
        }
    }

    public void closeProgress(){
        if (hud != null) {
            if(hud.isShowing()) {
                hud.dismiss();
            }
        }
    }

    /**
     * After 15000 ms the HUD is dismissed even if no response has arrived. If closeProgress has
     * already closed it, dismiss is simply called again on the same HUD.
     */
    private void scheduleDismiss() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 15000);
    }

    /**
     * Any exception from dismissing is caught and printed, so a back tap or a success response
     * does not throw out of its handler.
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

}
