/*
 * Wraps the prize list of LotteryRecordItemBean entries; getPrize returns that list as stored,
 * which is null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

public class LotteryRecordListBean {
    private List<LotteryRecordItemBean> prize;

    public List<LotteryRecordItemBean> getPrize() {
        return prize;
    }

    public void setPrize(List<LotteryRecordItemBean> prize) {
        this.prize = prize;
    }
}
