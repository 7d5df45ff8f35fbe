/*
 * Wraps a single JobInfoDetailBean under the field data, with plain get and set access.
 */
package com.fenrimex.team.lexbst.ui.activity.job.bean;

public class JobInfoBean {

    private JobInfoDetailBean data;

    public JobInfoDetailBean getData() {
        return data;
    }

    public void setData(JobInfoDetailBean data) {
        this.data = data;
    }
}
