/*
 * Holds the list of CommissionRecommendDataBean entries from a recommendation response; the list
 * stays null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.commission.bean;

import java.util.List;

public class CommissionRecommendBean {


    private List<CommissionRecommendDataBean> list;

    public List<CommissionRecommendDataBean> getList() {
        return list;
    }

    public void setList(List<CommissionRecommendDataBean> list) {
        this.list = list;
    }

}
