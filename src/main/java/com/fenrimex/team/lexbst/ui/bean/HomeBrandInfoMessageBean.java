/*
 * A headline entry of id, title and description strings; they are read-only and null unless filled
 * by reflection.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 店铺头条消息
 */
public class HomeBrandInfoMessageBean {

    private String id;
    private String title;
    private String description;

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }
}
