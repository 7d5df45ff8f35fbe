package com.fenrimex.team.lexbst.ui.bean;

/**
 * A sort or choice entry of the popups: its shown name and the type sent.
 */
public class ReleaseModelBean {
    private String name;
    private String type;

    public ReleaseModelBean() {
    }

    public ReleaseModelBean(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
