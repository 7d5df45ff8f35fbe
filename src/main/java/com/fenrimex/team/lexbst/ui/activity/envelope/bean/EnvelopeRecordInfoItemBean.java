/*
 * Read-only entry in a record list: avatar, username, creation time and a cny value, all strings
 * ready for display.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.bean;

public class EnvelopeRecordInfoItemBean {
    private String avatar;
    private String username;
    private String create_time;
    private String cny;

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCny() {
        return cny;
    }
}
