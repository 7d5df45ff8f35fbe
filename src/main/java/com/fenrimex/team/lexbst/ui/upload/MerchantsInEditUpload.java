/*
 * Holds the store fields sent when a store is edited, all as strings: the caller fills them
 * through the setters, and Gson then serializes them under the field names as JSON keys. It
 * matches the sign-up form except that it carries id and lacks cate_id, fee and shop_wx. Nothing
 * is checked or computed here: each setter stores its argument as given, and each getter returns
 * it unchanged.
 */
package com.fenrimex.team.lexbst.ui.upload;

/**
 * The edited store data: Gson writes its fields as the request's JSON.
 */
public class MerchantsInEditUpload {
    /**
     * The field names double as JSON keys, so renaming a field changes the request body.
     */
    private String address;
    private String address_detail;
    /**
     * A string like every other field, so any amount is passed as text.
     */
    private String amount;
    private String area;
    private String close_time;
    private String cover;
    private String description;
    /**
     * The one field this class has that the sign-up form does not.
     */
    private String id;
    /**
     * A single string, so a set of images must be joined into one value before it is set.
     */
    private String images;
    private String is_top;
    /**
     * lat and lng are strings too; numbers must be turned into text before they are set.
     */
    private String lat;
    private String lng;
    private String logo;
    private String mid;
    private String mobile;
    private String name;
    /**
     * Opening and closing times are plain strings in whatever format the caller sets.
     */
    private String open_time;
    private String shop_banner;
    private String special;
    private String thumb;
    /**
     * Sent in the same body as the store fields.
     */
    private String token;
    private String top_time;
    private String video;
    private String vip_tool_type;

    public String getAddress() {
        return address;
    }

    /**
     * Stores the value as it is, with no trimming or null check; the same holds for every setter
     * below.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getClose_time() {
        return close_time;
    }

    public void setClose_time(String close_time) {
        this.close_time = close_time;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String getShop_banner() {
        return shop_banner;
    }

    public void setShop_banner(String shop_banner) {
        this.shop_banner = shop_banner;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTop_time() {
        return top_time;
    }

    public void setTop_time(String top_time) {
        this.top_time = top_time;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVip_tool_type() {
        return vip_tool_type;
    }

    /**
     * The last accessor pair; any field that is never set stays null.
     */
    public void setVip_tool_type(String vip_tool_type) {
        this.vip_tool_type = vip_tool_type;
    }
}
