/*
 * Holds two lists of SnapActiveBean, rush and complete, each stored and returned by reference.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

public class SnapActiveDataBean {
    /**
     * Both lists share one element type, and nothing moves items between them or stops one bean
     * from appearing in both.
     */
    private List<SnapActiveBean> rush;
    private List<SnapActiveBean> complete;

    public List<SnapActiveBean> getRush() {
        return rush;
    }

    public void setRush(List<SnapActiveBean> rush) {
        this.rush = rush;
    }

    public List<SnapActiveBean> getComplete() {
        return complete;
    }

    public void setComplete(List<SnapActiveBean> complete) {
        this.complete = complete;
    }
}
