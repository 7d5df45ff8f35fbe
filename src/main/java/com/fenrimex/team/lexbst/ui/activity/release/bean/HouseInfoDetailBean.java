/*
 * Holds the info_detail part of a house info reply. It has only getters, so its fields are set by
 * reflection, as the Gson parse in the fragment does through HouseInfoBean, and a missing key
 * leaves its field null. Every value except images, house and attr is kept as a string, including
 * coordinates and fees, so any numeric use must parse them first.
 */
package com.fenrimex.team.lexbst.ui.activity.release.bean;

import java.util.List;
import java.util.ArrayList;

/**
 * The body of one house info: category, place, house data, tags, media, contact and sharing.
 */
public class HouseInfoDetailBean {

    private String cate_id;
    private String area;
    private String title;
    private String left;
    private String description;
    private String contacts;
    private String mobile;
    private String address;
    private String address_detail;
    /**
     * Coordinates arrive as strings and are null when absent.
     */
    private String lat;
    private String lng;
    private String commands;
    private String video;
    private String video_cover;
    /**
     * The fragment adds one image view per entry, in order, and skips the section when this is
     * null.
     */
    private List<String> images;
    /**
     * Nested house data; the fragment reads price, room, hall and toilet counts, space and floors
     * from it.
     */
    private HouseInfoInfoHouseBean house;
    /**
     * Declared as ArrayList of a Parcelable type, so the tag list can be written to a Parcel or an
     * Intent as it is.
     */
    private ArrayList<HouseReleaseTagBean> attr;
    private String open_commission;
    private String peer_exposure_fee;
    /**
     * The share region as code and name pairs for province, city and area.
     */
    private String share_prov_code;
    private String share_prov_name;
    private String share_city_code;
    private String share_city_name;
    private String share_area_code;
    private String share_area_name;

    public String getCate_id() {
        return cate_id;
    }

    public String getArea() {
        return area;
    }

    public String getTitle() {
        return title;
    }

    public String getLeft() {
        return left;
    }

    public String getDescription() {
        return description;
    }

    public String getContacts() {
        return contacts;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getCommands() {
        return commands;
    }

    public String getVideo() {
        return video;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public List<String> getImages() {
        return images;
    }

    public HouseInfoInfoHouseBean getHouse() {
        return house;
    }

    public ArrayList<HouseReleaseTagBean> getAttr() {
        return attr;
    }

    public String getOpen_commission() {
        return open_commission;
    }

    public String getPeer_exposure_fee() {
        return peer_exposure_fee;
    }

    public String getShare_prov_code() {
        return share_prov_code;
    }

    public String getShare_prov_name() {
        return share_prov_name;
    }

    public String getShare_city_code() {
        return share_city_code;
    }

    public String getShare_city_name() {
        return share_city_name;
    }

    public String getShare_area_code() {
        return share_area_code;
    }

    public String getShare_area_name() {
        return share_area_name;
    }
}
