/*
 * Mutable holder pairing a post's data bean with its share bean through plain getters and setters;
 * both fields stay null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.bean;

public class PostInfoBean {


    private PostInfoDataBean data;
    private PostInfoShareBean share_data;

    public PostInfoDataBean getData() {
        return data;
    }

    public void setData(PostInfoDataBean data) {
        this.data = data;
    }

    public PostInfoShareBean getShare_data() {
        return share_data;
    }

    public void setShare_data(PostInfoShareBean share_data) {
        this.share_data = share_data;
    }
}
