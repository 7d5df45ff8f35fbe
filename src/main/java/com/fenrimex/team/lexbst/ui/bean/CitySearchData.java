/*
 * Holds the city search results as one list of CityItemBean, which is null until setList is
 * called.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
* @Purpose : 城市搜索resultBean
*/

public class CitySearchData {

    private List<CityItemBean> list;

    public List<CityItemBean> getList() { return list; }

    public void setList(List<CityItemBean> list) { this.list = list; }
}
