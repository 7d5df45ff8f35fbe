/*
 * Popup with edit and delete choices for a video. It slides down from above when shown and back up
 * on exit. It closes on a tap outside but ignores the back key. Either choice dismisses the popup,
 * then calls the matching callback method.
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

public class MyReleaseVideoPop extends BasePopupWindow implements View.OnClickListener {

    private MyReleaseVideoPop.PersonalSetCallBack callBack;

    /**
     * The callback may be null; taps then do nothing and the popup stays open.
     */
    public MyReleaseVideoPop(Context context, MyReleaseVideoPop.PersonalSetCallBack callBack) {
        super(context);
        setBackPressEnable(false);
        setDismissWhenTouchOutside(true);
        this.callBack = callBack;
        findViewById(R.id.edit_video_ll).setOnClickListener(this);
        findViewById(R.id.delete_video_ll).setOnClickListener(this);
    }

    @Override
    protected Animation initShowAnimation() {
        // Moves from 350dp above its final place down to it over 450 ms; a tension of 1 gives a
        // slight overshoot at the end.
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, -DimensUtils
                .dipToPx(getContext(),
                        350f), 0f);
        animation.setDuration(450);
        animation.setInterpolator(new OvershootInterpolator(1f));
        return animation;
    }

    @Override
    protected Animation initExitAnimation() {
        // The reverse of the show movement: from its place to 350dp above it, over the same 450
        // ms.
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, -DimensUtils.dipToPx(getContext(),
                350f));
        animation.setDuration(450);
        animation.setInterpolator(new OvershootInterpolator(-4f));
        return animation;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_video_ll:
                if (callBack != null) {
                    dismiss();
                    callBack.to_edit_video();
                }
                break;
            case R.id.delete_video_ll:
                if (callBack != null) {
                    dismiss();
                    callBack.to_delete_video();
                }
                break;
        }
    }


    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.video_my_pop);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.sss);
    }


    /**
     * Supplied by the caller; each method runs only after the popup has been dismissed.
     */
    public interface PersonalSetCallBack {
        void to_edit_video();

        void to_delete_video();
    }
}
