/*
 * An industry entry of id, name and icon strings, each with a getter and a setter, so it can be
 * built by hand as well as filled from data.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 店铺行业
 */
public class HomeBrandInfoIndustryBean {

    private String id;
    private String name;
    private String icon;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getIcon() { return icon; }

    public void setIcon(String icon) { this.icon = icon; }
}
