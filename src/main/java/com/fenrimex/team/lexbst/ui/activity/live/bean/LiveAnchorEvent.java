package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * Event carrying an int type; with no getter, only the event's class can tell receivers apart.
 */
public class LiveAnchorEvent {
    private int type;

    public LiveAnchorEvent(int type) {
        this.type = type;
    }
}
