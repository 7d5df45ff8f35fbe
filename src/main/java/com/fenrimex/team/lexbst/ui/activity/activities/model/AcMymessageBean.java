/*
 * Holds one page of messages parsed from a reply, where each ListBean is one message row with its
 * author, text, time and the activity it belongs to. The fields have getters only, except status,
 * which has a setter so a screen can change a row's status in place without reloading.
 */
package com.fenrimex.team.lexbst.ui.activity.activities.model;

import java.util.List;

/**
 * One page of the user's activity messages (comments and replies on their activities).
 */
public class AcMymessageBean {

    /**
     * Not initialised here, so the list is null until the reply fills it, and callers must check
     * before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String pid;
        private String info_id;
        private String avatar;
        private String username;
        private String content;
        private String create_time;
        /**
         * images is a single string, not a list.
         */
        private String images;
        private String title;
        private String description;
        private String status;

        public String getId() {
            return id;
        }

        public String getPid() {
            return pid;
        }

        public String getInfo_id() {
            return info_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getImages() {
            return images;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
