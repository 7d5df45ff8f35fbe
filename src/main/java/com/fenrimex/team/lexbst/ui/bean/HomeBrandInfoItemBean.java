/*
 * Describes one shop record with read-only fields. It implements Serializable, and every field it
 * holds is a String or an int, so the whole object can be written to a stream.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.io.Serializable;

/**
 * @Purpose : 店铺
 */
public class HomeBrandInfoItemBean implements Serializable {

    private String id;
    private String name;
    private String thumb;
    private String address;
    private String mobile;
    private String description;
    /**
     * hot and left are ints and read 0 when absent, while the string fields read null.
     */
    private int hot;
    private int left;
    private String level;
    private String activity;
    private String video;
    private String panorama;
    /**
     * is_top, is_league, open_commission and yz_exposure_status are strings, so flag checks
     * compare text rather than test booleans.
     */
    private String is_top;
    private String is_league;
    private String open_commission;
    private String yz_exposure_status;

    public String getId() { return id; }

    public String getName() { return name; }

    public String getThumb() { return thumb; }

    public String getAddress() { return address; }

    public String getMobile() { return mobile; }

    public String getDescription() { return description; }

    public int getHot() { return hot; }

    public int getLeft() { return left; }

    public String getLevel() { return level; }

    public String getActivity() { return activity; }

    public String getVideo() { return video; }

    public String getPanorama() { return panorama; }

    public String getIs_top() { return is_top; }

    public String getIs_league() { return is_league; }

    public String getOpen_commission() { return open_commission; }

    public String getYz_exposure_status() { return yz_exposure_status; }
}
