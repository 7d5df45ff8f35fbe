/*
 * Wraps a list of league coupons with a plain getter and setter; the list stays null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.league.model;

import java.util.List;

public class LeagueCouponInfoBean {

    private List<LeagueCouponBean> coupons;

    public List<LeagueCouponBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<LeagueCouponBean> coupons) {
        this.coupons = coupons;
    }

}
