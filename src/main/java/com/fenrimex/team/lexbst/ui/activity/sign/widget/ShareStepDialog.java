/*
 * Shows a centered share-task dialog whose texts and progress bar describe one of several sharing
 * steps, and reports taps on its share button to a listener. The constructor inflates the layout
 * once and caches the views. setStepData fills the step, bean, texts and progress. A share tap
 * then passes that stored step and bean back through OnShareStepListener, and the close icon
 * dismisses the dialog. Progress is the share of a fixed 5.00 target that is no longer lacking.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareEarnCommissionBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;

import java.math.BigDecimal;

public class ShareStepDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private OnShareStepListener mListener;
    private TextView tv_lack,tv_info,tv_title,tv_describe,tv_share;
    private RoundImageView iv_info;
    private ProgressBar pb_share_step;
    private TextView tv_invitation_code;
    /**
     * Defaults to 1, so a share tap before setStepData reports step 1 with a null bean.
     */
    private int mStep = 1;
    private ShareEarnCommissionBean mShareBean;

    public ShareStepDialog(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * The null check makes the calls from show and dismiss reuse the views built here instead of
     * inflating again. The context must be an Activity, because it is cast to use its layout
     * inflater.
     */
    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView =  ((Activity)mContext).getLayoutInflater().inflate(R.layout.layout_share_step, null);
            mDialog.setContentView(mView);

            mView.findViewById(R.id.iv_close).setOnClickListener(this);
            tv_lack = (TextView)mView.findViewById(R.id.tv_lack);
            pb_share_step = (ProgressBar)mView.findViewById(R.id.pb_share_step);
            iv_info = (RoundImageView) mView.findViewById(R.id.iv_info);
            tv_info = (TextView)mView.findViewById(R.id.tv_info);
            tv_title = (TextView) mView.findViewById(R.id.tv_title);
            tv_invitation_code = (TextView)mView.findViewById(R.id.tv_invitation_code);
            tv_describe = (TextView)mView.findViewById(R.id.tv_describe);
            tv_share = (TextView)mView.findViewById(R.id.tv_share);
            tv_share.setOnClickListener(this);
        }
    }

    /**
     * The window is adjusted after show(), with the width set to 80% of the screen. For example, a
     * 1080 px wide screen gives 864 px.
     */
    public void show() {
        init();
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int)(mContext.getResources().getDisplayMetrics().widthPixels*0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_share:
                if(mListener!=null) {
                    mListener.onShareStep(mStep,mShareBean);
                }
                break;
        }
    }

    public interface  OnShareStepListener {
        void onShareStep(int step,ShareEarnCommissionBean bean);
    }

    /**
     * Steps 1 to 3 pick their own texts, and any other value falls through to the invite-friends
     * texts. lackMoney must be a number string that BigDecimal can parse.
     */
    public void setStepData(int step, String lackMoney, ShareEarnCommissionBean bean, String invitationCode, String count){
        mStep = step;
        mShareBean = bean;
        tv_describe.setText(step==1?"分享信息给朋友，可领现金":step==2?"分享信息到朋友圈，可领现金":step==3?"分享信息到三个群，可领现金":"邀请好友下载，可领现金");
        tv_lack.setText(String.format("仅差%s元",lackMoney));
        // Compares the amount already reached with 5.00. For example, lackMoney "1.50" gives
        // "3.50" against "5.00".
        setProgress(getDoubleDecimal("5.00").subtract(getDoubleDecimal(lackMoney)).toString(),getDoubleDecimal("5.00").toString());
        // With a bean, its first image, description and title are shown; without one, only the
        // invitation code is shown. The bean's image list must have at least one entry.
        if (bean != null) {
            iv_info.setVisibility(View.VISIBLE);
            tv_info.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_invitation_code.setVisibility(View.GONE);
            ImageUtil.loadImageMemory(mContext,bean.getImages().get(0),iv_info);
            tv_info.setText(bean.getDescription());
            tv_title.setText(bean.getTitle());
        }else{
            iv_info.setVisibility(View.INVISIBLE);
            tv_info.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            tv_invitation_code.setVisibility(View.VISIBLE);
            tv_invitation_code.setText(String.format("我的邀请码：%s",invitationCode));
        }

        // count is placed into the text as given, as "(count/3)", for step 3 and for the fallback
        // step.
        tv_share.setText(step==1?"分享给好友":step==2?"分享到朋友圈":step==3?"分享到三个群（"+count+"/3）":"邀请好友下载（"+count+"/3）");
    }

    /**
     * The ratio is turned into a whole percentage by truncation and kept within 10..100. For
     * example, 3.50/5.00 gives 70, 0.20/5.00 gives 4 and shows 10, and any result of 100 or more
     * shows 100.
     */
    public void setProgress(String fristMoney, String SecondMoney){
        int progress = (int)((Double.parseDouble(fristMoney)/Double.parseDouble(SecondMoney))*100);
        if(progress<100){
            if(progress<10) {
                pb_share_step.setProgress(10);
            }else{
                pb_share_step.setProgress(progress);
            }
        }else{
            pb_share_step.setProgress(100);
        }
    }

    /**
     * Rounds to two decimals half-up, for example "1.005" becomes 1.01, so the strings passed to
     * setProgress keep two decimals.
     */
    private BigDecimal getDoubleDecimal(String number) {
        BigDecimal bigDecimal = new BigDecimal(number);
        return bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP);
    }

    public void setOnShareStepListener(OnShareStepListener listener) {
        mListener = listener;
    }
}
