/*
 * Describes one goods line in a market cart: merchant, goods and specification ids, a quantity,
 * merchant display data, goods and specification names, a price and a cover photo. It implements
 * Serializable with no custom logic. A selection flag starts true on each new instance.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

import java.io.Serializable;

public class DishMarketGoodBean implements Serializable {

    private String id;
    private String mall_merchant_id;
    private String mall_goods_id;
    private String mall_goods_specification_id;
    /**
     * The quantity is an int while the price is a string, so a line total needs the price parsed.
     * For example, price "2.50" with amount 3 gives 7.50.
     */
    private int amount;
    private String merchant_name;
    private String merchant_avatar;
    private String merchant_shipping_address;
    private String goods_name;
    private String specification_name;
    /**
     * The price is kept as text, as in the other beans here, so formatting and rounding are left
     * to the code that displays it.
     */
    private String price;
    private String goods_cover_photo;
    /**
     * Defaults to true, unlike DishOrderGoodBean's isSelect, which defaults to false. A new line
     * therefore counts as selected until setSelect(false) is called.
     */
    private boolean isSelect = true;

    public String getMerchant_shipping_address() {
        return merchant_shipping_address;
    }

    public void setMerchant_shipping_address(String merchant_shipping_address) {
        this.merchant_shipping_address = merchant_shipping_address;
    }

    /**
     * The getter shares its name with the field; setSelect below is the only way to change the
     * flag.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getGoods_cover_photo() {
        return goods_cover_photo;
    }

    public void setGoods_cover_photo(String goods_cover_photo) {
        this.goods_cover_photo = goods_cover_photo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMall_merchant_id() {
        return mall_merchant_id;
    }

    public void setMall_merchant_id(String mall_merchant_id) {
        this.mall_merchant_id = mall_merchant_id;
    }

    public String getMall_goods_id() {
        return mall_goods_id;
    }

    public void setMall_goods_id(String mall_goods_id) {
        this.mall_goods_id = mall_goods_id;
    }

    public String getMall_goods_specification_id() {
        return mall_goods_specification_id;
    }

    public void setMall_goods_specification_id(String mall_goods_specification_id) {
        this.mall_goods_specification_id = mall_goods_specification_id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getMerchant_avatar() {
        return merchant_avatar;
    }

    public void setMerchant_avatar(String merchant_avatar) {
        this.merchant_avatar = merchant_avatar;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getSpecification_name() {
        return specification_name;
    }

    public void setSpecification_name(String specification_name) {
        this.specification_name = specification_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
