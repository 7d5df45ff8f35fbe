/*
 * Bottom bar actions; onConfirm receives both fees as two-decimal strings.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

public interface OnDishMarketBottomViewListener {
    void onConfirm(String deliveryFee, String packingFee);
    void onShowPop();
    void onAddCart();
}
