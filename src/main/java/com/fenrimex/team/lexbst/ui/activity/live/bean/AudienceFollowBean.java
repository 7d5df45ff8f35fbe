/*
 * Data holder that pairs a follower count, a history string and a follow status with a
 * RankDataBean; it has no logic, so unset fields read back as null, or 0 for number.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class AudienceFollowBean {
    /**
     * Unlike the String fields, number is a primitive int and can never be null.
     */
    private int number;
    private String history;
    private String follow_status;
    private RankDataBean rank_data;

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public RankDataBean getRank_data() {
        return rank_data;
    }

    public void setRank_data(RankDataBean rank_data) {
        this.rank_data = rank_data;
    }

    public String getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
