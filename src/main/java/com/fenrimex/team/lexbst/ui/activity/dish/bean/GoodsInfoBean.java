/*
 * Holds the details of one goods item in plain mutable fields, each with a getter and setter that
 * store or return the value unchanged. Prices, quantities and periods are kept as strings, so
 * parsing and formatting fall to callers. The merchant data, photo list and specification list are
 * held by reference as typed members.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

import java.util.List;

public class GoodsInfoBean {
    /**
     * A single specification id kept apart from specification_list; nothing in this class ties it
     * to an entry of that list or keeps the two consistent.
     */
    private String goods_specification_id;
    private String id;
    private String mall_merchant_id;
    private String title;
    private String cover_photo;
    private String detail;
    /**
     * Kept as text like every count here, so callers must parse it and handle null when it was
     * never set.
     */
    private String sold_quantity;
    private String delivery_period; // 配送时间
    private String guarantee;  //保障期
    private String shipping_origin;  //发货地点
    /**
     * None of the delivery period variants is derived from another, so setting delivery_period
     * leaves the original and formatted forms as they were.
     */
    private String delivery_period_original;
    private String delivery_period_format;
    private String guarantee_format;
    /**
     * Compare prices as numbers, not as strings: as text "9.9" sorts after "10" because '9' is
     * greater than '1'.
     */
    private String price; //最低的价格
    private String original_price;
    /**
     * May be null; the getter returns it with no fallback object.
     */
    private MerchantInfoBean merchant_info;
    private List<String> photo_list;
    private List<SpecificationBean> specification_list;

    public String getGuarantee_format() {
        return guarantee_format;
    }

    public void setGuarantee_format(String guarantee_format) {
        this.guarantee_format = guarantee_format;
    }

    public String getGoods_specification_id() {
        return goods_specification_id;
    }

    public void setGoods_specification_id(String goods_specification_id) {
        this.goods_specification_id = goods_specification_id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_photo() {
        return cover_photo;
    }

    public void setCover_photo(String cover_photo) {
        this.cover_photo = cover_photo;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getSold_quantity() {
        return sold_quantity;
    }

    public void setSold_quantity(String sold_quantity) {
        this.sold_quantity = sold_quantity;
    }

    public String getDelivery_period() {
        return delivery_period;
    }

    public void setDelivery_period(String delivery_period) {
        this.delivery_period = delivery_period;
    }

    public String getGuarantee() {
        return guarantee;
    }

    public void setGuarantee(String guarantee) {
        this.guarantee = guarantee;
    }

    public String getShipping_origin() {
        return shipping_origin;
    }

    public void setShipping_origin(String shipping_origin) {
        this.shipping_origin = shipping_origin;
    }

    public String getDelivery_period_original() {
        return delivery_period_original;
    }

    public void setDelivery_period_original(String delivery_period_original) {
        this.delivery_period_original = delivery_period_original;
    }

    public String getDelivery_period_format() {
        return delivery_period_format;
    }

    public void setDelivery_period_format(String delivery_period_format) {
        this.delivery_period_format = delivery_period_format;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public MerchantInfoBean getMerchant_info() {
        return merchant_info;
    }

    public void setMerchant_info(MerchantInfoBean merchant_info) {
        this.merchant_info = merchant_info;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this bean; null until
     * a list is set.
     */
    public List<String> getPhoto_list() {
        return photo_list;
    }

    public void setPhoto_list(List<String> photo_list) {
        this.photo_list = photo_list;
    }

    public List<SpecificationBean> getSpecification_list() {
        return specification_list;
    }

    /**
     * Stores the given list by reference rather than copying it.
     */
    public void setSpecification_list(List<SpecificationBean> specification_list) {
        this.specification_list = specification_list;
    }

}
