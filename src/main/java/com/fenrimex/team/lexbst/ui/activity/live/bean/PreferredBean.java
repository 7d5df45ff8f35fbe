/*
 * Aggregates a video list, a PreferredShareBean, a LiveBroadBean, five lists of PreferredGoodsBean
 * and a list of BuyUsersBean recent viewers, each with a getter and setter and no logic.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

public class PreferredBean {
    private List<PreferredVideoBean> videos;
    private PreferredShareBean share_data;
    private LiveBroadBean live_broad;
    /**
     * The five goods lists (specialty, leisure, good, food and time limit) share the
     * PreferredGoodsBean element type, so one list-handling path can take any of them.
     */
    private List<PreferredGoodsBean> specialty_goods;
    private List<PreferredGoodsBean> leisure_goods;
    private List<PreferredGoodsBean> good_goods;
    private List<PreferredGoodsBean> food_goods;
    private List<PreferredGoodsBean> time_limit_goods;
    /**
     * recent_viewers holds BuyUsersBean items, a different type from the goods lists.
     */
    private List<BuyUsersBean> recent_viewers;

    /**
     * Every getter hands back the stored reference itself, not a copy, so mutating a returned list
     * changes this bean; any list is null if never set.
     */
    public List<BuyUsersBean> getRecent_viewers() {
        return recent_viewers;
    }

    public void setRecent_viewers(List<BuyUsersBean> recent_viewers) {
        this.recent_viewers = recent_viewers;
    }

    /**
     * live_broad is a single object, not a list, and is null when absent.
     */
    public LiveBroadBean getLive_broad() {
        return live_broad;
    }

    public void setLive_broad(LiveBroadBean live_broad) {
        this.live_broad = live_broad;
    }

    public PreferredShareBean getShare_data() {
        return share_data;
    }

    public void setShare_data(PreferredShareBean share_data) {
        this.share_data = share_data;
    }

    public List<PreferredGoodsBean> getTime_limit_goods() {
        return time_limit_goods;
    }

    public void setTime_limit_goods(List<PreferredGoodsBean> time_limit_goods) {
        this.time_limit_goods = time_limit_goods;
    }

    public List<PreferredGoodsBean> getFood_goods() {
        return food_goods;
    }

    public void setFood_goods(List<PreferredGoodsBean> food_goods) {
        this.food_goods = food_goods;
    }


    public List<PreferredGoodsBean> getGood_goods() {
        return good_goods;
    }

    public void setGood_goods(List<PreferredGoodsBean> good_goods) {
        this.good_goods = good_goods;
    }

    public List<PreferredGoodsBean> getLeisure_goods() {
        return leisure_goods;
    }

    public void setLeisure_goods(List<PreferredGoodsBean> leisure_goods) {
        this.leisure_goods = leisure_goods;
    }

    public List<PreferredGoodsBean> getSpecialty_goods() {
        return specialty_goods;
    }

    public void setSpecialty_goods(List<PreferredGoodsBean> specialty_goods) {
        this.specialty_goods = specialty_goods;
    }

    public List<PreferredVideoBean> getVideos() {
        return videos;
    }

    public void setVideos(List<PreferredVideoBean> videos) {
        this.videos = videos;
    }
}
