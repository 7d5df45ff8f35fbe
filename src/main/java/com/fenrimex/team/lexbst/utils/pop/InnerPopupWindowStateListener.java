/*
 * Callbacks for a popup's show and dismiss stages; subclasses must implement the two dismiss
 * hooks, and the two show hooks do nothing unless overridden.
 */
package com.fenrimex.team.lexbst.utils.pop;

abstract class InnerPopupWindowStateListener {

    //动画执行开始回调
    abstract void onAnimateDismissStart();

    //无动画dismiss
    abstract void onNoAnimateDismiss();

    //每次tryToShowPopup的回调
    public void onTryToShow(boolean showed) {
    }

    //展示动画开始
    public void onAnimateShowStar() {
    }
}
