/*
 * Holds one group entry from the group list response, with plain getters and setters. Gson fills
 * the fields by their names, so the field names match the JSON keys. The list fields hold image
 * strings, and the screens here read only the first entry of each.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.bean;

import java.util.List;

public class ColonyGroupBean {

    private String id;
    private String cid;
    private String cname;
    /**
     * Passed as the infoId extra when a row opens the detail screen.
     */
    private String info_id;
    private String mid;
    private String group_name;
    /**
     * Passed with the first group QR code to the join dialog.
     */
    private String group_owner_wechat;
    private String group_desc;
    /**
     * The list adapters compare this with "2" to show the pin icon; any other value, null
     * included, hides it.
     */
    private String status;
    private List<String> group_owner_qrcode;    // 群主二维码
    /**
     * Joining needs at least one entry; when the list is null or empty, no dialog is shown.
     */
    private List<String> group_qrcode;          // 群二维码
    /**
     * The list row loads only element 0 and falls back to an empty URL when the list is null or
     * empty.
     */
    private List<String> group_thumb;           // 群缩略图

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getInfo_id() {
        return info_id;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_owner_wechat() {
        return group_owner_wechat;
    }

    public void setGroup_owner_wechat(String group_owner_wechat) {
        this.group_owner_wechat = group_owner_wechat;
    }

    public String getGroup_desc() {
        return group_desc;
    }

    public void setGroup_desc(String group_desc) {
        this.group_desc = group_desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getGroup_owner_qrcode() {
        return group_owner_qrcode;
    }

    public void setGroup_owner_qrcode(List<String> group_owner_qrcode) {
        this.group_owner_qrcode = group_owner_qrcode;
    }

    public List<String> getGroup_qrcode() {
        return group_qrcode;
    }

    public void setGroup_qrcode(List<String> group_qrcode) {
        this.group_qrcode = group_qrcode;
    }

    public List<String> getGroup_thumb() {
        return group_thumb;
    }

    public void setGroup_thumb(List<String> group_thumb) {
        this.group_thumb = group_thumb;
    }
}
