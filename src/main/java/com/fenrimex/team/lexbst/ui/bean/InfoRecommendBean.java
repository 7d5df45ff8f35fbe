/*
 * Holds one recommended info entry whose fields are named after the sample in the class comment.
 * Every field is a String except level, which is an int, so an absent level reads as 0 while
 * absent text fields stay null.
 */
package com.fenrimex.team.lexbst.ui.bean;

public class InfoRecommendBean {

    /**
     * address :
     * direct_leasing : 1
     * yz_exposure_status : 1
     * id : 859
     * title :
     * description :
     * images :
     * cate_id : 1
     * mid : 901577
     * is_top : 0
     * views : 12
     * hot : 0
     * create_time : 1547729721
     * open_commission : 1
     * cate_name : 资讯
     * day_number : 3
     * level : 1
     */

    private String address;
    /**
     * direct_leasing, yz_exposure_status, is_top, hot and open_commission are 0 or 1 in the sample
     * but are kept as text, so compare them as strings.
     */
    private String direct_leasing;
    private String yz_exposure_status;
    private String id;
    private String title;
    private String description;
    /**
     * images is a single String, not a list, and it is empty in the sample.
     */
    private String images;
    private String cate_id;

    private String mid;
    private String is_top;
    /**
     * views, day_number and create_time hold digits as text. Compared as strings, "12" orders
     * before "3", so parse them before any numeric comparison.
     */
    private String views;
    private String hot;
    private String create_time;
    private String open_commission;
    /**
     * cate_name comes alongside cate_id, and nothing here keeps the two consistent.
     */
    private String cate_name;
    private String day_number;
    /**
     * level is the only primitive field, and its getter returns an int, so callers never see null
     * here.
     */
    private int level;

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getDirect_leasing() { return direct_leasing; }

    public void setDirect_leasing(String direct_leasing) { this.direct_leasing = direct_leasing; }

    public String getYz_exposure_status() { return yz_exposure_status; }

    public void setYz_exposure_status(String yz_exposure_status) { this.yz_exposure_status = yz_exposure_status; }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getImages() { return images; }

    public void setImages(String images) { this.images = images; }

    public String getCate_id() { return cate_id; }

    public void setCate_id(String cate_id) { this.cate_id = cate_id; }

    public String getMid() { return mid; }

    public void setMid(String mid) { this.mid = mid; }

    public String getIs_top() { return is_top; }

    public void setIs_top(String is_top) { this.is_top = is_top; }

    public String getViews() { return views; }

    public void setViews(String views) { this.views = views; }

    public String getHot() { return hot; }

    public void setHot(String hot) { this.hot = hot; }

    public String getCreate_time() { return create_time; }

    public void setCreate_time(String create_time) { this.create_time = create_time; }

    public String getOpen_commission() { return open_commission; }

    public void setOpen_commission(String open_commission) { this.open_commission = open_commission; }

    public String getCate_name() { return cate_name; }

    public void setCate_name(String cate_name) { this.cate_name = cate_name; }

    public String getDay_number() { return day_number; }

    public void setDay_number(String day_number) { this.day_number = day_number; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

}
