/*
 * Holds the name, icons and alias_name text of one menu entry, each read through its own getter,
 * with no setters to change them.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * One entry of the marketing menu.
 */
public class MarketMenuBean {
    private String name;
    private String icons;
    private String alias_name;

    public String getName() {
        return name;
    }

    public String getIcons() {
        return icons;
    }

    public String getAlias_name() {
        return alias_name;
    }
}
