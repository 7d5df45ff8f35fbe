package com.fenrimex.team.lexbst.ui.activity.job.bean;

import java.util.List;

/**
 * The job home's lists: jobs and the recommended categories.
 */
public class HotDataBean {
    private List<JobBean> job;
    private List<RecommendJobBean> position;

    public List<JobBean> getJob() {
        return job;
    }

    public List<RecommendJobBean> getPosition() {
        return position;
    }
}
