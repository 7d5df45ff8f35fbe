/*
 * Holds one page of ad extension items, which Gson fills from the list request's info object.
 */
package com.fenrimex.team.lexbst.ui.activity.extension.bean;

import java.util.List;

public class AdExtensionListBean {
    private List<AdExtensionBean> list;

    public List<AdExtensionBean> getList() {
        return list;
    }

    public void setList(List<AdExtensionBean> list) {
        this.list = list;
    }
}
