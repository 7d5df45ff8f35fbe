/*
 * A wrapper whose only field is a list of CouponBean, null if it is not filled.
 */
package com.fenrimex.team.lexbst.ui.activity.modify.bean;

import java.util.List;

public class QueryCouponsBean {
    private List<CouponBean> data;

    public List<CouponBean> getData() {
        return data;
    }
}
