package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * One sort choice of the default-sort pop-up; check marks the choice in force.
 */
public class DefaultPopBean {
    private String id;
    private String name;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
