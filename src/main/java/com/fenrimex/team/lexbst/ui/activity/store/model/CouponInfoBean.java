/*
 * Holds two independent references, one CouponAvailableBean and one CouponUnavailableBean; the
 * getters and setters store and return them as given, so either may be null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.store.model;

public class CouponInfoBean {

    private CouponAvailableBean available;
    private CouponUnavailableBean unavailable;

    public CouponAvailableBean getAvailable() {
        return available;
    }

    public void setAvailable(CouponAvailableBean available) {
        this.available = available;
    }

    public CouponUnavailableBean getUnavailable() {
        return unavailable;
    }

    public void setUnavailable(CouponUnavailableBean unavailable) {
        this.unavailable = unavailable;
    }
}
