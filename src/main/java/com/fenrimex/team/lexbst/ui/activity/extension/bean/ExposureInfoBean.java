/*
 * Holds a user name with forward and exposure counts kept as strings, so callers must parse them
 * before any arithmetic.
 */
package com.fenrimex.team.lexbst.ui.activity.extension.bean;

public class ExposureInfoBean {
    private String username;
    private String transmit_num;
    private String exposure_num;

    public String getUsername() {
        return username;
    }

    public String getTransmit_num() {
        return transmit_num;
    }

    public String getExposure_num() {
        return exposure_num;
    }
}
