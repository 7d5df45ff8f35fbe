package com.fenrimex.team.lexbst.ui.activity.job.bean;

/**
 * A kind of job post (recruiting or job seeking) on the release screen.
 */
public class ChoiceJobTypeBean {
    private String cate_id;
    private String name;

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
