/*
 * Holds one league shop's coupon as six strings read through getters.
 */
package com.fenrimex.team.lexbst.ui.activity.league.model;

/**
 * A league shop's coupon.
 */
public class LeagueCouponBean {
    private String logo;
    private String name;
    private String type;
    private String amount;
    private String discount;
    /**
     * shop_id ties the coupon to its shop. LeagueAllLiftBean.LeagueBean has the other five fields
     * but lacks this one.
     */
    private String shop_id;

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getDiscount() {
        return discount;
    }

    public String getShop_id() {
        return shop_id;
    }
}
