/*
 * A viewer head with id, name, avatar and vip strings. It implements Serializable, so it can be
 * put in an Intent or Bundle extra.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.io.Serializable;

/**
 * A viewer's head in the room's audience row.
 */
public class LiveAvatarBean implements Serializable {
    private String id;
    private String username;
    private String avatar;
    private String vip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * username has no setter, unlike id, avatar and vip, so it cannot be changed through this
     * class.
     */
    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
