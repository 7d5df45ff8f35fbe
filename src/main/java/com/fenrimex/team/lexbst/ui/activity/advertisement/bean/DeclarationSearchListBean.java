/*
 * Wraps a list of DeclarationSearchBean entries, null until setList runs; the getter hands back
 * that same list.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class DeclarationSearchListBean {
    private List<DeclarationSearchBean> list;

    public List<DeclarationSearchBean> getList() {
        return list;
    }

    public void setList(List<DeclarationSearchBean> list) {
        this.list = list;
    }
}
