/*
 * Wraps an entry of any of the four offer kinds in one shape so a single list can mix them, and
 * type tells which of activity, league or physical holds the entry.
 */
package com.fenrimex.team.lexbst.ui.activity.store.model;

import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueCouponBean;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.CouponBean;
import com.fenrimex.team.lexbst.ui.bean.PhysicalGiftsBean;

/**
 * One row of a store's activity list, or one menu entry: type 1 activity, 2 coupon, 3 league pay coupon, 4 physical gift coupon.
 */
public class StoreActivityTypeBean {

    /**
     * Nothing ties type to the field that is filled, because the setters are independent, so
     * whoever builds an item sets both together; a type 2 coupon also goes in activity, since that
     * is the only CouponBean field.
     */
    private int type;
    private String name;
    private CouponBean activity;
    private LeagueCouponBean league;
    private PhysicalGiftsBean physical;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CouponBean getActivity() {
        return activity;
    }

    public void setActivity(CouponBean activity) {
        this.activity = activity;
    }

    public LeagueCouponBean getLeague() {
        return league;
    }

    public void setLeague(LeagueCouponBean league) {
        this.league = league;
    }

    public PhysicalGiftsBean getPhysical() {
        return physical;
    }

    public void setPhysical(PhysicalGiftsBean physical) {
        this.physical = physical;
    }
}
