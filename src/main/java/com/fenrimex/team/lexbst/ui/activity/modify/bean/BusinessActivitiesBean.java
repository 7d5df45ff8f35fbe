/*
 * Holds one brand activity as read-only values: shop, type, discount, logo, name, time, receive
 * and content, plus a list of avatar URLs.
 */
package com.fenrimex.team.lexbst.ui.activity.modify.bean;

import java.util.List;

/**
 * A brand's activity: a coupon, cash or an event, with who received it.
 */
public class BusinessActivitiesBean {
    private String shop_id;
    private String type;
    private String discount;
    private String logo;
    private String name;
    private String create_time;
    /**
     * Kept as a string; no count is computed from the avatar list here.
     */
    private String receive;
    /**
     * A list of avatar strings, which may be null if it is not filled.
     */
    private List<String> avatar;
    private String content;

    public String getShop_id() {
        return shop_id;
    }

    public String getType() {
        return type;
    }

    public String getDiscount() {
        return discount;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getReceive() {
        return receive;
    }

    public List<String> getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }
}
