package com.fenrimex.team.lexbst.ui.activity.store.model;

/**
 * The store of an order in the user's order list.
 */
public class UserOrderShopBean {

    private String mid;
    private String name;
    private String avatar;

    public String getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
