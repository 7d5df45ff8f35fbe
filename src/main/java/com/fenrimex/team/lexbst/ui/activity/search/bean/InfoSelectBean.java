package com.fenrimex.team.lexbst.ui.activity.search.bean;

/**
 * A sort order offered by the info search (name shown, type sent).
 */
public class InfoSelectBean {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public InfoSelectBean(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
