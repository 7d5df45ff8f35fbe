/*
 * A city as read from the area JSON by Gson: its id, its name and its districts, which getCityList
 * returns as DistrictBean entries.
 */
package com.fenrimex.team.lexbst.widge.citypicker.bean;

import java.util.ArrayList;
import java.util.List;

public class CityBean {

    private String id;
    private String name;
    /**
     * Stays an empty, mutable list when the JSON has no such field, so the picker can insert "不限"
     * entries into it.
     */
    private List<DistrictBean> cityList = new ArrayList<>();

    public CityBean() {
    }

    public CityBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<DistrictBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        // CityPickerView uses this as the wheel label, and as the text matched against default
        // names.
        return name;
    }
}
