/*
 * Detail of one order in twenty-three fields: customer and service names and avatars, the pay
 * user, content with video, video_cover and an image list, team_name, price fields, push_status, a
 * qrcode list, remark, give_info and contact_phone. Every field is read only through a getter. All
 * scalar values, including prices and flags, are strings.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class ReceivingOrdersInfoBean {
    private String customer_avatar;
    private String customer_name;
    private String service_avatar;
    private String service_name;
    /**
     * is_evaluate_available and is_customize are text, so a check must compare strings rather than
     * read a boolean.
     */
    private String is_evaluate_available;
    private String pay_user_avatar;
    private String pay_user_username;
    private String content;
    private String video_cover;
    private String video;
    private List<String> image;
    private String team_name;
    private String is_customize;
    /**
     * price, total_price, actual_price and discount_proportion are four separate strings. The
     * class computes none of them from the others, so any relation between them comes only from
     * the filled data.
     */
    private String price;
    private String customer_service_name;
    private String push_status;
    /**
     * Like image, qrcode is a list, so it can hold several entries or be null when it was never
     * filled.
     */
    private List<String> qrcode;
    private String remark;
    private String total_price;
    private String give_info;
    private String actual_price;
    private String discount_proportion;
    private String contact_phone;

    public String getCustomer_avatar() {
        return customer_avatar;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getService_avatar() {
        return service_avatar;
    }

    public String getService_name() {
        return service_name;
    }

    public String getIs_evaluate_available() {
        return is_evaluate_available;
    }

    public String getPay_user_avatar() {
        return pay_user_avatar;
    }

    public String getPay_user_username() {
        return pay_user_username;
    }

    public String getContent() {
        return content;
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

    public String getTeam_name() {
        return team_name;
    }

    public String getIs_customize() {
        return is_customize;
    }

    public String getPrice() {
        return price;
    }

    public String getCustomer_service_name() {
        return customer_service_name;
    }

    public String getPush_status() {
        return push_status;
    }

    public List<String> getQrcode() {
        return qrcode;
    }

    public String getRemark() {
        return remark;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getGive_info() {
        return give_info;
    }

    public String getActual_price() {
        return actual_price;
    }

    public String getDiscount_proportion() {
        return discount_proportion;
    }

    public String getContact_phone() {
        return contact_phone;
    }
}
