/*
 * Holds a reply's code and message plus an info object listing group entries. Each entry has ids,
 * a list of thumbnail strings, a name, two time strings and a status string, all behind getters
 * only.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.bean;

import java.util.List;

/**
 * The user's own groups.
 */
public class MyGroupList {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String info_id;
            /**
             * A list per entry, so a caller wanting one picture picks an index and must handle
             * null or empty.
             */
            private List<String> group_thumb;
            private String group_name;
            /**
             * Both time fields and status stay strings as received; nothing here compares or
             * converts them.
             */
            private String expire_time;
            private String top_time;
            private String status;

            public String getId() {
                return id;
            }

            public String getInfo_id() {
                return info_id;
            }

            public List<String> getGroup_thumb() {
                return group_thumb;
            }

            public String getGroup_name() {
                return group_name;
            }

            public String getExpire_time() {
                return expire_time;
            }

            public String getTop_time() {
                return top_time;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
