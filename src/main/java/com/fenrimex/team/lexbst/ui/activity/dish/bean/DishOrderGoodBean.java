/*
 * Holds one goods line of an order: merchant, goods and specification ids and names, a nested
 * DishCardSpecificationData, amount and price strings, a status code with its display text, a
 * review status, a refundable amount, a cover photo and two verification counters. It is a plain
 * holder with no logic. The isSelect flag defaults to false, so a new line starts unselected.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class DishOrderGoodBean {
    private String mall_merchant_id;
    private String mall_goods_id;
    private String mall_goods_name;
    private String mall_goods_specification_id;
    private String mall_goods_specification_name;
    /**
     * A nested object that stays null unless it is set, so check it before calling getFace_value
     * on it.
     */
    private DishCardSpecificationData mall_goods_specification_data;
    /**
     * amount is a string here but an int in DishMarketGoodBean, so convert it before counting or
     * multiplying.
     */
    private String amount;
    private String price;
    /**
     * status holds a numeric code and status_format holds text for display. They are set
     * separately, and this class does not derive one from the other.
     */
    private int status;
    /**
     * The review status is an int, as in DishOrderCommentBean, so the value can be copied across
     * without conversion.
     */
    private int review_status;
    private String status_format;
    /**
     * Kept as text and not checked against price or amount. For example, a line with price "10.00"
     * and amount "2" can carry any refundable string the source gives.
     */
    private String refundable_amount;
    private String mall_goods_cover_photo;
    /**
     * Defaults to false, the opposite of DishMarketGoodBean, where a new line starts selected.
     */
    private boolean isSelect;
    /**
     * verified_num and verification_num are independent ints. Nothing here computes a remainder
     * from them or keeps one below the other.
     */
    private int verified_num;
    private int verification_num;

    public int getVerified_num() {
        return verified_num;
    }

    public void setVerified_num(int verified_num) {
        this.verified_num = verified_num;
    }

    public int getVerification_num() {
        return verification_num;
    }

    public void setVerification_num(int verification_num) {
        this.verification_num = verification_num;
    }

    /**
     * With setSelect below, this is the only part of the class meant to change after the line is
     * loaded, for example when a user ticks lines in a list.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getRefundable_amount() {
        return refundable_amount;
    }

    public void setRefundable_amount(String refundable_amount) {
        this.refundable_amount = refundable_amount;
    }

    public int getReview_status() {
        return review_status;
    }

    public void setReview_status(int review_status) {
        this.review_status = review_status;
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

    public String getMall_goods_name() {
        return mall_goods_name;
    }

    public void setMall_goods_name(String mall_goods_name) {
        this.mall_goods_name = mall_goods_name;
    }

    public String getMall_goods_specification_id() {
        return mall_goods_specification_id;
    }

    public void setMall_goods_specification_id(String mall_goods_specification_id) {
        this.mall_goods_specification_id = mall_goods_specification_id;
    }

    public String getMall_goods_specification_name() {
        return mall_goods_specification_name;
    }

    public void setMall_goods_specification_name(String mall_goods_specification_name) {
        this.mall_goods_specification_name = mall_goods_specification_name;
    }

    public DishCardSpecificationData getMall_goods_specification_data() {
        return mall_goods_specification_data;
    }

    public void setMall_goods_specification_data(DishCardSpecificationData mall_goods_specification_data) {
        this.mall_goods_specification_data = mall_goods_specification_data;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_format() {
        return status_format;
    }

    public void setStatus_format(String status_format) {
        this.status_format = status_format;
    }

    public String getMall_goods_cover_photo() {
        return mall_goods_cover_photo;
    }

    public void setMall_goods_cover_photo(String mall_goods_cover_photo) {
        this.mall_goods_cover_photo = mall_goods_cover_photo;
    }
}
