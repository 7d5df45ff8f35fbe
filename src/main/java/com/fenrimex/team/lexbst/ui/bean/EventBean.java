/*
 * Carries one int code fixed at construction; with no setter, the code never changes.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : EventBus 事件: code
 */
public class EventBean {

    private int code;

    public EventBean(int code) {
        this.code = code;
    }

    public int getCode() { return code; }
}
