package com.fenrimex.team.lexbst.ui.activity.dish.bean;

/**
 * A change of one goods specification's cart count (amount is the delta), pushed through
 * GoodsObservable.
 */
public class GoodEventBean {
    private String goods_id;
    private String specification_id;
    private int amount;

    public GoodEventBean(String goods_id, String specification_id, int amount) {
        this.goods_id = goods_id;
        this.specification_id = specification_id;
        this.amount = amount;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getSpecification_id() {
        return specification_id;
    }

    public int getAmount() {
        return amount;
    }
}
