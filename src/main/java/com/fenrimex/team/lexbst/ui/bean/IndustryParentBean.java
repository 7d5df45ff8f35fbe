/*
 * A parent id with its son list of IndustryInBean children; son is null when absent.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose : 一级行业及其子行业
 */
public class IndustryParentBean {

    private String id;
    private List<IndustryInBean> son;

    public String getId() { return id; }

    public List<IndustryInBean> getSon() { return son; }
}
