package com.fenrimex.team.lexbst.ui.bean;

/**
 * The order made for a post, paid when order_id is above 0.
 */
public class MyInfoOrderBean {
    private int order_id;
    private String title;
    private double amount;

    public int getOrder_id() {
        return order_id;
    }

    public String getTitle() {
        return title;
    }

    public double getAmount() {
        return amount;
    }
}
