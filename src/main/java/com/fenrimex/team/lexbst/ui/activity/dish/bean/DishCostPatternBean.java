/*
 * Plain holder for an order's cost breakdown: goods, package and delivery fees, a total and a pay
 * amount as strings, plus a balance amount as an int. It computes nothing, so any link between the
 * fees and total_fee comes from whatever fills the fields.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class DishCostPatternBean {
    private String goods_fee;
    private String package_fee;
    private String delivery_fee;
    private String total_fee;
    private String pay_amount;
    /**
     * Unlike the string amounts, this is an int, so it cannot hold a fractional value.
     */
    private int balance_amount;

    public String getGoods_fee() {
        return goods_fee;
    }

    public void setGoods_fee(String goods_fee) {
        this.goods_fee = goods_fee;
    }

    public String getPackage_fee() {
        return package_fee;
    }

    public void setPackage_fee(String package_fee) {
        this.package_fee = package_fee;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(String delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public int getBalance_amount() {
        return balance_amount;
    }

    public void setBalance_amount(int balance_amount) {
        this.balance_amount = balance_amount;
    }
}
