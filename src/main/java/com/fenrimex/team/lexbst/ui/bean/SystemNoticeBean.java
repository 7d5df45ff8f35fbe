/*
 * Holds a list of notices, each a set of text fields such as content and create_time, with status
 * the only field that code can change after the object is built.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * A system notice; status "0" is unread.
 */
public class SystemNoticeBean {
    /**
     * No setter or constructor fills info, so it stays null unless filled reflectively; callers
     * must check it before iterating.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String type;
        private String content;
        private String create_time;
        private String status;
        private String ext_id;
        private String is_job;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getStatus() {
            return status;
        }

        /**
         * status is the only mutable field of a notice, and a change made here updates only this
         * object.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getExt_id() {
            return ext_id;
        }

        public String getIs_job() {
            return is_job;
        }
    }
}
