/*
 * Holds three counters for an anchor: fans, praises and follows.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class LiveAnchorHistoryStaticBean {
    /**
     * All three counters are Strings, not numbers, so they are shown as received and must be
     * parsed before any arithmetic or comparison.
     */
    private String fans_num;
    private String praise_num;
    private String follows;

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getFollows() {
        return follows;
    }

    public void setFollows(String follows) {
        this.follows = follows;
    }
}
