/*
 * Holds one order of the user's list: read-only totals and states, the shop as a UserOrderShopBean
 * and the lines as UserOrderGoodBean entries, with only has_comment changeable in place.
 */
package com.fenrimex.team.lexbst.ui.activity.store.model;

import java.util.List;

/**
 * One order in the user's order list; end_stamp is when an unpaid order lapses (unix seconds).
 */
public class UserOrderItemBean {

    private String order_id;
    private String amount;
    private String status;
    private String delivery;
    private String cancel_reason;
    private String refund_amount;
    private String refund_time;
    /**
     * cart_id, total and end_stamp are numbers while amount is a string, so a missing number reads
     * as 0 and a missing string as null.
     */
    private int cart_id;
    private int total;
    /**
     * end_stamp is in seconds, so compare end_stamp * 1000 with System.currentTimeMillis(); for
     * example 100 seconds is 100000 ms.
     */
    private long end_stamp;
    private int has_comment;
    private UserOrderShopBean shop;
    private List<UserOrderGoodBean> goods;

    public String getOrder_id() {
        return order_id;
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

    public long getEnd_stamp() {
        return end_stamp;
    }

    public int getHas_comment() {
        return has_comment;
    }

    public void setHas_comment(int has_comment) {
        this.has_comment = has_comment;
    }

    public UserOrderShopBean getShop() {
        return shop;
    }

    public List<UserOrderGoodBean> getGoods() {
        return goods;
    }
}
