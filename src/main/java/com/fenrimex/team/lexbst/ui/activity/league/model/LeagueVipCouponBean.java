/*
 * A coupon whose id, type, amount and discount strings can only be read, plus a title and two
 * flags the client may change.
 */
package com.fenrimex.team.lexbst.ui.activity.league.model;

/**
 * A coupon offered at league payment; select and useable are kept on the client.
 */
public class LeagueVipCouponBean {
    private String id;
    private String type;
    private String title;
    private String amount;
    private String discount;
    /**
     * Select and useable start false on each new object, so a list of coupons shows none chosen
     * and none usable until the client sets them.
     */
    private boolean select;
    private boolean useable;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public String getDiscount() {
        return discount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isUseable() {
        return useable;
    }

    public void setUseable(boolean useable) {
        this.useable = useable;
    }
}
