/*
 * Coordinates one EditText, one emotion panel, one content view and any number of toggle buttons,
 * so that the panel and the soft keyboard take turns at the bottom of the screen. Each switch
 * first pins the content view at its current pixel height with weight 0, then swaps the panel and
 * the keyboard, and 200 ms later restores weight 1, so the content holds steady while the window
 * resizes. The content view must sit in a LinearLayout, and the panel, EditText and content must
 * all be bound before the first tap.
 */
package com.fenrimex.team.lexbst.widge.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Switches the bottom of a chat screen between the soft keyboard and the emotion panel, keeping
 * the content's height steady while it does.
 */
public class EmotionKeyboard {

    private final Activity mActivity;
    private final InputMethodManager mInputManager;
    private View mEmotionLayout;
    private EditText mEditText;
    private View mContentView;
    private OnEmotionButtonOnClickListener mOnEmotionButtonOnClickListener;

    private EmotionKeyboard(Activity activity) {
        mActivity = activity;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboard with(Activity activity) {
        EmotionKeyboard keyboard = new EmotionKeyboard(activity);
        // The window starts with the keyboard hidden and resizes when the keyboard shows, which
        // lets the panel and the keyboard trade the same space.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return keyboard;
    }

    public EmotionKeyboard bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    public EmotionKeyboard bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        mEditText.setOnTouchListener((v, event) -> {
            // A tap into the text while the panel is shown closes the panel and opens the
            // keyboard. The unlock is itself posted after 200 ms, so the weight returns about 400
            // ms after the tap, and returning false lets the EditText still handle the touch.
            if (event.getAction() == android.view.MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                lockContentHeight();
                hideEmotionLayout(true);
                mEditText.postDelayed(this::unlockContentHeightDelayed, 200L);
            }
            return false;
        });
        return this;
    }

    /**
     * A tap on any of the buttons first goes to the listener; when it returns false, the panel
     * and the keyboard swap.
     */
    public EmotionKeyboard bindToEmotionButton(View... emotionButtons) {
        for (View button : emotionButtons) {
            button.setOnClickListener(v -> {
                // Taps before bindToContent do nothing.
                if (mContentView == null) {
                    return;
                }
                if (mOnEmotionButtonOnClickListener != null && mOnEmotionButtonOnClickListener.onEmotionButtonOnClickListener(v)) {
                    return;
                }
                if (mEmotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                } else {
                    lockContentHeight();
                    showEmotionLayout();
                    unlockContentHeightDelayed();
                }
            });
        }
        return this;
    }

    public EmotionKeyboard setEmotionLayout(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    public void setOnEmotionButtonOnClickListener(OnEmotionButtonOnClickListener listener) {
        mOnEmotionButtonOnClickListener = listener;
    }

    /**
     * Closes the emotion panel, if shown, without bringing up the keyboard.
     *
     * @return whether the panel was shown
     */
    public boolean interceptBackPress() {
        if (mEmotionLayout.isShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    private void showEmotionLayout() {
        // The keyboard goes down before the panel shows, so the two are not up together.
        hideSoftInput();
        mEmotionLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        // isShown is true only when the panel and all its ancestors are visible, so a panel inside
        // a hidden parent is left as it is.
        if (mEmotionLayout.isShown()) {
            mEmotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                mEditText.requestFocus();
                mInputManager.showSoftInput(mEditText, 0);
            }
        }
    }

    private void lockContentHeight() {
        // The cast requires LinearLayout params. Fixing the pixel height and dropping the weight
        // stops a window resize from stretching or shrinking the content.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        params.height = mContentView.getHeight();
        params.weight = 0.0F;
    }

    private void unlockContentHeightDelayed() {
        // Posted through the EditText, so it runs on the UI thread after 200 ms.
        mEditText.postDelayed(() -> ((LinearLayout.LayoutParams) mContentView.getLayoutParams()).weight = 1.0F, 200L);
    }

    private void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public interface OnEmotionButtonOnClickListener {
        /**
         * @return true when the tap is handled and the panel and keyboard must stay as they are
         */
        boolean onEmotionButtonOnClickListener(View view);
    }
}
