package com.fenrimex.team.lexbst.ui.activity.dish.bean;

/**
 * EventBus message between the store-card screens: type 0 asks the card list screens to close and go
 * buy, type 1 closes the shop and confirm screens after a purchase.
 */
public class DishToBuyEvent {
    private int type;

    public DishToBuyEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
