/*
 * Holds one activity row as read from a reply, with getters only. Times are kept as the strings
 * received, so any formatting or comparison is left to the screen.
 */
package com.fenrimex.team.lexbst.ui.activity.activities.model;

/**
 * One local activity in a list: poster, title, times, place and its badges.
 */
public class LocalActivityBean {

    private String info_id;
    private String title;
    private String image;
    private String avatar;
    private String nickname;
    private String address;
    private String start_time;
    private String end_time;
    private String create_time;
    private String cate_name;
    /**
     * is_top is an int while is_end and open_commission are strings, so the first is checked by
     * number comparison and the others by string equality.
     */
    private int is_top;
    private String is_end;
    private String open_commission;

    public String getInfo_id() {
        return info_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAddress() {
        return address;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCate_name() {
        return cate_name;
    }

    public int getIs_top() {
        return is_top;
    }

    public String getIs_end() {
        return is_end;
    }

    public String getOpen_commission() {
        return open_commission;
    }
}
