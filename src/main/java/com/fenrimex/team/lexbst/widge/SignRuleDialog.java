/*
 * Shows a dialog with fixed sign-in rules: a plain description line plus a tip line and a
 * level-explanation line, each with an orange label and grey body text. The content is built once
 * in init() and reused by every show(). The window is centered at 90% of the screen width, and the
 * close icon dismisses it.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

/**
 * 签到规则的弹窗
 */
public class SignRuleDialog implements View.OnClickListener {
    private Dialog mDialog;
    private Context mContext;
    private View mView;

    /**
     * The context must be an Activity; init() casts it to get the layout inflater.
     */
    public SignRuleDialog(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // The guard rebuilds both the dialog and the view if either is null, so show() and
        // dismiss() can call it safely.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_sign_rule, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.iv_cancel).setOnClickListener(this);
            TextView tv_content = mView.findViewById(R.id.tv_content);
            TextView tv_remind = mView.findViewById(R.id.tv_remind);
            TextView tv_explain = mView.findViewById(R.id.tv_explain);

            tv_content.setText("每日连续签到可获得更多经验值，连续签到七天后经验值最大化，所以千万不要断签哦！");
            // Html.fromHtml turns the font color tags into colored spans, so the label and the
            // body take different colors within one TextView.
            tv_remind.setText(Html.fromHtml("<font color='#fda604'>小提示：   </font><font color='#4e4e4e'>签到成功系统自动领取经验值,  无需进入\"任务列表\"领取。</font>"));
            tv_explain.setText(Html.fromHtml("<font color='#fda604'>等级说明：   </font><font color='#4e4e4e'>每天完成签到，阅读信息，评论信息等任务，可获得相应的经验值，经验值达到一定数值之后可升级。每个等级拥有不同的称号，共10个等级，详情见下表:</font>"));
        }
    }



    public void show() {
        init();
        mDialog.show();

        Window window = mDialog.getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams params;
            window.setGravity(Gravity.CENTER);//设置dialog在界面中的显示位置
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            params = window.getAttributes();
            // 90% of the screen width, truncated: a 720 px screen gives 648 px.
            params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);//宽度设置为屏幕宽度的90%
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;//根据文本内容自动设置大小
            window.setAttributes(params);
        }
    }

    /**
     * Calls init() first, so dismissing before any show still finds a dialog.
     */
    public void dismiss() {
        init();
        mDialog.dismiss();

    }
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_cancel) {
            dismiss();
        }
            
    }




}
