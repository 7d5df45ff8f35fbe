/*
 * Popup offering share and delete actions that slides down into place and back up on exit,
 * forwarding each tap to an optional listener. BasePopupWindow receives the content layout from
 * onCreatePopupView and the view to animate from initAnimaView.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.pop.BasePopupWindow;
import com.fenrimex.team.lexbst.utils.pop.DimensUtils;

public class InfoMorePop extends BasePopupWindow implements View.OnClickListener {

    private OnDefaultListener mListener;

    public InfoMorePop(Context context) {
        super(context);

        setBackPressEnable(false);
        setDismissWhenTouchOutside(true);

        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_info_more);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }

    @Override
    protected Animation initShowAnimation() {
        // Starts 350dp above its resting place and moves down to it over 450 ms; tension 1 makes
        // it pass the resting point slightly before settling.
        TranslateAnimation showAnima = new TranslateAnimation(Animation.ABSOLUTE,0f, Animation.ABSOLUTE,0f,
                Animation.ABSOLUTE,-DimensUtils.dipToPx(getContext(),350), Animation.ABSOLUTE,0f);
        showAnima.setDuration(450);
        showAnima.setInterpolator(new OvershootInterpolator(1));
        return showAnima;
    }

    @Override
    protected Animation initExitAnimation() {
        // Runs the reverse path, from the resting place up to 350dp above it, over the same 450
        // ms.
        TranslateAnimation exitAnima = new TranslateAnimation(Animation.ABSOLUTE,0f, Animation.ABSOLUTE,0f,
                Animation.ABSOLUTE,0f, Animation.ABSOLUTE,-DimensUtils.dipToPx(getContext(),350));
        exitAnima.setDuration(450);
        exitAnima.setInterpolator(new OvershootInterpolator(-4));
        return exitAnima;
    }

    @Override
    public void onClick(View v) {
        // Taps reach the listener only when one is set; the popup is not dismissed here and other
        // ids are ignored.
        switch (v.getId()) {
            case R.id.tv_share:
                if (mListener != null) {
                    mListener.onShare();
                }
                break;
            case R.id.tv_delete:
                if (mListener != null) {
                    mListener.onDelete();
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops taps from being forwarded.
     */
    public void setOnDefaultListener(OnDefaultListener listener) {
        this.mListener = listener;
    }

    public interface OnDefaultListener {
        /**分享*/
        void onShare();
        /**删除*/
        void onDelete();
    }

}
