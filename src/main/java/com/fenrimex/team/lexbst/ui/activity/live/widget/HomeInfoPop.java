/*
 * A popup with two menu entries, info management and tribe management, each forwarded to an
 * optional OnDefaultListener. Taps do nothing when no listener is set. The popup closes on outside
 * touches. It slides down into place from 350 dp above when shown and slides back up by the same
 * distance on exit, both over 450 ms.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.pop.BasePopupWindow;
import com.fenrimex.team.lexbst.utils.pop.DimensUtils;

public class HomeInfoPop extends BasePopupWindow implements View.OnClickListener {

    private OnDefaultListener mListener;

    public HomeInfoPop(Context context) {
        super(context);
        setDismissWhenTouchOutside(true);
        findViewById(R.id.tv_info_manage).setOnClickListener(this);
        findViewById(R.id.tv_tribe_manage).setOnClickListener(this);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_home_info);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }

    @Override
    protected Animation initShowAnimation() {
        // Starts 350 dp above its resting place and ends at 0. The tension-1 overshoot lets it
        // pass the end slightly before it settles.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -DimensUtils.dipToPx(getContext(), 350), 0f);
        translateAnimation.setDuration(450);
        translateAnimation.setInterpolator(new OvershootInterpolator(1f));
        return translateAnimation;
    }

    @Override
    protected Animation initExitAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0f, -DimensUtils.dipToPx(getContext(), 350));
        translateAnimation.setDuration(450);
        // This uses a negative tension, unlike the show animation, which changes the shape of the
        // curve. The popup still travels from 0 to -350 dp.
        translateAnimation.setInterpolator(new OvershootInterpolator(-4f));
        return translateAnimation;
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses the popup here.
        switch (v.getId()) {
            case R.id.tv_info_manage:
                if (mListener != null) {
                    mListener.onInfoManager();
                }
                break;
            case R.id.tv_tribe_manage:
                if (mListener != null) {
                    mListener.onTribeManager();
                }
                break;
            default:
                break;
        }
    }


    public void setOnDefaultListener(OnDefaultListener listener) {
        this.mListener = listener;
    }

    public interface OnDefaultListener {

        void onInfoManager();

        void onTribeManager();

    }
}
