/*
 * Read-only share data: a link url, a title, a thumbnail image and an app id, all strings.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class DishShareBean {
    private String url;
    private String title;
    private String thumbnail;
    private String app_id;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getApp_id() {
        return app_id;
    }
}
