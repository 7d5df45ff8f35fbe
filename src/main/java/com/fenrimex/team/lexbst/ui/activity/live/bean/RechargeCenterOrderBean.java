/*
 * Holds the order made when buying live coins: order_id, title and amount, all kept as strings
 * with getters only.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * The order made for buying live coins.
 */
public class RechargeCenterOrderBean {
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
