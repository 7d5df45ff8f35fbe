/*
 * Holds a post's id, title and description. It is Serializable, so it can be passed in an Intent
 * extra or a Bundle.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.io.Serializable;

/**
 * A job post of a shop.
 */
public class ZhaoPinData implements Serializable {
    private String id;
    private String title;
    private String description;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
