/*
 * Pairs a specification id with a quantity, one entry of a cart. Nothing here limits the amount to
 * positive values.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class DishGoodsCartBean {
    private String specification_id;
    private int amount;

    public String getSpecification_id() {
        return specification_id;
    }

    public void setSpecification_id(String specification_id) {
        this.specification_id = specification_id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
