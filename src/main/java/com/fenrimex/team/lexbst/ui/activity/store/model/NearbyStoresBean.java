/*
 * Holds one store's id, name, address, phone and coordinates as read-only strings.
 */
package com.fenrimex.team.lexbst.ui.activity.store.model;

/**
 * A nearby store that also sells the panic-buy goods.
 */
public class NearbyStoresBean {

    private String id;
    private String name;
    private String address;
    private String mobile;
    /**
     * lat and lng are strings, so a map or distance call must parse them and handle null or blank
     * values.
     */
    private String lat;
    private String lng;

    public String getId() {
        return id;
    }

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
