/*
 * Has the same shape as EventInfoBean: a single int code set once in the constructor.
 */
package com.fenrimex.team.lexbst.ui.bean;

public class EventToolsBean {

    public EventToolsBean(int code) {
        this.code = code;
    }

    private int code;
}
