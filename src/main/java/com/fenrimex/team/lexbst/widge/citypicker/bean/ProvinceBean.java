/*
 * A province as read from the area JSON by Gson, holding its id, its name and its cities. The
 * picker's first wheel labels each province by toString, which returns the name.
 */
package com.fenrimex.team.lexbst.widge.citypicker.bean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceBean {

    private String id;
    private String name;
    /**
     * Stays an empty, mutable list when the JSON gives none, so the picker can put a "不限" city
     * first.
     */
    private List<CityBean> cityList = new ArrayList<>();

    public ProvinceBean() {
    }

    public ProvinceBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
