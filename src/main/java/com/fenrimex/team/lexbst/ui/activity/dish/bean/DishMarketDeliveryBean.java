/*
 * Read-only delivery option with an id, a time and a price, the price kept as a string.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class DishMarketDeliveryBean {
    private String id;
    private String price;
    private String time;

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }
}
