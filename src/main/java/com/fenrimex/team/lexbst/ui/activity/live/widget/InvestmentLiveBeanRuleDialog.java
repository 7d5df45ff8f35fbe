/*
 * Shows a centred dialog with a fixed list of activity rules, built once when the object is
 * created. Its only control is a confirm button that closes it. The host opens it with show().
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

public class InvestmentLiveBeanRuleDialog {
    private Context mContext;
    private Dialog mDialog;
    private View mView;


    public InvestmentLiveBeanRuleDialog(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // The dialog, its view and the rule text are created only once, in the constructor, so
        // later calls from show and dismiss do nothing. The context must be an Activity because of
        // the inflater cast.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_investment_live_bean_rule, null);
            mDialog.setContentView(mView);
            TextView tvRule = (TextView) mView.findViewById(R.id.tv_rule);
            mView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // The rules are a single string with numbered lines split by line breaks, so an edit
            // to the rules means changing this literal.
            tvRule.setText("1、用户可投入金币得开奖资格，投入金币数越多，中奖几率越大；\n" +
                    "2、用户可通过分享直播间或完成平台任务获得更多金币；\n" +
                    "3、中奖用户请及时私聊主播，并提供收货地址，超过48小时未领取可视为放弃奖品；\n" +
                    "4、严禁使用不正当手段或作弊行为参与活动，一经发现取消中奖资格；\n" +
                    "5、本活动所有奖品由商家提供，若出现商品质量等问题由商家承担；\n" +
                    "6、活动最终解释权归商家所有；");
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
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // The window is 80% of the screen width, for example 864 px on a 1080 px screen.
            params.width = (int) (dm.widthPixels * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }
}
