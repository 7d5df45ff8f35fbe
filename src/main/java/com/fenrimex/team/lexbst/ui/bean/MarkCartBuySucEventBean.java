package com.fenrimex.team.lexbst.ui.bean;

/**
 * Posted through EventBus once a cart order is paid, so the cart screens open that order.
 */
public class MarkCartBuySucEventBean {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
