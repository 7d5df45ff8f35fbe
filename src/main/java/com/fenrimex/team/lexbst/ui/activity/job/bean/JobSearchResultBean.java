package com.fenrimex.team.lexbst.ui.activity.job.bean;

import java.util.List;

/**
 * The jobs a search found.
 */
public class JobSearchResultBean {
    private List<JobBean> job;

    public List<JobBean> getJob() {
        return job;
    }
}
