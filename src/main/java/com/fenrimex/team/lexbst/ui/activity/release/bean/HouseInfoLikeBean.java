/*
 * Holds one related listing: its id, title, category, time, images, counters, flags and
 * description, all as text except level, which is an int. Its getters and setters are plain field
 * access with no checks or conversions.
 */
package com.fenrimex.team.lexbst.ui.activity.release.bean;

public class HouseInfoLikeBean {

    private String id;
    private String title;
    private String cate_id;
    private String cate_name;
    /**
     * create_time is text with no format imposed here, and parsing it is left to the caller.
     */
    private String create_time;
    /**
     * images is one String, so several images, if present, come packed in it and must be split by
     * the caller.
     */
    private String images;
    /**
     * hot and views are counters kept as text. Compared as strings, "10" sorts before "9", so
     * parse them before comparing.
     */
    private String hot;
    private String views;
    private String open_commission;
    /**
     * is_top and is_job are String flags and must be compared as text rather than read as
     * booleans.
     */
    private String is_top;
    private String mid;
    private String day_number;
    private String description;
    private String is_job;
    /**
     * level is the only primitive field, so an unset level reads as 0, while every String field
     * reads as null until it is set.
     */
    private int level;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getOpen_commission() {
        return open_commission;
    }

    public void setOpen_commission(String open_commission) {
        this.open_commission = open_commission;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getDay_number() {
        return day_number;
    }

    public void setDay_number(String day_number) {
        this.day_number = day_number;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getIs_job() {
        return is_job;
    }

    public void setIs_job(String is_job) {
        this.is_job = is_job;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }
}
