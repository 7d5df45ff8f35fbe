package com.fenrimex.team.lexbst.ui.bean;

/**
 * The reply to following a video's author.
 */
public class VideoFollowBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
