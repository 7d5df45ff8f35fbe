/*
 * A plain bean of String fields with a getter and setter for each, and no other logic. Every value
 * is text, numbers and flags included, and no setter checks, trims or converts what it is given. A
 * field never set stays null.
 */
package com.fenrimex.team.lexbst.ui.upload;

/**
 * A released or edited info: Gson writes its fields as the request's JSON.
 */
public class ReleaseAddDetailInfo {
    /**
     * Unlike the other beans here, this one has no signature method, so any signing happens
     * outside this class.
     */
    private String id;
    private String title;
    private String cate_id;
    private String cate_attr;
    private String description;
    private String contacts;
    private String mobile;
    private String images;
    private String area;
    private String address;
    private String address_detail;
    /**
     * lat and lng are Strings rather than doubles, so the caller decides their text form and
     * nothing here checks their range.
     */
    private String lat;
    private String lng;
    /**
     * is_top and top_time are text like the rest, so whatever form the caller writes is what is
     * stored.
     */
    private String is_top;
    private String top_time;
    /**
     * amount is a String, so no rounding or number formatting happens in this class.
     */
    private String amount;
    /**
     * The token travels in the same object as the listing data rather than separately.
     */
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_attr() {
        return cate_attr;
    }

    public void setCate_attr(String cate_attr) {
        this.cate_attr = cate_attr;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getTop_time() {
        return top_time;
    }

    public void setTop_time(String top_time) {
        this.top_time = top_time;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
