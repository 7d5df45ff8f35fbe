/*
 * Holds a reply's numeric code, its message text and an info object whose one field is a list of
 * boxed integers, read through getters only.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.bean;

import java.util.List;

/**
 * The prices of putting a group on top.
 */
public class InfoTop {
    private int code;
    private String message;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<Integer> price;

        public List<Integer> getPrice() {
            return price;
        }
    }
}
