/*
 * Holds a count and a RankDataBean.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class CommentBean {
    /**
     * The count is kept as a String, so callers must parse it before doing any arithmetic.
     */
    private String number;
    private RankDataBean rank_data;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public RankDataBean getRank_data() {
        return rank_data;
    }

    public void setRank_data(RankDataBean rank_data) {
        this.rank_data = rank_data;
    }
}
