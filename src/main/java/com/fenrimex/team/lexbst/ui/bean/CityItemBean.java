/*
 * Read-only city entry: area code, area and city names, a has_company flag, and latitude and
 * longitude as strings.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 城市
 */
public class CityItemBean {

    private String area_code;
    private String area_name;
    private String city_name;
    private String has_company;
    /**
     * Coordinates are text; parse them before any map or distance use.
     */
    private String lat;
    private String lng;

    public String getArea_code() { return area_code; }

    public String getArea_name() { return area_name; }

    public String getCity_name() { return city_name; }

    public String getHas_company() { return has_company; }

    public String getLat() { return lat; }

    public String getLng() { return lng; }
}
