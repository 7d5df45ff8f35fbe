/*
 * Holds one advertising order's details as received: status, prices, media, delivery areas,
 * contact and two user profiles. It exposes getters only, so screens read it exactly as delivered.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class AdvertisingOrderInfoBean {
    private String status_name;
    private String status;
    /**
     * actual_price and total_price are both strings, so any sum or comparison needs parsing first.
     */
    private String actual_price;
    /**
     * is_evaluate_available is a string flag rather than a boolean, so it is tested by string
     * equality.
     */
    private String is_evaluate_available;
    private String video_cover;
    private String video;
    /**
     * image and qrcode are lists of strings, while video and video_cover are single strings.
     */
    private List<String> image;
    private String content;
    private List<DeliveryAreaBean> area_list;
    private String total_price;
    private String give_info;
    private String remark;
    private String contact_phone;
    /**
     * The order_user and pay_user pairs are separate avatar-and-username sets, so the two can
     * differ.
     */
    private String order_user_avatar;
    private String order_user_username;
    private String pay_user_avatar;
    private String pay_user_username;
    private List<String> qrcode;

    public String getStatus_name() {
        return status_name;
    }

    public String getStatus() {
        return status;
    }

    public String getActual_price() {
        return actual_price;
    }

    public String getIs_evaluate_available() {
        return is_evaluate_available;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public String getVideo() {
        return video;
    }

    public List<String> getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public List<DeliveryAreaBean> getArea_list() {
        return area_list;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getGive_info() {
        return give_info;
    }

    public String getRemark() {
        return remark;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getOrder_user_avatar() {
        return order_user_avatar;
    }

    public String getOrder_user_username() {
        return order_user_username;
    }

    public String getPay_user_avatar() {
        return pay_user_avatar;
    }

    public String getPay_user_username() {
        return pay_user_username;
    }

    public List<String> getQrcode() {
        return qrcode;
    }
}
