/*
 * Detail of one mall goods: title, point and content strings plus an images list of strings,
 * returned as the stored list reference.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class MallGoodsInfoBean {
    private String title;
    private String point;
    private List<String> images;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getPoint() {
        return point;
    }

    public List<String> getImages() {
        return images;
    }

    public String getContent() {
        return content;
    }
}
