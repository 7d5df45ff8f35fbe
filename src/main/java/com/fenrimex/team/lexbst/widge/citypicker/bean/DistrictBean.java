/*
 * A district as read from the area JSON: an id and a name, with the name serving through toString
 * as the label on the picker's district wheel.
 */
package com.fenrimex.team.lexbst.widge.citypicker.bean;

public class DistrictBean {

    private String id;
    private String name;

    public DistrictBean() {
    }

    public DistrictBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
