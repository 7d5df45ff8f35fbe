/*
 * Mutable wrapper around a list of tribe items; the list stays null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.bean;

import java.util.List;

public class TribeDataBean {
    private List<TribeItem> data;

    public List<TribeItem> getData() {
        return data;
    }

    public void setData(List<TribeItem> data) {
        this.data = data;
    }
}
