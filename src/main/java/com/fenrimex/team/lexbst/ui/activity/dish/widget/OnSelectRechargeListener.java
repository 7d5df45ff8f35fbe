/*
 * Callbacks from SelectRechargeView for buying, confirming a card id, and fetching the next page.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

public interface OnSelectRechargeListener {
    void onToBuy();

    void onConfirmRecharge(int shopCardId);

    void onLoadMore();
}
