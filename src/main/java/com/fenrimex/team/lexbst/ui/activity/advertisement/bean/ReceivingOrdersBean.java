/*
 * One order entry with id, an image list, video_cover and content. show_order is an int, so it
 * defaults to 0 when not filled, while the string fields default to null.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class ReceivingOrdersBean {
    private String id;
    private List<String> image;
    private String video_cover;
    private String content;
    private int show_order;

    public String getId() {
        return id;
    }

    public List<String> getImage() {
        return image;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public String getContent() {
        return content;
    }

    public int getShow_order() {
        return show_order;
    }
}
