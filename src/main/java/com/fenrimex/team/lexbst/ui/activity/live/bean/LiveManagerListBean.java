package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * One member who can be made (status 1) or is not (status 0) a manager of the room.
 */
public class LiveManagerListBean {
    private String id;
    private String username;
    private String avatar;
    private int status;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
