package com.fenrimex.team.lexbst.ui.activity.job.bean;

/**
 * The coordinates the server found for an address.
 */
public class LatLngDataBean {
    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
