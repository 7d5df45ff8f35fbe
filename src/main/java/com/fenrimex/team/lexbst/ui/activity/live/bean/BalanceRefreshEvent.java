/*
 * Immutable message carrying an int type that is fixed at construction and read through getType.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class BalanceRefreshEvent {
    private int type;

    public BalanceRefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
