/*
 * Pairs an int left count, 0 when unset, with a RankDataBean, null when unset; neither value is
 * validated.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class LiveSendGiftBean {
    private int left;
    private RankDataBean rank_data;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public RankDataBean getRank_data() {
        return rank_data;
    }

    public void setRank_data(RankDataBean rank_data) {
        this.rank_data = rank_data;
    }
}
