/*
 * Plays short scale animations on a view, keeping at most one animation set tracked at a time.
 * Each show method first calls clearAni to stop the previous set. It then builds a 200 ms
 * AnimatorSet that scales X and Y together, stores it in lastAnimator and starts it. The set from
 * showImageAnimator also clears itself when it ends.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class NumAniController {
    /**
     * Holds the last set started by either show method, which is what clearAni acts on; nothing
     * here sets it back to null.
     */
    private Animator lastAnimator;

    public void showAnimator(View view){
        clearAni();

        // Starts 30% larger and shrinks back to normal size, giving a short pop.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view,"scaleX",1.3f,1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view,"scaleY",1.3f,1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator,scaleYAnimator);
        animatorSet.setDuration(200);
        lastAnimator = animatorSet;
        animatorSet.start();
    }

    public void showImageAnimator(View view) {
        clearAni();
        // Grows from half size to full size over the same 200 ms.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view,"scaleX",0.5f,1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view,"scaleY",0.5f,1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator,scaleYAnimator);
        animatorSet.setDuration(200);
        lastAnimator = animatorSet;
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
               clearAni();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

    }

    /**
     * Listeners are removed before cancel and end, so the end listener added in showImageAnimator
     * is not fired by this call and does not re-enter clearAni.
     */
    public void clearAni(){
        if(lastAnimator != null){
            lastAnimator.removeAllListeners();
            lastAnimator.cancel();
            lastAnimator.end();
        }
    }
}
