/*
 * Wraps a list of DeclarationFormDailyRankingBean rows with start_time and end_time strings; the
 * list getter returns the stored reference, so callers share the same list.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class DeclarationFormDailyRankingInfoBean {
    private List<DeclarationFormDailyRankingBean> list;
    private String start_time;
    private String end_time;

    public List<DeclarationFormDailyRankingBean> getList() {
        return list;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
