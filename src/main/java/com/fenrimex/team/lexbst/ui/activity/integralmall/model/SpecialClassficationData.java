/*
 * Holds the specialty categories reply: a status code, a message and a list of id and name pairs,
 * read only through getters.
 */
package com.fenrimex.team.lexbst.ui.activity.integralmall.model;

import java.util.List;

/**
 * The specialty categories.
 */
public class SpecialClassficationData {

    /**
     * code is an int, so a reply without it reads as 0.
     */
    private int code;
    private String message;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
