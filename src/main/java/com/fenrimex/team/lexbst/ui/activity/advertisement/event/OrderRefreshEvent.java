/*
 * Carries one int status; CustomerReceiptFragment reloads both receipt lists when it equals 3.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.event;

public class OrderRefreshEvent {

    private int status;

    public OrderRefreshEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
