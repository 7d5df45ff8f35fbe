/*
 * A flat, read-only record of one album entry: ids, texts, media and watermark settings, with
 * getters only. The media fields are a cover, two video urls and an image list, and any of them
 * may be null when unset.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.model;

import java.util.List;

/**
 * An album entry as the edit screens and the share sheet read it.
 */
public class AlbumDetailBean {
    private String id;
    private String mid;
    private String pid;
    private String title;
    private String content;
    private String remark;
    private String link;
    /**
     * Kept as text like every other field here; nothing in the class checks or trims it.
     */
    private String commands;
    private String cover;
    private String video;
    private String h5_video;
    private String file_type;
    /**
     * May be null rather than empty, so guard before indexing.
     */
    private List<String> images;
    private String tag_id;
    /**
     * The watermark settings are three strings, none a boolean or number, so callers interpret
     * them by comparing text.
     */
    private String water;
    private String water_mark_type;
    private String water_mark_content;

    public String getId() {
        return id;
    }

    public String getMid() {
        return mid;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }

    public String getLink() {
        return link;
    }

    public String getCommands() {
        return commands;
    }

    public String getCover() {
        return cover;
    }

    public String getVideo() {
        return video;
    }

    public String getH5_video() {
        return h5_video;
    }

    public String getFile_type() {
        return file_type;
    }

    public List<String> getImages() {
        return images;
    }

    public String getTag_id() {
        return tag_id;
    }

    public String getWater() {
        return water;
    }

    public String getWater_mark_type() {
        return water_mark_type;
    }

    public String getWater_mark_content() {
        return water_mark_content;
    }
}
