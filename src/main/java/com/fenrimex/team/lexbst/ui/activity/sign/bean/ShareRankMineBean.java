/*
 * Holds the user's own rank: rank_sort, avatar and amount, all as strings, the rank included.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.bean;

public class ShareRankMineBean {
    private String rank_sort;
    private String avatar;
    private String amount;

    public String getRank_sort() {
        return rank_sort;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAmount() {
        return amount;
    }
}
