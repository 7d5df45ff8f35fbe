/*
 * A coupon type tab with a fixed id and name; the constructor takes the name first, then the id.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 优惠券类型标签
 */
public class CouponsTitleBean {

    private String titleId;
    private String titleName;

    public CouponsTitleBean(String titleName, String titleId) {
        this.titleName = titleName;
        this.titleId = titleId;
    }

    public String getTitleId() { return titleId; }

    public String getTitleName() { return titleName; }
}
