/*
 * One ad entry with id, content, actual_price, team, an image list, video_cover and status fields,
 * all read only through getters.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class MyAdBean {
    private String id;
    private String content;
    private String actual_price;
    private String team;
    private List<String> image;
    private String video_cover;
    private String status_name;
    /**
     * status and status_name are two separate strings, and the class does not tie one to the
     * other.
     */
    private String status;
    /**
     * is_evaluate_available is a String, not a boolean, so callers compare its text rather than
     * test it directly.
     */
    private String is_evaluate_available;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getActual_price() {
        return actual_price;
    }

    public String getTeam() {
        return team;
    }

    public List<String> getImage() {
        return image;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getStatus() {
        return status;
    }

    public String getIs_evaluate_available() {
        return is_evaluate_available;
    }
}
