package com.fenrimex.team.lexbst.ui.activity.activities.model;

/**
 * One category of local activities; hasClick marks the chosen one in the category bar.
 */
public class CateBean {

    private String id;
    private String name;
    private boolean hasClick;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isHasClick() {
        return hasClick;
    }

    public void setHasClick(boolean hasClick) {
        this.hasClick = hasClick;
    }
}
