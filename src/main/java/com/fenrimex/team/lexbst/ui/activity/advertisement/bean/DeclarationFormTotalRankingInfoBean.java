/*
 * Wraps a list of DeclarationFormTotalRankingBean entries; getList returns the stored list itself,
 * or null if setList was never called.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class DeclarationFormTotalRankingInfoBean {
    private List<DeclarationFormTotalRankingBean> list;

    public List<DeclarationFormTotalRankingBean> getList() {
        return list;
    }

    public void setList(List<DeclarationFormTotalRankingBean> list) {
        this.list = list;
    }
}
