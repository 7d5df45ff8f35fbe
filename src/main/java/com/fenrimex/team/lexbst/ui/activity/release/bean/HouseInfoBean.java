/*
 * Holds one house-info result: the poster, the detail record, a share link, a follow flag and a
 * list of related listings. The getters and setters only store and return references, with no
 * checks.
 */
package com.fenrimex.team.lexbst.ui.activity.release.bean;

import java.util.List;

public class HouseInfoBean {

    private HouseInfoUserBean user;
    private HouseInfoDetailBean info_detail;
    private String share_commission_link;
    /**
     * The follow state is text rather than a boolean, so callers must compare it against the
     * string values the source sends.
     */
    private String is_follow;
    private List<HouseInfoLikeBean> like;

    public String getShare_commission_link() {
        return share_commission_link;
    }

    public void setShare_commission_link(String share_commission_link) {
        this.share_commission_link = share_commission_link;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public HouseInfoUserBean getUser() {
        return user;
    }

    public void setUser(HouseInfoUserBean user) {
        this.user = user;
    }

    public HouseInfoDetailBean getInfo_detail() {
        return info_detail;
    }

    public void setInfo_detail(HouseInfoDetailBean info_detail) {
        this.info_detail = info_detail;
    }

    public List<HouseInfoLikeBean> getLike() {
        return like;
    }

    public void setLike(List<HouseInfoLikeBean> like) {
        this.like = like;
    }

}
