/*
 * Groups one LiveAnchorHistoryStaticBean summary with a list of LiveAnchorHistoryBean entries.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

public class LiveAnchorCoreBean {
    private LiveAnchorHistoryStaticBean static_data;
    private List<LiveAnchorHistoryBean> history;

    public LiveAnchorHistoryStaticBean getStatic_data() {
        return static_data;
    }

    public void setStatic_data(LiveAnchorHistoryStaticBean static_data) {
        this.static_data = static_data;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this bean; it
     * is null until set.
     */
    public List<LiveAnchorHistoryBean> getHistory() {
        return history;
    }

    public void setHistory(List<LiveAnchorHistoryBean> history) {
        this.history = history;
    }
}
