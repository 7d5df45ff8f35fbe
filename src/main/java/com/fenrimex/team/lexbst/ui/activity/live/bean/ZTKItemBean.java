/*
 * Holds one Taobao goods row as nine strings, named as they come: tao_id, pict_url, jianjie,
 * quanhou_jiage, size, tkfee3, volume, user_type and coupon_click_url. Only getters exist, so
 * callers cannot change the values, and any number among them must be parsed before use.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * One Taobao goods with its coupon and commission.
 */
public class ZTKItemBean {
    private String tao_id;
    private String pict_url;
    private String jianjie;
    private String quanhou_jiage;
    private String size;
    private String tkfee3;
    private String volume;
    private String user_type;
    private String coupon_click_url;

    public String getTao_id() {
        return tao_id;
    }

    public String getPict_url() {
        return pict_url;
    }

    public String getJianjie() {
        return jianjie;
    }

    public String getQuanhou_jiage() {
        return quanhou_jiage;
    }

    public String getSize() {
        return size;
    }

    public String getTkfee3() {
        return tkfee3;
    }

    public String getVolume() {
        return volume;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getCoupon_click_url() {
        return coupon_click_url;
    }
}
