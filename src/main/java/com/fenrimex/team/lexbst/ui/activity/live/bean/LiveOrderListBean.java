/*
 * Wraps a list of LiveOrderBean entries, returned as stored and null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

public class LiveOrderListBean {
    private List<LiveOrderBean> list;

    public List<LiveOrderBean> getList() {
        return list;
    }

    public void setList(List<LiveOrderBean> list) {
        this.list = list;
    }
}
