package com.fenrimex.team.lexbst.ui.activity.store.model;

import com.fenrimex.team.lexbst.ui.activity.modify.bean.CouponBean;
import java.util.List;

/**
 * The coupons the order cannot use: their count as the server reports it and the coupons.
 */
public class CouponUnavailableBean {

    private int count;
    private List<CouponBean> data;

    public int getCount() {
        return count;
    }

    public List<CouponBean> getData() {
        return data;
    }
}
