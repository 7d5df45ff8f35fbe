/*
 * Wraps a list of IndustryInBean entries, which is null when absent.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose : 行业列表
 */
public class IndustryOutBean {

    private List<IndustryInBean> list;

    public List<IndustryInBean> getList() { return list; }
}
