/*
 * Pairs a place's name and coordinates with a checked flag that a list can toggle through
 * setChecked, while the other fields are read-only.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.bean;

/**
 * A place near the poster; checked is kept on the client.
 */
public class PostReleaseAddressBean {
    private String name;
    private LocationBean location;
    private boolean checked;

    public String getName() {
        return name;
    }

    public LocationBean getLocation() {
        return location;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * lat and lng are strings, so a location request must parse them, and location itself may be
     * null.
     */
    public static class LocationBean {
        private String lat;
        private String lng;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
