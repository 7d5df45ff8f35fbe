/*
 * One banner entry of img, type and info strings, each read-only.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 轮播图
 */
public class HomeBannerImageBean {

    private String img;
    private String type;
    private String info;

    public String getImg() { return img; }

    public String getType() { return type; }

    public String getInfo() { return info; }
}
