package com.fenrimex.team.lexbst.utils.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * <b>描述：</b><br>
 * 弹出窗口基类: the subclass gives the view ({@link #onCreatePopupView()}), the part of it that
 * moves ({@link #initAnimaView()}) and the animations; showing plays the show animation on that
 * part, dismissing plays the exit animation first.
 */
public abstract class BasePopupWindow implements BasePopup {

    protected final Context mContext;
    private final View mPopupView;
    private final View mAnimaView;
    private final PopupWindow mPopupWindow;
    private final Animation mShowAnimation;
    private final Animation mExitAnimation;
    private OnDismissListener mOnDismissListener;
    private int mOffsetX;
    private int mOffsetY;
    private boolean mExitAnimating;

    public BasePopupWindow(Context context) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(() -> {
            mExitAnimating = false;
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        });
        mShowAnimation = initShowAnimation();
        mExitAnimation = initExitAnimation();
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(v -> dismiss());
            if (mAnimaView != null && mAnimaView != dismissView) {
                // Taps on the moving part itself don't reach the dismiss view.
                mAnimaView.setClickable(true);
            }
        }
    }

    protected abstract Animation initShowAnimation();

    protected Animation initExitAnimation() {
        return null;
    }

    /**
     * @return the view whose tap dismisses the popup, null for none
     */
    public View getClickToDismissView() {
        return null;
    }

    public Context getContext() {
        return mContext;
    }

    public View createPopupById(int resId) {
        return LayoutInflater.from(mContext).inflate(resId, null);
    }

    public <T extends View> T findViewById(int id) {
        return mPopupView.findViewById(id);
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    /**
     * @param backPressEnable whether the back key dismisses the popup
     */
    public void setBackPressEnable(boolean backPressEnable) {
        mPopupWindow.setFocusable(backPressEnable);
    }

    public void setDismissWhenTouchOutside(boolean dismissWhenTouchOutside) {
        mPopupWindow.setOutsideTouchable(dismissWhenTouchOutside);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOffsetX(int offsetX) {
        mOffsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        mOffsetY = offsetY;
    }

    /**
     * @return the height the popup's view takes by its content
     */
    public int getHeight() {
        mPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return mPopupView.getMeasuredHeight();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * Shows the popup over the whole window.
     */
    public void showPopupWindow() {
        show(((Activity) mContext).getWindow().getDecorView(), false);
    }

    /**
     * Shows the popup under the view with the id, in the activity.
     */
    public void showPopupWindow(int anchorViewResId) {
        showPopupWindow(((Activity) mContext).findViewById(anchorViewResId));
    }

    /**
     * Shows the popup below the anchor, filling the space under it.
     */
    public void showPopupWindow(View anchorView) {
        show(anchorView, true);
    }

    /**
     * @param relativeToAnchor true: below the anchor, moved by the offsets; false: its content's
     *                         size, with its top left corner at the offsets on the screen
     */
    public void showPopupWindow(View anchorView, boolean relativeToAnchor) {
        if (!relativeToAnchor) {
            mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show(anchorView, relativeToAnchor);
    }

    private void show(View anchorView, boolean asDropDown) {
        if (mPopupWindow.isShowing()) {
            return;
        }
        if (asDropDown) {
            mPopupWindow.showAsDropDown(anchorView, mOffsetX, mOffsetY);
        } else {
            mPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, mOffsetX, mOffsetY);
        }
        if (mShowAnimation != null && mAnimaView != null) {
            mAnimaView.clearAnimation();
            mAnimaView.startAnimation(mShowAnimation);
        }
    }

    public void dismiss() {
        if (!mPopupWindow.isShowing() || mExitAnimating) {
            return;
        }
        if (mExitAnimation != null && mAnimaView != null) {
            mExitAnimating = true;
            mExitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mPopupView.post(mPopupWindow::dismiss);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mAnimaView.clearAnimation();
            mAnimaView.startAnimation(mExitAnimation);
        } else {
            mPopupWindow.dismiss();
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
