/*
 * Carries two independent lists of ChildCateItemBean, each with its own accessor pair; either may
 * be null until its setter runs, so check before iterating.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

public class ChildCateBean {

    private List<ChildCateItemBean> list;//有子类的
    private List<ChildCateItemBean> attribute;//无子类的

    public List<ChildCateItemBean> getList() { return list; }

    public void setList(List<ChildCateItemBean> list) { this.list = list; }

    public List<ChildCateItemBean> getAttribute() { return attribute; }

    public void setAttribute(List<ChildCateItemBean> attribute) { this.attribute = attribute; }
}
