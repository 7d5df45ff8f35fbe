/*
 * Holds the text, style and tap listener of one bottom-menu row, which BottomMenuFragment reads
 * when it builds its rows. The style is COMMON unless it is set.
 */
package com.fenrimex.team.lexbst.widge.bottompopfragmentmenu;

/**
 * One row of a {@link BottomMenuFragment}: its text, its look and what a tap on it does.
 */
public class MenuItem {

    /**
     * STRESS turns the row's text red; COMMON keeps the default grey.
     */
    public enum MenuItemStyle {
        COMMON, STRESS
    }

    private String text;
    private MenuItemStyle style = MenuItemStyle.COMMON;
    /**
     * Null until set, which leaves the row without a tap action.
     */
    private MenuItemOnClickListener menuItemOnClickListener;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MenuItemStyle getStyle() {
        return style;
    }

    public void setStyle(MenuItemStyle style) {
        this.style = style;
    }

    public MenuItemOnClickListener getMenuItemOnClickListener() {
        return menuItemOnClickListener;
    }

    public void setMenuItemOnClickListener(MenuItemOnClickListener menuItemOnClickListener) {
        this.menuItemOnClickListener = menuItemOnClickListener;
    }
}
