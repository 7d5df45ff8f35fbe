/*
 * Groups three city lists of CityItemBean under separate keys, and each accessor pair reads or
 * replaces one reference.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Purpose : 城市列表
 */

public class CityBean {

    private List<CityItemBean> join;
    private List<CityItemBean> hot;
    /**
     * citys is typed as ArrayList rather than List, so setCitys accepts only an ArrayList and
     * getCitys hands callers the concrete type.
     */
    private ArrayList<CityItemBean> citys;

    public List<CityItemBean> getJoin() { return join; }

    public void setJoin(List<CityItemBean> join) { this.join = join; }

    public List<CityItemBean> getHot() { return hot; }

    public void setHot(List<CityItemBean> hot) { this.hot = hot; }

    public ArrayList<CityItemBean> getCitys() { return citys; }

    public void setCitys(ArrayList<CityItemBean> citys) { this.citys = citys; }
}
