/*
 * Coupon list page: a total count and the page's CouponBean entries; count is kept separately from
 * the size of data.
 */
package com.fenrimex.team.lexbst.ui.bean;

import com.fenrimex.team.lexbst.ui.activity.modify.bean.CouponBean;
import java.util.List;

/**
 * @Purpose : 优惠券列表
 */
public class CouponsInfoBean {

    private int count;
    private List<CouponBean> data;

    public int getCount() { return count; }

    public List<CouponBean> getData() { return data; }
}
