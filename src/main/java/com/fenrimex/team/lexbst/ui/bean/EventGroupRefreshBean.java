/*
 * An event object carrying one int type, which is fixed at construction because no setter exists.
 */
package com.fenrimex.team.lexbst.ui.bean;

public class EventGroupRefreshBean {

    public EventGroupRefreshBean(int type) {
        this.type = type;
    }

    private int type;

}
