/*
 * Models a page of notices as a list of items, each with string fields and an optional nested ride
 * reference. Gson fills the fields from matching JSON keys, and after that only status and
 * is_praise can be changed.
 */
package com.fenrimex.team.lexbst.ui.upload;

import java.util.List;

/**
 * One page of the user's comment notices, as the reply's info holds it (read by Gson).
 */
public class CommentReadUpload {
    /**
     * Null when the reply has no list key, so check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Every value, ids and flags included, is a String, so comparisons on them are string
     * comparisons.
     */
    public static class ListBean {
        private String id;
        private String mid;
        private String info_id;
        private String shop_id;
        private String video_id;
        private String username;
        private String avatar;
        private String content;
        private String create_time;
        private String type;
        private String status;
        private String show_status;
        private String jump_type;
        private String is_praise;
        /**
         * Null for a notice whose reply has no lift object.
         */
        private LiftBean lift;

        public String getId() {
            return id;
        }

        public String getMid() {
            return mid;
        }

        public String getInfo_id() {
            return info_id;
        }

        public String getShop_id() {
            return shop_id;
        }

        public String getVideo_id() {
            return video_id;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Together with setIs_praise, the only mutator, so an item already in the list can be
         * updated in place.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getShow_status() {
            return show_status;
        }

        public String getJump_type() {
            return jump_type;
        }

        public String getIs_praise() {
            return is_praise;
        }

        public void setIs_praise(String is_praise) {
            this.is_praise = is_praise;
        }

        public LiftBean getLift() {
            return lift;
        }
    }

    /**
     * The ride request a notice points to.
     */
    public static class LiftBean {
        /**
         * Only the id is read; Gson ignores the lift object's other keys.
         */
        private String id;

        public String getId() {
            return id;
        }
    }
}
