/*
 * Describes one promoter with id, username, avatar and status text. Only status can change
 * afterwards, through setStatus.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * A promoter of the user's shop; status "2" means on.
 */
public class PromoterBean {
    private String id;
    private String username;
    private String avatar;
    /**
     * The only mutable field, so code can switch a promoter's state in place on the existing
     * object.
     */
    private String status;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
