package com.fenrimex.team.lexbst.ui.activity.job.bean;

import java.util.List;

/**
 * A screening group (salary, welfare, experience, education): its title, whether several values may be chosen, and its values.
 */
public class ScreenDataBean {
    private String title;
    private int multiple;
    private List<RecommendJobBean> value;

    public String getTitle() {
        return title;
    }

    public int getMultiple() {
        return multiple;
    }

    public List<RecommendJobBean> getValue() {
        return value;
    }
}
