/*
 * Describes one delivery area with its price: team, price, customer and discount fields, all held
 * as strings and stored or returned by accessors without checks. It implements
 * java.io.Serializable with no declared serialVersionUID, so the default ID is computed from the
 * class structure. Adding, removing or retyping a field changes that ID, which stops older
 * serialized copies from being read back.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.io.Serializable;

/**
 * 投放区域、价格
 */

public class DeliveryAreaBean implements Serializable {
    /**
     * Every field is a String, itself serializable, so the whole object can be written by Java
     * serialization; numeric values such as price need parsing before any arithmetic.
     */
    private String id;
    private String team_id;
    private String advertisement_price_id;
    /**
     * This flag is kept as text, so callers compare strings rather than test a boolean.
     */
    private String is_customize;
    private String customize_amount;
    private String customer_service_id; // 客户id
    private String customer_service_name; // 客户名称
    private String team_name;
    private String price;
    private String is_evaluate;
    /**
     * Discount text and proportion are stored separately; nothing here derives one from the other
     * or applies either to price.
     */
    private String discount_info;
    private String discount_proportion;

    public String getDiscount_proportion() {
        return discount_proportion;
    }

    public void setDiscount_proportion(String discount_proportion) {
        this.discount_proportion = discount_proportion;
    }

    public String getDiscount_info() {
        return discount_info;
    }

    public void setDiscount_info(String discount_info) {
        this.discount_info = discount_info;
    }

    public String getIs_evaluate() {
        return is_evaluate;
    }

    public void setIs_evaluate(String is_evaluate) {
        this.is_evaluate = is_evaluate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getAdvertisement_price_id() {
        return advertisement_price_id;
    }

    public void setAdvertisement_price_id(String advertisement_price_id) {
        this.advertisement_price_id = advertisement_price_id;
    }

    public String getIs_customize() {
        return is_customize;
    }

    public void setIs_customize(String is_customize) {
        this.is_customize = is_customize;
    }

    public String getCustomize_amount() {
        return customize_amount;
    }

    public void setCustomize_amount(String customize_amount) {
        this.customize_amount = customize_amount;
    }

    public String getCustomer_service_id() {
        return customer_service_id;
    }

    public void setCustomer_service_id(String customer_service_id) {
        this.customer_service_id = customer_service_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getCustomer_service_name() {
        return customer_service_name;
    }

    public void setCustomer_service_name(String customer_service_name) {
        this.customer_service_name = customer_service_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
