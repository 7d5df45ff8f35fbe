/*
 * Wraps one list of LiveForbiddenItem entries; the getter hands back the stored list itself, which
 * is null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

public class LiveForbiddenBean {
    private List<LiveForbiddenItem> list;

    public List<LiveForbiddenItem> getList() {
        return list;
    }

    public void setList(List<LiveForbiddenItem> list) {
        this.list = list;
    }
}
