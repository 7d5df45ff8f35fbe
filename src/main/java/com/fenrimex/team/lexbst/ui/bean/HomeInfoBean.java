/*
 * Holds a list of info items plus an ads_index, which defaults to 0. Because the class is
 * Serializable, serializing it also requires the HomeInfoItemBean entries in its list to be
 * serializable.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Purpose : 首页资讯
 */

public class HomeInfoBean implements Serializable{

    //广告位置
    private int ads_index;
    private List<HomeInfoItemBean> list;

    public int getAds_index() {
        return ads_index;
    }

    public void setAds_index(int ads_index){   this.ads_index = ads_index;}

    public List<HomeInfoItemBean> getList() { return list; }

    public void setList(List<HomeInfoItemBean> list) { this.list = list; }

}
