/*
 * Read-only holder for one shareable item: link, text, images, job type, video id, views and
 * amount. It has no setters, so its fields are set only by reflection.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.bean;

import java.util.List;

public class ShareEarnBean {
    private String id;
    private String share_link;
    private String title;
    private String description;
    private List<String> images;
    private String is_job;
    /**
     * video_id is a boxed Integer, so it stays null when absent instead of reading 0.
     */
    private Integer video_id;
    private String views;
    private String amount;

    public String getId() {
        return id;
    }

    public String getShare_link() {
        return share_link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImages() {
        return images;
    }

    public String getIs_job() {
        return is_job;
    }

    public Integer getVideo_id() {
        return video_id;
    }

    public String getViews() {
        return views;
    }

    public String getAmount() {
        return amount;
    }
}
