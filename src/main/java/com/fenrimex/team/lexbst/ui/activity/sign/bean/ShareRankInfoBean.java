/*
 * Pairs the ranking rows, of the item type that ShareRankAdapter binds, with a separate
 * ShareRankMineBean; both are null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.bean;

import java.util.List;

public class ShareRankInfoBean {

    private List<ShareRankBean> list;
    private ShareRankMineBean mine;

    public ShareRankMineBean getMine() {
        return mine;
    }

    public void setMine(ShareRankMineBean mine) {
        this.mine = mine;
    }

    public List<ShareRankBean> getList() {
        return list;
    }

    public void setList(List<ShareRankBean> list) {
        this.list = list;
    }
}
