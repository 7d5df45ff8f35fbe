package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * The reply to banning or unbanning a viewer's chat; status 0 = unbanned.
 */
public class LiveBanBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
