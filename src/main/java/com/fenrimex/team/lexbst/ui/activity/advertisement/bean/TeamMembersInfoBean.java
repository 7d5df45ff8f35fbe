/*
 * Holds the customer_list of TeamMembersBean entries with introduction and service strings; each
 * entry's select flag lives on the entry itself.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class TeamMembersInfoBean {
    private List<TeamMembersBean> customer_list;
    private String introduction;
    private String service;

    public List<TeamMembersBean> getCustomer_list() {
        return customer_list;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getService() {
        return service;
    }
}
