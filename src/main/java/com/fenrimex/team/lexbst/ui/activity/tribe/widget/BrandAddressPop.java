/*
 * Popup window built from the popup_brand_address layout that offers two choices. It slides down
 * into place when shown and back up when dismissed. Clicks on the two text views go through
 * onClick to an optional OnDefaultListener. That listener must be registered with
 * setOnDefaultListener to receive them.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.pop.BasePopupWindow;
import com.fenrimex.team.lexbst.utils.pop.DimensUtils;

public class BrandAddressPop extends BasePopupWindow implements View.OnClickListener{

    private OnDefaultListener mListener;

    public BrandAddressPop(Context context) {
        super(context);
        // Back-press handling is turned off, and touches outside the popup are set to dismiss it.
        setBackPressEnable(false);
        setDismissWhenTouchOutside(true);
        findViewById(R.id.tv_whole_country).setOnClickListener(this);
        findViewById(R.id.tv_local).setOnClickListener(this);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_brand_address);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }

    @Override
    protected Animation initShowAnimation() {
        // Starts 350dp above its resting position and moves down to it over 450 ms; tension 1 lets
        // it pass the end slightly before settling.
        TranslateAnimation animation = new TranslateAnimation(
                0,
                0, -DimensUtils.dipToPx(getContext(),350), 0);
        animation.setDuration(450);
        animation.setInterpolator(new OvershootInterpolator(1f));
        return animation;
    }

    @Override
    protected Animation initExitAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                0,
                0, 0, -DimensUtils.dipToPx(getContext(), 350));
        animation.setDuration(450);
        // Reverse of the show animation: from rest to 350dp upward over the same 450 ms, with a
        // negative tension of -4.
        animation.setInterpolator(new OvershootInterpolator(-4f));
        return animation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_local:{
                // Without a listener the click is ignored.
                if(mListener != null){
                    mListener.onLocal();
                }
                break;
            }
            case R.id.tv_whole_country:{
                if(mListener != null){
                    mListener.onWholeCountry();
                }
                break;
            }
        }
    }

    public void setOnDefaultListener(OnDefaultListener listener){
        this.mListener = listener;
    }

    public interface OnDefaultListener{
        void onWholeCountry();
        void onLocal();
    }
}
