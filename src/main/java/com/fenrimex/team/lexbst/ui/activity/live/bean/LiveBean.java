/*
 * A list entry that can only be read; its ids, title, cover, status and counts are all strings, so
 * the status test and any use of the viewer or praise counts work on text.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * One live of the live list; status "1" = on air, else play-back.
 */
public class LiveBean {
    private String mid;
    private String cid;
    private String title;
    private String cover;
    private String status;
    private String viwers;
    private String praises;

    public String getMid() {
        return mid;
    }

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getStatus() {
        return status;
    }

    public String getViwers() {
        return viwers;
    }

    public String getPraises() {
        return praises;
    }
}
