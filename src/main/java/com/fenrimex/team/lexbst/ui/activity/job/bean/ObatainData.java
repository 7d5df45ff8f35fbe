/*
 * Holds one screening group's title and chosen values, and unlike most beans here it can be filled
 * through setters.
 */
package com.fenrimex.team.lexbst.ui.activity.job.bean;

import java.util.List;

/**
 * The values chosen in one screening group.
 */
public class ObatainData {
    private String title;
    private List<String> stringList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getStringList() {
        return stringList;
    }

    /**
     * Stores the given list itself, so later changes to that list show here.
     */
    public void setStringList(List<String> stringList) {
        this.stringList = stringList;
    }
}
