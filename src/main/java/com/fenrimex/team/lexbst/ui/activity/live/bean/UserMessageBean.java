package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * A line shown over the room when a user enters, sends a gift or buys.
 */
public class UserMessageBean {
    private String content;
    private String gif;
    private String rankLevel;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public String getRankLevel() {
        return rankLevel;
    }

    public void setRankLevel(String rankLevel) {
        this.rankLevel = rankLevel;
    }
}
