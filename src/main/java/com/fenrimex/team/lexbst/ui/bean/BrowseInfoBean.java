/*
 * Wraps a list of BrowseInfoItemBean; getList returns null until setList runs, and setList stores
 * the caller's list itself.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * 浏览记录resultBean
 */
public class BrowseInfoBean {
    /**
     * 浏览记录列表
     */
    private List<BrowseInfoItemBean> list;

    public List<BrowseInfoItemBean> getList() {
        return list;
    }

    public void setList(List<BrowseInfoItemBean> list) {
        this.list = list;
    }
}
