/*
 * Pairs a list of DeliveryAreaTeamBean companies with a default price list of CostBean, the same
 * element type each company carries in its own price list; both lists stay null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class DeliveryAreaListBean {
    private List<DeliveryAreaTeamBean> company_list;
    private List<CostBean> default_price_list;

    public List<DeliveryAreaTeamBean> getCompany_list() {
        return company_list;
    }

    public void setCompany_list(List<DeliveryAreaTeamBean> company_list) {
        this.company_list = company_list;
    }

    public List<CostBean> getDefault_price_list() {
        return default_price_list;
    }

    public void setDefault_price_list(List<CostBean> default_price_list) {
        this.default_price_list = default_price_list;
    }
}
