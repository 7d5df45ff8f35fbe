/*
 * One cost option with id, times and amount as strings, plus a selected flag.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class CostBean {
    private String id;
    /**
     * selected is the only mutable field, and a list toggles it to mark the chosen option.
     */
    private boolean selected;
    private String times;
    private String amount;

    public String getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTimes() {
        return times;
    }

    public String getAmount() {
        return amount;
    }
}
