package com.fenrimex.team.lexbst.ui.activity.league.model;

/**
 * One league payment: the goods amount, the discount and what was paid.
 */
public class LeaguePayRecordBean {
    private String goods_amount;
    private String discount;
    private String amount;
    private String create_date;

    public String getGoods_amount() {
        return goods_amount;
    }

    public String getDiscount() {
        return discount;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreate_date() {
        return create_date;
    }
}
