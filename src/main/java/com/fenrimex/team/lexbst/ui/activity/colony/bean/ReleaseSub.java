package com.fenrimex.team.lexbst.ui.activity.colony.bean;

/**
 * The reply to releasing a group: the group and, when it must be paid, its order.
 */
public class ReleaseSub {
    private int id;
    private String info_id;
    private int order_id;
    private String title;
    private String amount;

    public int getId() {
        return id;
    }

    public String getInfo_id() {
        return info_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }
}
