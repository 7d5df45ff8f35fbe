/*
 * Immutable event that pairs a member id string with an int status; the constructor fixes both.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

//取消或设置禁言
public class ForbiddenEvent {
    private String mid;
    private int status;

    public ForbiddenEvent(String mid, int status) {
        this.mid = mid;
        this.status = status;
    }

    public String getMid() {
        return mid;
    }

    public int getStatus() {
        return status;
    }
}
