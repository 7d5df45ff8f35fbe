/*
 * Holds the list of nearby jobs as JobBean rows, read through one getter.
 */
package com.fenrimex.team.lexbst.ui.activity.job.bean;

import java.util.List;

/**
 * Jobs near the user.
 */
public class NearFreeJobBean {
    private List<JobBean> job;

    public List<JobBean> getJob() {
        return job;
    }
}
