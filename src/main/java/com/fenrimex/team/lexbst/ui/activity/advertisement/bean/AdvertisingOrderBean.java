/*
 * Holds two integer identifiers for an advertising order with plain accessors; both read 0 until
 * set, since nothing initialises them.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class AdvertisingOrderBean {

    private int pay_order_id;
    private int id;

    public int getPay_order_id() {
        return pay_order_id;
    }

    public void setPay_order_id(int pay_order_id) {
        this.pay_order_id = pay_order_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
