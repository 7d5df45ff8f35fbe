package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * The viewer's rank in the room.
 */
public class RankDataBean {
    private String level;

    public String getLevel() {
        return level;
    }
}
