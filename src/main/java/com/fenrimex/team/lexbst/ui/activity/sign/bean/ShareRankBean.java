/*
 * Holds one rank row. Every field except open has only a getter. open is the one value that code
 * can change on a row, and it starts false.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.bean;

import java.util.List;

public class ShareRankBean {
    /**
     * This is an int here but a string in ShareRankMineBean.
     */
    private int rank_sort;
    private String avatar;
    private String username;
    private String area_name;
    private String amount;
    private String commission;
    /**
     * type is a list of strings, not a single value.
     */
    private List<String> type;
    private String other_amount;
    private boolean open;

    public int getRank_sort() {
        return rank_sort;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getAmount() {
        return amount;
    }

    public String getCommission() {
        return commission;
    }

    public List<String> getType() {
        return type;
    }

    public String getOther_amount() {
        return other_amount;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
