/*
 * One item as shown in a refund detail: merchant and goods ids, a free-text item string, an int
 * type code, a specification id, goods and specification names, an amount, a total fee and a cover
 * photo. It is a plain holder and contains no logic.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class DishViewRefundDetailBean {

    private String mall_merchant_id;
    private String mall_goods_id;
    /**
     * A text field separate from the names below; this class gives it no format.
     */
    private String item;
    /**
     * An int code whose meanings are not defined in this class, so any code reading it must know
     * the values itself.
     */
    private int type;
    /**
     * An int here but a String in the other beans, so matching the two needs a conversion, such as
     * String.valueOf on this value.
     */
    private int mall_goods_specification_id;
    private String mall_goods_name;
    private String mall_goods_specification_name;
    /**
     * amount and total_fee are strings, and total_fee is not computed from amount here.
     */
    private String amount;
    private String total_fee;
    private String mall_goods_cover_photo;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getMall_goods_specification_id() {
        return mall_goods_specification_id;
    }

    public void setMall_goods_specification_id(int mall_goods_specification_id) {
        this.mall_goods_specification_id = mall_goods_specification_id;
    }

    public String getMall_goods_name() {
        return mall_goods_name;
    }

    public void setMall_goods_name(String mall_goods_name) {
        this.mall_goods_name = mall_goods_name;
    }

    public String getMall_goods_specification_name() {
        return mall_goods_specification_name;
    }

    public void setMall_goods_specification_name(String mall_goods_specification_name) {
        this.mall_goods_specification_name = mall_goods_specification_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getMall_goods_cover_photo() {
        return mall_goods_cover_photo;
    }

    public void setMall_goods_cover_photo(String mall_goods_cover_photo) {
        this.mall_goods_cover_photo = mall_goods_cover_photo;
    }
}
