package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

/**
 * A page of the live list.
 */
public class LiveListBean {
    private List<LiveBean> list;

    public List<LiveBean> getList() {
        return list;
    }
}
