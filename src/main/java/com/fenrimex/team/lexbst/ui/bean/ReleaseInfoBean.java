package com.fenrimex.team.lexbst.ui.bean;

/**
 * The order made for a released info; nothing is to pay when order_id and oid are both 0.
 */
public class ReleaseInfoBean {
    private int info_id;
    private int order_id;
    private int oid;
    private String title;
    private String amount;

    public int getInfo_id() {
        return info_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public int getOid() {
        return oid;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }
}
