/*
 * Wraps one type string, set in the constructor and read through getType.
 */
package com.fenrimex.team.lexbst.ui.event;

public class TaskBean {
    private String type;

    public TaskBean(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
