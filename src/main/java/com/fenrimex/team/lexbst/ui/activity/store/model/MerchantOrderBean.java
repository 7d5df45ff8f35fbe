/*
 * Carries one merchant-side order as read-only values: who bought it, what was bought and for how
 * much, its status and delivery, and any cancel or refund details.
 */
package com.fenrimex.team.lexbst.ui.activity.store.model;

/**
 * One order in a merchant's order list.
 */
public class MerchantOrderBean {

    /**
     * All fields stay at Java defaults unless populated from outside, which means null for
     * strings; status and delivery are strings, so they are compared as text.
     */
    private String order_id;
    private String order_sn;
    private String name;
    private String nickname;
    private String avatar;
    private String amount;
    private String status;
    private String delivery;
    private String create_time;
    private String cancel_reason;
    private String refund_amount;
    private String refund_time;
    /**
     * cart_id and total are ints, unlike the string amount, so a missing value reads as 0, not
     * null.
     */
    private int cart_id;
    private int total;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public String getRefund_time() {
        return refund_time;
    }

    public int getCart_id() {
        return cart_id;
    }

    public int getTotal() {
        return total;
    }
}
