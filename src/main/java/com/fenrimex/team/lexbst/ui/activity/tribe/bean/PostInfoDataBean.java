/*
 * Holds one post's read-only details: its media (video, images, cover), an optional linked goods,
 * its tag, place, author and counters, and the viewer's follow and praise flags. No field has a
 * setter, so a screen that changes a flag or count keeps its own copy or reloads the post.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.bean;

import java.util.List;

/**
 * A post's details.
 */
public class PostInfoDataBean {
    private String id;
    private String mid;
    private String title;
    /**
     * video and images are separate fields, and either may be null or empty, so code checks each
     * before choosing what to show.
     */
    private String video;
    private String video_id;
    private List<String> images;
    private String cover;
    /**
     * goods_id is a string id while goods holds the linked goods' fields, and goods stays null
     * when not populated.
     */
    private String goods_id;
    private PostInfoGoodsBean goods;
    private String tag_id;
    private String tag_name;
    private String position;
    private String nation;
    private String avatar;
    private String username;
    private String certification;
    private String formate_time;
    /**
     * is_follow, is_praise and is_top are ints while counts such as view_number are strings, so a
     * count must be parsed before adding one; for example "9" becomes 10.
     */
    private int is_follow;
    private String view_number;
    private String comment_number;
    private String praise_number;
    private int is_praise;
    private String open_commission;
    private String share_left_number;
    private String share_commission_desc;
    private String yz_exposure_status;
    private int is_top;

    public String getId() {
        return id;
    }

    public String getMid() {
        return mid;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public String getVideo_id() {
        return video_id;
    }

    public List<String> getImages() {
        return images;
    }

    public String getCover() {
        return cover;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public PostInfoGoodsBean getGoods() {
        return goods;
    }

    public String getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getPosition() {
        return position;
    }

    public String getNation() {
        return nation;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getCertification() {
        return certification;
    }

    public String getFormate_time() {
        return formate_time;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public String getView_number() {
        return view_number;
    }

    public String getComment_number() {
        return comment_number;
    }

    public String getPraise_number() {
        return praise_number;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public String getOpen_commission() {
        return open_commission;
    }

    public String getShare_left_number() {
        return share_left_number;
    }

    public String getShare_commission_desc() {
        return share_commission_desc;
    }

    public String getYz_exposure_status() {
        return yz_exposure_status;
    }

    public int getIs_top() {
        return is_top;
    }
}
