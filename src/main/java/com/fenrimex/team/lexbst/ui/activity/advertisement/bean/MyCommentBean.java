/*
 * One comment entry: an avatar and username, its create_time, an image list, video_cover and
 * content, a customer_service_name, and three evaluate_ fields.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class MyCommentBean {
    private String avatar;
    private String username;
    private String create_time;
    private List<String> image;
    private String video_cover;
    private String content;
    private String customer_service_name;
    /**
     * The three evaluate_ fields are strings, unlike the int averages in TeamMembersBean, so
     * numeric use needs parsing and a null check first.
     */
    private String evaluate_service;
    private String evaluate_speciality;
    private String evaluate_speed;

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getCreate_time() {
        return create_time;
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

    public String getCustomer_service_name() {
        return customer_service_name;
    }

    public String getEvaluate_service() {
        return evaluate_service;
    }

    public String getEvaluate_speciality() {
        return evaluate_speciality;
    }

    public String getEvaluate_speed() {
        return evaluate_speed;
    }
}
