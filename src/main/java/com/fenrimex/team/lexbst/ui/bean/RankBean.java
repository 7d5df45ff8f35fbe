/*
 * Holds a vote ranking: a code, a message, an is_show_gift flag, and an InfoBean that pairs the
 * current user's own entry with the ranked list. Both use the same ListsBean type, so one row
 * layout can render either.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * The vote ranking.
 */
public class RankBean {
    private int code;
    private String message;
    /**
     * A string flag rather than a boolean, so any check compares text.
     */
    private String is_show_gift;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getIs_show_gift() {
        return is_show_gift;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * The user's own row, stored apart from lists, so it can be shown even when the user is
         * not in that list.
         */
        private ListsBean personal;
        private List<ListsBean> lists;

        public ListsBean getPersonal() {
            return personal;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {
            private String id;
            private String name;
            private String avatar;
            /**
             * order is an int and reads 0 when unset, while vote_num is text.
             */
            private int order;
            private String vote_num;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getOrder() {
                return order;
            }

            public String getVote_num() {
                return vote_num;
            }
        }
    }
}
