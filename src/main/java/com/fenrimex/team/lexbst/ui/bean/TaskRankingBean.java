package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * The task ranking and the user's own place in it.
 */
public class TaskRankingBean {
    private List<TaskRankingSelfBean> list;
    private TaskRankingSelfBean self;

    public List<TaskRankingSelfBean> getList() {
        return list;
    }

    public TaskRankingSelfBean getSelf() {
        return self;
    }
}
