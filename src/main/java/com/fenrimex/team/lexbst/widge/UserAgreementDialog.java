/*
 * Builds a consent dialog whose body text carries two tappable spans. Each span opens a web page
 * through a VIEW intent. The dialog is created once in the constructor, needs an Activity context
 * and cannot be cancelled by back or an outside touch. The cancel and OK buttons have no behavior
 * of their own: callers attach click listeners and may change their text or visibility. Nothing
 * here dismisses on a tap, so the dialog closes only when dismiss is called.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

public class UserAgreementDialog {

    private Context mContext;
    private Dialog mDialog;
    private View mView;

    private TextView tv_agreement, tvCancel, tvOk;

    public UserAgreementDialog(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_user_agreement, null);
            mDialog.setContentView(mView);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            tv_agreement = mView.findViewById(R.id.tv_agreement);
            tvCancel = mView.findViewById(R.id.tv_cancel);
            tvOk = mView.findViewById(R.id.tv_ok);
            setAgreementText();
        }
    }

    private void setAgreementText() {
        // The spans below use fixed character indices into this exact string, so any edit before
        // or inside the two titles shifts the text and the links then cover the wrong characters
        // unless the offsets are updated.
        String content = "欢迎您使用我们的产品和服务！我们非常重视您的个人信息和隐私保护。为了更好的保障您的跟人权益，在使用我们的产品之前，请您务必审慎阅读《用户协议》与《隐私政策》内的所有条款，尤其是：\n" +
                "\n" +
                "1、我们针对您的个人信息收集/保存/使用/对外提供/保护等规则条款；\n" +
                "2、约定我们的限制责任、免责条款；\n" +
                "\n" +
                "如果同意上述协议及政策的内容，请点击同意并继续\"开始使用产品和服务\"。如果再次使用我们的产品，即表示您已经同意《用户协议》及《隐私政策》。否则，请点击不同意。";
        SpannableString spannableString = new SpannableString(content);

        // Link over the first 《用户协议》 in the text
        ClickableSpan agreementClick = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super sets only the color, so the default link
                // underline from ClickableSpan is not applied.
                ds.setColor(Color.parseColor("#416CE3"));
            }

            @Override
            public void onClick(View widget) {
                // mContext is an Activity (init casts it), so startActivity needs no new-task flag
                // here.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://app.example/Agreement"));
                mContext.startActivity(intent);
            }
        };
        // The end index is exclusive, so the span covers indices 65 to 70, six characters. With
        // EXCLUSIVE_EXCLUSIVE, text inserted at either edge is not absorbed into the link.
        spannableString.setSpan(agreementClick, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Link over the first 《隐私政策》 in the text
        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#416CE3"));
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://app.example/Covertagreement.html"));
                mContext.startActivity(intent);
            }
        };
        // This range begins one character after the first span ends, so the two links never
        // overlap.
        spannableString.setSpan(privacyClick, 72, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_agreement.setText(spannableString);
        // Without LinkMovementMethod the spans would be drawn in color but taps would never reach
        // their onClick.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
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
            // The dialog takes 80% of the screen width; a 1080 px screen gives (int)(1080 × 0.8) =
            // 864 px.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        // init is a no-op after construction, so this call only dismisses the existing dialog.
        init();
        mDialog.dismiss();
    }

    /**
     * Registering replaces any earlier listener on the button. The listener has to call dismiss
     * itself if the dialog should close.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        tvOk.setOnClickListener(listener);
    }

    /**
     * Expects a View visibility constant such as View.GONE, which is passed unchanged to the
     * button.
     */
    public void setCancelVisibility(int visibility) {
        tvCancel.setVisibility(visibility);
    }

    public void setConfirmVisibility(int visibility) {
        tvOk.setVisibility(visibility);
    }

    public void setConfirmText(String confirmText) {
        tvOk.setText(confirmText);
    }

    public void setCancelText(String cancelText) {
        tvCancel.setText(cancelText);
    }
}
