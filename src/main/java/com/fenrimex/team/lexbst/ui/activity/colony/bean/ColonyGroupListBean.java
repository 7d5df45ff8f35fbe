/*
 * Wraps the group list carried as the info payload of a group list response.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.bean;

import java.util.List;

/**
 * 群列表
 */
public class ColonyGroupListBean {

    private List<ColonyGroupBean> list;

    public List<ColonyGroupBean> getList() {
        return list;
    }

    public void setList(List<ColonyGroupBean> list) {
        this.list = list;
    }
}
