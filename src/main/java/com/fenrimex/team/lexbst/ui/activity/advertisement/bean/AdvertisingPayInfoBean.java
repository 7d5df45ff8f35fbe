/*
 * Carries the order id, title and amount for a payment step, all as strings.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class AdvertisingPayInfoBean {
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
