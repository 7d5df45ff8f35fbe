/*
 * Shows a centred rule or explanation popup built from layout_red_envelope_rule. The Dialog and
 * its views are created once in the constructor, and init is called again by show and dismiss but
 * does nothing while both already exist. One of the three set methods fills the shared title and
 * message views with fixed text before or after show. The ok button closes the dialog through
 * onClick.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget.like;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;

public class RedEnvelopeRuleDialog implements View.OnClickListener {

    /**
     * Must be an Activity, because init casts it to obtain the layout inflater.
     */
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private TextView tv_message;
    private TextView tvTitle;

    public RedEnvelopeRuleDialog(Context context) {
        mContext = context;
        init();
    }


    /**
     * 初始化布局
     */
    private void init() {
        // This guard makes init idempotent, so show and dismiss reuse the same dialog instead of
        // inflating a new one.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // A non-Activity context throws ClassCastException here, during construction.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            mView = inflater.inflate(R.layout.layout_red_envelope_rule, null);
            mDialog.setContentView(mView);
            tv_message = mView.findViewById(R.id.tv_message);
            tvTitle = mView.findViewById(R.id.tv_title);
            mView.findViewById(R.id.tv_ok).setOnClickListener(this);
        }
    }


    /**
     * 显示
     */
    public void show() {
        init();
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The window is 80% of the screen width, truncated to an int. On a 1080 px wide screen
            // that is 864 px, and the height follows the content.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * 消失
     */
    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    public void setRuleMessage() {
        tvTitle.setText("直播红包规则");
        // Sets the colour drawn behind pressed text once the movement method below is installed.
        tv_message.setHighlightColor(ContextCompat.getColor(mContext, R.color.transalte));
        String message = "1、红包金额为固定金额红包。\n2、在展示时间内，邀请观众来到直播间的用户才有资格获取红包，拉人越多获取的金额越多。\n3、红包发出去后，若展示时间内未领取完的红包将退回您的余额。\n4、红包一经发出，不可撤退。";
        SpannableString spannableString = new SpannableString(message);

        // Only recolours the paint at draw time; it changes neither layout nor click handling.
        CharacterStyle span3 = new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(ContextCompat.getColor(mContext, R.color.red_envelope_rule));
            }
        };
        // Colours characters 24 through 56, because the end index is exclusive. The indices are
        // fixed against this exact message, so editing the text shifts what is coloured, and an
        // end past the text length throws.
        spannableString.setSpan(span3, 24, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_message.setText(spannableString);
        tv_message.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setExplainMessage() {
        tvTitle.setText("抽奖业务卖家说明");
        // A plain String replaces any spans set by setRuleMessage, but the highlight colour and
        // movement method set there stay on the view.
        tv_message.setText("1、发布抽奖时，可设置奖品名称、奖品份数、消耗金币数以及参与用户范围，可多次创建抽奖活动；\n2、禁止上传违禁品等平台限制商品作为奖品；\n3、商家需遵守《反不正当竞争法》第十条经营者进行有奖销售不得存在下列情形：\n（一）所设奖的种类、兑奖条件、奖金金额或者奖品等有奖销售信息不明确，影响兑奖；\n（二）采用谎称有奖或故意让内定人员中奖的欺骗方式进行有奖销售；\n（三）抽奖式的有奖销售，最高奖的金额超过五万元；\n4、红包发出去后20分钟（不包含预展时间），未领取的红包将退回您的余额。\n5、红包一经发出，不可撤退。");
    }

    public void setActivityRuleMessage() {
        tvTitle.setText("活动规则");
        tv_message.setText("1.每天有24场红包可抢，每个整点开放一\n场，红包被抢完或59分钟后结束本场抢红\n包活动。红包单次最高可抢888元。\n2.观看视频后可以获得一次抢红包机会。\n必须完整播放视频并保持网络通畅，中途\n关闭视频或退出APP无法获得抢红包机\n会。\n3.抢到的红包将发放至您的收益余额，在\n我的-返现中可以提现。");
    }

    @Override
    public void onClick(View v) {
        // The ok button is the only view given this listener, so it is the only case.
        switch (v.getId()) {
            case R.id.tv_ok:
                dismiss();
                break;
        }
    }
}
