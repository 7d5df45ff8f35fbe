/*
 * Receives the selected card's id and price when PurchaseVipView's buy button fires.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

public interface OnPurchaseVipListener {
    void onPurchase(String id, String price);
}
