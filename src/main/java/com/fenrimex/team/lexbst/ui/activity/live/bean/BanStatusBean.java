/*
 * Pairs an int status with the LiveAvatarBean it applies to, using plain getters and setters that
 * check neither value.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class BanStatusBean {
    private int status;
    private LiveAvatarBean user;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public LiveAvatarBean getUser() {
        return user;
    }

    public void setUser(LiveAvatarBean user) {
        this.user = user;
    }
}
