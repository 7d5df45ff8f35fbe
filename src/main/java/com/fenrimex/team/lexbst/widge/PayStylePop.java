/*
 * A popup window that drops in from above and offers two choices. Tapping either choice dismisses
 * it and then calls the matching method on the callback passed to the constructor.
 * onCreatePopupView supplies the pay_style_pop layout and initAnimaView names the view that the
 * show and exit animations move. The constructor looks up views right after super(context), so it
 * relies on the content already being created by then.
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

public class PayStylePop extends BasePopupWindow implements View.OnClickListener {
    private PersonalSetCallBack callBack;

    public PayStylePop(Context context,PersonalSetCallBack callBack) {
        super(context);
        // Closing by the back key is switched off; a touch outside or a choice closes it instead.
        setBackPressEnable(false);
        setDismissWhenTouchOutside(true);
        this.callBack=callBack;
        findViewById(R.id.wish_ll).setOnClickListener(this);
        findViewById(R.id.collect_ll).setOnClickListener(this);
    }

    protected Animation initShowAnimation() {
        // Y starts 350dp above the resting place and ends at 0, so the view slides down; tension
        // 1.0 lets it pass the end slightly and settle back.
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, -DimensUtils.dipToPx(getContext(), 350), 0F);
        animation.setDuration(450L);
        animation.setInterpolator(new OvershootInterpolator(1.0F));
        return animation;
    }

    protected Animation initExitAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0F, -DimensUtils.dipToPx(getContext(), 350));
        animation.setDuration(450L);
        // With tension -4 the curve first dips below zero (about -0.05 at t=0.1), so the view
        // nudges down briefly before sliding 350dp up out of sight.
        animation.setInterpolator(new OvershootInterpolator(-4F));
        return animation;
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.wish_ll:
                // The popup is dismissed before the callback runs; with a null callback a tap
                // leaves it open.
                if(callBack!=null) {
                    dismiss();
                    callBack.to_wish();
                }
                break;
            case R.id.collect_ll:
                if(callBack!=null) {
                    dismiss();
                    callBack.to_collect();
                }
                break;
        }
    }
    public View onCreatePopupView() {
        return createPopupById(R.layout.pay_style_pop);
    }

    public View initAnimaView() {
        return findViewById(R.id.sss);
    }
    public interface PersonalSetCallBack {
        void to_wish();

        void to_collect();

    }

}
