/*
 * Serializable, so an instance can be put into a Bundle or Intent extra along with the objects
 * that hold it.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.io.Serializable;

/**
 * A user's level: the level number, its name and the points.
 */
public class UserLevelBean implements Serializable {
    /**
     * The level is a number held as text, so parse it before comparing two levels.
     */
    private String level;
    private String name;
    private String point;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
