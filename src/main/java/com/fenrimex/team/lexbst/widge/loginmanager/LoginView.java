/*
 * Builds and shows a login dialog whose two login choices work only after the agreement checkbox
 * is ticked. The WEIXIN option hands off to AuthLoginManager, and the account option opens
 * NewLoginActivity. showLoginView keeps one static LoginView and rebuilds it when called with a
 * different Context. show() then reuses or builds the dialog, resets the checkbox and applies
 * full-width window attributes. The agreement text gets two clickable ranges that open
 * PanoramicActivity with a web address. The Context must be an Activity, since inflation and the
 * transition call cast it.
 */
package com.fenrimex.team.lexbst.widge.loginmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.NewLoginActivity;
import com.fenrimex.team.lexbst.ui.activity.PanoramicActivity;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * description:登陆弹窗的界面
 */
public class LoginView implements View.OnClickListener{

    private Context mContext;
    private Dialog dialog;
    private View mView;
    private static LoginView loginView;
    private static Context showContext;

    /**
     * Builds the dialog at once, so construction already needs an Activity context.
     */
    public LoginView(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init (){
        // The dialog, listeners and spans are built once per instance; later calls only reset the
        // checkbox below.
        if (dialog == null || mView == null){
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);

            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_authlogin, null);
            dialog.setContentView(mView);
            View ly_cancel  = mView.findViewById(R.id.ll_cancel);
            View weixin_login = mView.findViewById(R.id.tv_wx_login);
            View logining_account = mView.findViewById(R.id.tv_choose_account);
             iv_agreement = mView.findViewById(R.id.iv_agreement);
             tv_agreement = mView.findViewById(R.id.tv_agreement);
            ly_cancel.setOnClickListener(this);
            weixin_login.setOnClickListener(this);
            logining_account.setOnClickListener(this);
            iv_agreement.setOnClickListener(this);
            // The spans index into the layout's existing agreement text, so they depend on that
            // string's exact length and wording.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tv_agreement.getText().toString());

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#416CE3"));
                }

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mContext, PanoramicActivity.class);
                    String url = "https://portal.example/Covertagreement.html";
                    intent.putExtra("webUrl", url);
                    mContext.startActivity(intent);
                }
            };
            // Characters 5 to 10 (end 11 is exclusive) link to the first agreement page; text
            // shorter than 11 characters makes setSpan throw.
            spannableStringBuilder.setSpan(clickableSpan, 5,11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#416CE3"));
                }

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mContext, PanoramicActivity.class);
                    String url = "https://portal.example/Agreement";
                    intent.putExtra("webUrl", url);
                    mContext.startActivity(intent);
                }
            };
            // Characters 12 to 17 link to the second page, so the text needs at least 18
            // characters.
            spannableStringBuilder.setSpan(clickableSpan2, 12,18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_agreement.setText(spannableStringBuilder);
            // Without LinkMovementMethod, taps on the ClickableSpan ranges would not reach their
            // onClick.
            tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());//设置html可以点击

        }
        // Every init call unticks the agreement, so each show and each dismissing click leaves the
        // next display unchecked.
        isChecked = false;
        iv_agreement.setImageResource(R.drawable.market_cat_select_normal);
    }

    public void show() {
        try {
            init();
            // Returning early keeps a second call from reapplying window settings to a dialog
            // already on screen.
            if (dialog.isShowing()){
                return;
            }
            // Window attributes are applied after show(): centered, full width, height wrapping
            // the content.
            dialog.show();//显示对话框
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.CENTER);//显示在中间
                dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle1);//加载动画
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);//消除边距
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度填充屏幕
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度自适应内容
                dialogWindow.setAttributes(lp);

            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The first call creates the view. Later, a Context whose hashCode differs from the stored one
     * gets a new LoginView, so the dialog belongs to the caller's Activity. A Context with an
     * equal hash code reuses the old view.
     */
    public static void showLoginView(Context _context) {
        if (_context == null) {
            return;
        }
        if (loginView == null) {
            showContext = _context;
            loginView = new LoginView(_context);
        }
        if (showContext != null) {
            if (_context.hashCode() != showContext.hashCode()) {
                //context不一样时 释放view
                showContext = _context;
                loginView = new LoginView(_context);
            }
        }
        loginView.show();

    }

    @Override
    public void onClick(View v) {
        // Both login paths check isChecked first; when it is unticked they toast and return,
        // leaving the dialog open.
        switch (v.getId()){
            case R.id.ll_cancel:
                init();
                dialog.dismiss();

                break;

            case R.id.tv_wx_login:
                if (!isChecked){
                    ToastUtil.showShortToast("请先勾选同意后再进行登录");
                    return;
                }
                // Dismisses before starting authorization; init also unticks the box for the next
                // show.
                init();
                dialog.dismiss();
                // Type 1 selects the weixinLogin path in AuthLoginManager.
                AuthLoginManager.getInstance(mContext).authorization(SHARE_MEDIA.WEIXIN, 1);
                break;
            case R.id.tv_choose_account:
                if (!isChecked){
                    ToastUtil.showShortToast("请先勾选同意后再进行登录");
                    return;
                }
                init();
                dialog.dismiss();
                mContext.startActivity(new Intent(mContext, NewLoginActivity.class));
                ((Activity)mContext).overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.tt_stay);
                break;

            // Toggles the flag and swaps the checkbox icon to match.
            case R.id.iv_agreement:
                if (isChecked){
                    isChecked = false;
                    iv_agreement.setImageResource(R.drawable.market_cat_select_normal);
                }else {
                    isChecked = true;
                    iv_agreement.setImageResource(R.drawable.market_cat_select_true);
                }
                break;
        }
    }


    /**
     * Dismisses without resetting the checkbox; the init inside the next show does that.
     */
    public void dismissDialog(){

        dialog.dismiss();
    }
    public interface LoginBack {
        void loginSuccess();
    }
    /**
     * Assigned in init; isChecked gates both login buttons and starts false on each init.
     */
    private ImageView iv_agreement;
    private TextView tv_agreement;
    private boolean isChecked;
}
