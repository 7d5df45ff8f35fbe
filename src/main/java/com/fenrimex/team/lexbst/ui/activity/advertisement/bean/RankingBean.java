/*
 * A ranking list of RankingListBean rows plus one personal row of the same type, held apart from
 * the list.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class RankingBean {
    private List<RankingListBean> list;
    private RankingListBean personal;

    public List<RankingListBean> getList() {
        return list;
    }

    public RankingListBean getPersonal() {
        return personal;
    }
}
