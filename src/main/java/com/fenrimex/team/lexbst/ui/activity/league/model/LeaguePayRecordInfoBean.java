/*
 * Wraps a list of league pay records in the field lists, with a getter and setter; null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.league.model;

import java.util.List;

public class LeaguePayRecordInfoBean {

    private List<LeaguePayRecordBean> lists;

    public List<LeaguePayRecordBean> getLists() {
        return lists;
    }

    public void setLists(List<LeaguePayRecordBean> lists) {
        this.lists = lists;
    }

}
