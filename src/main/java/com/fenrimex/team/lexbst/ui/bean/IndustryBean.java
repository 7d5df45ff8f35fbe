/*
 * A response of code, message and an InfoBean whose list holds ListBean entries of id, name and
 * icon.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose : 行业列表
 */
public class IndustryBean {

    private int code;
    private String message;
    /**
     * Reaching an entry goes through getInfo().getList(), and both info and list can be null, so
     * each level needs a check.
     */
    private InfoBean info;

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public InfoBean getInfo() { return info; }

    public static class InfoBean {

        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean {

            private String id;
            private String name;
            private String icon;

            public String getId() { return id; }

            public String getName() { return name; }

            public String getIcon() { return icon; }
        }
    }
}
