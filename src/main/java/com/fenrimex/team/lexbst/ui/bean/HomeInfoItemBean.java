/*
 * Describes one feed item. It combines content, author, location and counter fields with two
 * nested beans, fx of type ShareEarnBean and lift of type LiftListBean. It implements
 * Serializable, so serializing it also serializes the nested beans; LiftListBean implements
 * Serializable as shown. Only is_follow has a setter, so a follow change can update the item in
 * place while every other field stays as filled.
 */
package com.fenrimex.team.lexbst.ui.bean;

import com.fenrimex.team.lexbst.ui.activity.home.bean.ShareEarnBean;
import java.io.Serializable;
import java.util.List;

/**
 * @Purpose : 首页资讯条目
 */
public class HomeInfoItemBean implements Serializable {

    private String id;
    private String type;
    private String is_job;
    private String mid;
    private String title;
    private String description;
    private String cate;
    private String tag_name;
    private String images;
    /**
     * gallery is a list of strings and is null, not empty, when absent.
     */
    private List<String> gallery;
    private String video_cover;
    /**
     * video_id is a boxed Integer, so it can be null when absent, and unboxing it into an int
     * without a check throws NullPointerException.
     */
    private Integer video_id;
    private String username;
    private String avatar;
    private String certification;
    /**
     * level and hot are ints and read 0 when absent, unlike the string fields, which read null.
     */
    private int level;
    private int hot;
    /**
     * is_follow also reads 0 when absent. setIs_follow changes it in place, so every holder of
     * this same instance sees the new value.
     */
    private int is_follow;
    private String is_top;
    private String yz_exposure_status;
    private String open_commission;
    private String fresh_color;
    private String direct_leasing;
    private String address;
    private String position;
    private String city;
    private String area;
    private String ago;
    private String create_time;
    /**
     * views and view_number are separate strings; counters here are text, so arithmetic on them
     * needs parsing first.
     */
    private String views;
    private String view_number;
    private String comment_number;
    private String praise_number;
    private ShareEarnBean fx;
    private LiftListBean lift;

    public String getId() { return id; }

    public String getType() { return type; }

    public String getIs_job() { return is_job; }

    public String getMid() { return mid; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getCate() { return cate; }

    public String getTag_name() { return tag_name; }

    public String getImages() { return images; }

    public List<String> getGallery() { return gallery; }

    public String getVideo_cover() { return video_cover; }

    public Integer getVideo_id() { return video_id; }

    public String getUsername() { return username; }

    public String getAvatar() { return avatar; }

    public String getCertification() { return certification; }

    public int getLevel() { return level; }

    public int getHot() { return hot; }

    public int getIs_follow() { return is_follow; }

    public void setIs_follow(int is_follow) { this.is_follow = is_follow; }

    public String getIs_top() { return is_top; }

    public String getYz_exposure_status() { return yz_exposure_status; }

    public String getOpen_commission() { return open_commission; }

    public String getFresh_color() { return fresh_color; }

    public String getDirect_leasing() { return direct_leasing; }

    public String getAddress() { return address; }

    public String getPosition() { return position; }

    public String getCity() { return city; }

    public String getArea() { return area; }

    public String getAgo() { return ago; }

    public String getCreate_time() { return create_time; }

    public String getViews() { return views; }

    public String getView_number() { return view_number; }

    public String getComment_number() { return comment_number; }

    public String getPraise_number() { return praise_number; }

    public ShareEarnBean getFx() { return fx; }

    public LiftListBean getLift() { return lift; }
}
