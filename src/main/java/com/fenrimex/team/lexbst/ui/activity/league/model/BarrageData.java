package com.fenrimex.team.lexbst.ui.activity.league.model;

/**
 * One line of the home page barrage: a buyer's avatar and what they did.
 */
public class BarrageData {
    private String userHead;
    private String content;

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
