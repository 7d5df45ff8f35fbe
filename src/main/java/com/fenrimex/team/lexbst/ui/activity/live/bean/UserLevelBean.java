/*
 * Wraps a single RankDataBean, returned as stored and null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class UserLevelBean {
    private RankDataBean rank_data;

    public RankDataBean getRank_data() {
        return rank_data;
    }

    public void setRank_data(RankDataBean rank_data) {
        this.rank_data = rank_data;
    }
}
