/*
 * Holds the store's name, address, phone and coordinates as strings; lat and lng need parsing and
 * a null check before any map use.
 */
package com.fenrimex.team.lexbst.ui.activity.store.model;

/**
 * The store of an order detail.
 */
public class UserOrderDetailShopBean {

    private String name;
    private String address;
    private String mobile;
    private String lat;
    private String lng;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
