/*
 * Wraps the member list of LiveManagerListBean entries; getMember returns that same list, which is
 * null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

public class LiveManagerList {

    private List<LiveManagerListBean> member;

    public List<LiveManagerListBean> getMember() {
        return member;
    }

    public void setMember(List<LiveManagerListBean> member) {
        this.member = member;
    }
}
