/*
 * Receives the chosen refund count, exactly as the dialog's counter shows it.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

public interface OnApplyRefundNumListener {
    void onApplyRefundNum(String count);
}
