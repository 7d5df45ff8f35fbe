/*
 * Holds the strings used to share a live item: an image, a jump link, a description, a user name,
 * a title and an icon, each with plain accessors.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class LiveShareData {
    /**
     * share_wx_url : 图片链接
     * share_link : 跳转链接
     * user_name : 用户姓名
     * share_title : 标题
     * share_icon : icon链接
     */

    private String share_wx_url;
    private String share_link;
    /**
     * share_desc has no entry in the key list above; like the other fields it is null until set.
     */
    private String share_desc;
    private String user_name;
    private String share_title;
    private String share_icon;

    /**
     * Getters return values exactly as stored and substitute no defaults, so a missing title or
     * icon reaches the caller as null.
     */
    public String getShare_wx_url() {
        return share_wx_url;
    }

    public void setShare_wx_url(String share_wx_url) {
        this.share_wx_url = share_wx_url;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_icon() {
        return share_icon;
    }

    public void setShare_icon(String share_icon) {
        this.share_icon = share_icon;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

}
