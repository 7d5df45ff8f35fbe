/*
 * Read-only holder of two parts: a data object describing one group with a nested user record, and
 * a separate share block. The three image fields are lists of strings, while ids and times are
 * strings. Every field has only a getter, so values are set from outside the class and object
 * fields stay null when absent.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.bean;

import java.util.List;

/**
 * A group's details and its share data.
 */
public class ColonyDetailBean {
    private DataBean data;
    /**
     * Read independently of data, so either may be null without the other.
     */
    private ShareDataBean share_data;

    public DataBean getData() {
        return data;
    }

    public ShareDataBean getShare_data() {
        return share_data;
    }

    public static class DataBean {
        private String id;
        private String info_id;
        private String mid;
        private String cid;
        private String c_name;
        private String group_name;
        private String group_owner_wechat;
        private String group_desc;
        /**
         * These three lists keep whatever order and length they arrive with, and none is checked
         * for empty.
         */
        private List<String> group_qrcode;
        private List<String> group_owner_qrcode;
        private List<String> group_thumb;
        /**
         * A string, not a parsed time, so any formatting is left to the caller.
         */
        private String publish_time;
        /**
         * The nested user record; like every object field here it stays null unless filled, so
         * callers check it before reading avatar or username.
         */
        private UserBean user;

        public String getId() {
            return id;
        }

        public String getInfo_id() {
            return info_id;
        }

        public String getMid() {
            return mid;
        }

        public String getCid() {
            return cid;
        }

        public String getC_name() {
            return c_name;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getGroup_owner_wechat() {
            return group_owner_wechat;
        }

        public String getGroup_desc() {
            return group_desc;
        }

        public List<String> getGroup_qrcode() {
            return group_qrcode;
        }

        public List<String> getGroup_owner_qrcode() {
            return group_owner_qrcode;
        }

        public List<String> getGroup_thumb() {
            return group_thumb;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private String id;
            private String avatar;
            private String username;

            public String getId() {
                return id;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getUsername() {
                return username;
            }
        }
    }

    /**
     * Unlike ColonyListShare.ShareDataBean, this block also carries is_share.
     */
    public static class ShareDataBean {
        private String share_title;
        private String share_desc;
        private String share_link;
        private String share_cover;
        /**
         * A string flag rather than a boolean, so comparisons have to be made on its text.
         */
        private String is_share;

        public String getShare_title() {
            return share_title;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public String getShare_link() {
            return share_link;
        }

        public String getShare_cover() {
            return share_cover;
        }

        public String getIs_share() {
            return is_share;
        }
    }
}
