/*
 * Holds the strings for one live room (id, url, appoint time, room notice, pull stream url, stream
 * quality, and a PC RTMP domain and key) plus a LiveAvatarBean list, and implements Serializable
 * so it can pass through Java serialization.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.io.Serializable;
import java.util.List;

/**
 * With no explicit serialVersionUID, Java derives one from the class shape, so adding or removing
 * fields makes copies serialized earlier unreadable.
 */
public class LiveStartBean implements Serializable {
    private String id;
    private String url;
    private String appoint_time;
    private String room_notice;
    private String pull_stream_url;
    private String stream_quality;
    private String pc_rtmp_domain;
    private String pc_rtmp_key;
    /**
     * Serializing this bean also serializes every element of users, so each LiveAvatarBean must
     * itself be Serializable or writing fails with NotSerializableException.
     */
    private List<LiveAvatarBean> users;

    public String getPc_rtmp_domain() {
        return pc_rtmp_domain;
    }

    public void setPc_rtmp_domain(String pc_rtmp_domain) {
        this.pc_rtmp_domain = pc_rtmp_domain;
    }

    public String getPc_rtmp_key() {
        return pc_rtmp_key;
    }

    public void setPc_rtmp_key(String pc_rtmp_key) {
        this.pc_rtmp_key = pc_rtmp_key;
    }

    public List<LiveAvatarBean> getUsers() {
        return users;
    }

    public void setUsers(List<LiveAvatarBean> users) {
        this.users = users;
    }

    public String getStream_quality() {
        return stream_quality;
    }

    public void setStream_quality(String stream_quality) {
        this.stream_quality = stream_quality;
    }

    public String getPull_stream_url() {
        return pull_stream_url;
    }

    public void setPull_stream_url(String pull_stream_url) {
        this.pull_stream_url = pull_stream_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppoint_time() {
        return appoint_time;
    }

    public void setAppoint_time(String appoint_time) {
        this.appoint_time = appoint_time;
    }

    public String getRoom_notice() {
        return room_notice;
    }

    public void setRoom_notice(String room_notice) {
        this.room_notice = room_notice;
    }
}
