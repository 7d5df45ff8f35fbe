/*
 * Read-only holder for one promoted post: its ids, title, description, images or a video with its
 * cover, the poster's name and avatar, a pass value and several time fields. Every value is kept
 * as a string except the image list.
 */
package com.fenrimex.team.lexbst.ui.activity.extension.bean;

import java.util.List;

/**
 * Every field starts as null, and the class has no method that sets one.
 */
public class AdExtensionBean {
    private String id;
    private String mid;
    private String is_job;
    /**
     * Time values stay raw strings; nothing here parses them or checks their format.
     */
    private String expire_time;
    private String video_cover;
    /**
     * May be null when absent; the getter returns the held list itself, not a copy.
     */
    private List<String> images;
    private String description;
    private String video;
    private String title;
    private String avatar;
    private String username;
    private String publish_time;
    private String pass;
    private String left_time;
    private String transmit_time;

    public String getId() {
        return id;
    }

    public String getMid() {
        return mid;
    }

    public String getIs_job() {
        return is_job;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public List<String> getImages() {
        return images;
    }

    public String getDescription() {
        return description;
    }

    public String getVideo() {
        return video;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getPass() {
        return pass;
    }

    public String getLeft_time() {
        return left_time;
    }

    public String getTransmit_time() {
        return transmit_time;
    }
}
