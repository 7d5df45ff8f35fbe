package com.fenrimex.team.lexbst.ui.activity.search.bean;

/**
 * The coordinates the server found for the searched place.
 */
public class LatLngBean {
    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
