/*
 * Pairs a list of league VIP coupons with a has_decrease flag kept as a string, each exposed
 * through a plain getter and setter. Both fields stay null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.league.model;

import java.util.List;

public class LeagueVipCoponSelBean {

    private String has_decrease;
    private List<LeagueVipCouponBean> coupons;

    public String getHas_decrease() {
        return has_decrease;
    }

    public void setHas_decrease(String has_decrease) {
        this.has_decrease = has_decrease;
    }

    public List<LeagueVipCouponBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<LeagueVipCouponBean> coupons) {
        this.coupons = coupons;
    }

}
