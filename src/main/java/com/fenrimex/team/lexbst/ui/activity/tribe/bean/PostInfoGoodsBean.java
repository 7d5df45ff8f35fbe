/*
 * Holds read-only goods fields, and the prices, sales and is_active are all strings.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.bean;

/**
 * The goods a post links to.
 */
public class PostInfoGoodsBean {
    private String name;
    private String image;
    private String price;
    /**
     * price and activity_price must be parsed before comparing, because as text "100" sorts before
     * "59".
     */
    private String activity_price;
    private String is_active;
    private String sales_volume;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getActivity_price() {
        return activity_price;
    }

    public String getIs_active() {
        return is_active;
    }

    public String getSales_volume() {
        return sales_volume;
    }
}
