/*
 * Holds one coupon's fields, which have getters only, together with a few values that can also be
 * written, so callers can change a coupon's state after loading it.
 */
package com.fenrimex.team.lexbst.ui.activity.modify.bean;

/**
 * A shop coupon; select, receiving and couponType are kept on the client.
 */
public class CouponBean {
    private String id;
    private String shop_id;
    private String type;
    private String title;
    private String amount;
    private String discount;
    private String support;
    private String start_time;
    private String end_time;
    /**
     * The only numeric field among the coupon's loaded values; the others, including amounts and
     * counts, are strings.
     */
    private int status;
    private String total;
    private String last_num;
    private String content;
    /**
     * Has a setter, so a caller can update the received state locally.
     */
    private String isReceive;
    /**
     * Written only through setSelect, so it stays false until a caller sets it.
     */
    private boolean select;
    private boolean receiving;
    /**
     * Written only through setCouponType, so it stays null until a caller sets it.
     */
    private String couponType;

    public String getId() {
        return id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getDiscount() {
        return discount;
    }

    public String getSupport() {
        return support;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getStatus() {
        return status;
    }

    public String getTotal() {
        return total;
    }

    public String getLast_num() {
        return last_num;
    }

    public String getContent() {
        return content;
    }

    public String getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(String isReceive) {
        this.isReceive = isReceive;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setReceiving(boolean receiving) {
        this.receiving = receiving;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }
}
