/*
 * Holds the record part of one order detail as read-only strings plus end_stamp and has_comment;
 * only has_comment can be changed in place, through its setter.
 */
package com.fenrimex.team.lexbst.ui.activity.store.model;

/**
 * The order record of an order detail; end_stamp is when an unpaid order lapses (unix seconds).
 */
public class UserOrderDetailRecordBean {

    private String order_sn;
    private String shop_id;
    private String amount;
    private String status;
    private String delivery;
    /**
     * amount and delivery_fee are separate strings, so a total built from them needs parsing; for
     * example "20.00" plus "5.00" gives 25.00.
     */
    private String delivery_fee;
    private String create_time;
    private String verify_time;
    private String name;
    private String mobile;
    private String address;
    private String remarks;
    private String express_company;
    private String express_sn;
    private String app_qrcode;
    /**
     * end_stamp is a long in seconds, so the time left is end_stamp * 1000 minus
     * System.currentTimeMillis(), and a zero or past value gives a result at or below zero,
     * meaning no time is left.
     */
    private long end_stamp;
    private int has_comment;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getVerify_time() {
        return verify_time;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getExpress_company() {
        return express_company;
    }

    public String getExpress_sn() {
        return express_sn;
    }

    public String getApp_qrcode() {
        return app_qrcode;
    }

    public long getEnd_stamp() {
        return end_stamp;
    }

    public int getHas_comment() {
        return has_comment;
    }

    public void setHas_comment(int has_comment) {
        this.has_comment = has_comment;
    }
}
