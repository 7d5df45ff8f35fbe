/*
 * Holds a list of JobBean entries, which is read and replaced as a whole through its getter and
 * setter.
 */
package com.fenrimex.team.lexbst.ui.activity.job.bean;

import java.util.List;

public class CollectDataBean {

    private List<JobBean> list;

    public List<JobBean> getList() {
        return list;
    }

    public void setList(List<JobBean> list) {
        this.list = list;
    }
}
