/*
 * The poster's username, avatar and mobile as read-only strings; the class is Serializable so it
 * can travel inside InfoDetailData.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.io.Serializable;

/**
 * @Purpose : 信息发布者
 */
public class InfoDetailMemberBean implements Serializable {

    private String username;
    private String avatar;
    private String mobile;

    public String getUsername() { return username; }

    public String getAvatar() { return avatar; }

    public String getMobile() { return mobile; }
}
