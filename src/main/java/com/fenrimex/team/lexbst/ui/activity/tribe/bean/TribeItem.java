package com.fenrimex.team.lexbst.ui.activity.tribe.bean;

import com.fenrimex.team.lexbst.ui.activity.home.bean.ShareEarnBean;
import com.qq.e.ads.nativ.NativeExpressADView;
import java.util.List;

/**
 * A post in the tribe lists; an item may instead hold a native ad (ad, adData2), set on the client.
 */
public class TribeItem {
    private String info_id;
    private String mid;
    private Integer video_id;
    private String video;
    private Integer goods_id;
    private String avatar;
    private String username;
    private String certification;
    private String create_time;
    private String view_number;
    private String praise_number;
    private String comment_number;
    private String yz_exposure_status;
    private int is_top;
    private String open_commission;
    private int is_follow;
    private String title;
    private String tag_name;
    private String position;
    private String cover;
    private List<String> images;
    private ShareEarnBean fx;
    private String expire_time;
    private String area;
    private String peer_exposure_fee;
    private String share_url;
    private long exposure_time;
    private boolean ad;
    private NativeExpressADView adData2;

    public String getInfo_id() {
        return info_id;
    }

    public String getMid() {
        return mid;
    }

    public Integer getVideo_id() {
        return video_id;
    }

    public String getVideo() {
        return video;
    }

    public Integer getGoods_id() {
        return goods_id;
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

    public String getCreate_time() {
        return create_time;
    }

    public String getView_number() {
        return view_number;
    }

    public String getPraise_number() {
        return praise_number;
    }

    public String getComment_number() {
        return comment_number;
    }

    public String getYz_exposure_status() {
        return yz_exposure_status;
    }

    public int getIs_top() {
        return is_top;
    }

    public String getOpen_commission() {
        return open_commission;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getTitle() {
        return title;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getPosition() {
        return position;
    }

    public String getCover() {
        return cover;
    }

    public List<String> getImages() {
        return images;
    }

    public ShareEarnBean getFx() {
        return fx;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getArea() {
        return area;
    }

    public String getPeer_exposure_fee() {
        return peer_exposure_fee;
    }

    public String getShare_url() {
        return share_url;
    }

    public long getExposure_time() {
        return exposure_time;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public NativeExpressADView getAdData2() {
        return adData2;
    }

    public void setAdData2(NativeExpressADView adData2) {
        this.adData2 = adData2;
    }
}
