package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.fenrimex.team.lexbst.ui.base.BaseBluthActivity;

/**
 * Base of the order detail screens that print over Bluetooth: the Bluetooth broadcasts reach their
 * bt* hooks (see BaseBluthActivity) while they are visible.
 */
public abstract class BluetoothActivity extends BaseBluthActivity {

    /**
     * Hides the keyboard of the focused view, as BaseActivity does.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
