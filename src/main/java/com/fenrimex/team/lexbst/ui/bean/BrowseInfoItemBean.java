/*
 * One browse record or reminder entry: ids for the record, both members, the shop and the info
 * item, plus type flags, title, user name, avatar, status and a nested LiftListBean from this
 * package. Only status has a setter, so it is the one field that can change after loading.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 浏览记录与提醒
 */
public class BrowseInfoItemBean {

    private String id;
    private String type;
    private String mid;
    private String to_mid;
    private String shop_id;
    private String info_id;
    private String is_job;
    private String notice_type;
    private String title;
    private String username;
    private String avatar;
    private String md;
    private String sm;
    private String status;
    /**
     * LiftListBean needs no import because it is in this same package.
     */
    private LiftListBean lift;

    public String getId() { return id; }

    public String getType() { return type; }

    public String getMid() { return mid; }

    public String getTo_mid() { return to_mid; }

    public String getShop_id() { return shop_id; }

    public String getInfo_id() { return info_id; }

    public String getIs_job() { return is_job; }

    public String getNotice_type() { return notice_type; }

    public String getTitle() { return title; }

    public String getUsername() { return username; }

    public String getAvatar() { return avatar; }

    public String getMd() { return md; }

    public String getSm() { return sm; }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public LiftListBean getLift() { return lift; }
}
