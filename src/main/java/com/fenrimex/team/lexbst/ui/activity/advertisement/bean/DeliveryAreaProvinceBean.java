/*
 * Holds one area's code and name; with no setters or constructor, callers can only read them.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class DeliveryAreaProvinceBean {
    private String area_code;
    private String area_name;

    public String getArea_code() {
        return area_code;
    }

    public String getArea_name() {
        return area_name;
    }
}
