/*
 * Read-only view of a refund: the reason, the refunded amount as a string, when it was added, and
 * the DishViewRefundDetailBean rows it covers.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

import java.util.List;

public class DishViewRefundBean {
    private List<DishViewRefundDetailBean> detail;
    private String refund_reason;
    private String refund_amount;
    private String add_time;

    public List<DishViewRefundDetailBean> getDetail() {
        return detail;
    }

    public String getRefund_reason() {
        return refund_reason;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public String getAdd_time() {
        return add_time;
    }
}
