package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

/**
 * The winners of a lottery and the coins given in all.
 */
public class PrizeUserBean {
    private int total;
    private List<UseLevelInfoBean> lists;

    public int getTotal() {
        return total;
    }

    public List<UseLevelInfoBean> getLists() {
        return lists;
    }
}
