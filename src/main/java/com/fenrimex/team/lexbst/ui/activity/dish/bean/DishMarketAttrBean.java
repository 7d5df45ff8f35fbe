/*
 * Market-level attributes: a goods count plus package and delivery fees. It implements
 * Serializable, as DishMarketGoodBean does, so both can be written with Java serialization.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

import java.io.Serializable;

public class DishMarketAttrBean implements Serializable {
    /**
     * The count is an int, but the fees are strings that must be parsed before any sum.
     */
    private int goods_quantity;
    private String package_fee;
    private String delivery_fee;

    public int getGoods_quantity() {
        return goods_quantity;
    }

    public void setGoods_quantity(int goods_quantity) {
        this.goods_quantity = goods_quantity;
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
}
