/*
 * One mall goods item with id, cover_image, title and point. point is a String, so any sum over
 * items needs parsing first.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class MallGoodItemBean {
    private String id;
    private String cover_image;
    private String title;
    private String point;

    public String getId() {
        return id;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getTitle() {
        return title;
    }

    public String getPoint() {
        return point;
    }
}
