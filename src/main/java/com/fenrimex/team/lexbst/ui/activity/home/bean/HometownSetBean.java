/*
 * Holds a hometown value and an area name as two plain strings, read and written only through
 * getters and setters with no checks.
 */
package com.fenrimex.team.lexbst.ui.activity.home.bean;

public class HometownSetBean {
    private String home_town;
    private String area_name;

    public String getHome_town() {
        return home_town;
    }

    public void setHome_town(String home_town) {
        this.home_town = home_town;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

}
