/*
 * Carries an int type that the constructor sets once.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class OrderLiveEvent {
    private int type;

    public OrderLiveEvent(int type) {
        this.type = type;
    }
}
