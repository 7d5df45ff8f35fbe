package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * The order made for a red envelope the user puts into the room, paid through SurePayView.
 */
public class InsertRedEnvelopeBean {
    private String order_id;
    private String title;
    private String amount;

    public String getOrder_id() {
        return order_id;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }
}
