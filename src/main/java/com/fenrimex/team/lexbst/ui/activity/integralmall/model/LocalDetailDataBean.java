/*
 * Groups the four parts of an activity detail reply, each as a nested type: the main record, the
 * joiner list, recommended activities and share data. Every nested type is Serializable too,
 * because serializing the outer bean walks into info, taskList, recommend and share.
 * LocalActivityBean objects held in recommend must also be Serializable for that to succeed.
 * Nearly all fields are read-only strings; only is_follow and each joiner's first flag have
 * setters.
 */
package com.fenrimex.team.lexbst.ui.activity.integralmall.model;

import com.fenrimex.team.lexbst.ui.activity.activities.model.LocalActivityBean;
import java.io.Serializable;
import java.util.List;

/**
 * A local activity's detail: the activity, who joined it, the latest activities and its share. Serializable, as the edit screen gets it in its intent.
 */
public class LocalDetailDataBean implements Serializable {

    /**
     * Each of these four parts may be null when the reply lacks it. The getters return the held
     * objects, not copies, so callers share them with this bean.
     */
    private InfoBean info;
    private TaskListBean taskList;
    private List<LocalActivityBean> recommend;
    private ShareBean share;

    public InfoBean getInfo() {
        return info;
    }

    public TaskListBean getTaskList() {
        return taskList;
    }

    public List<LocalActivityBean> getRecommend() {
        return recommend;
    }

    public ShareBean getShare() {
        return share;
    }

    /**
     * start_time and end_time are unix seconds; fee_type 1 is AA, need_mobile 1 asks who joins for a phone number.
     */
    public static class InfoBean implements Serializable {
        private String id;
        private String info_id;
        private String mid;
        private String nickname;
        private String title;
        private String description;
        private String cate_id;
        private String cate_name;
        private String address;
        /**
         * Coordinates stay strings and must be parsed, for example with Double.parseDouble, before
         * use; an empty or null value throws there.
         */
        private String lat;
        private String lng;
        private String area_code;
        private String mobile;
        /**
         * Unix seconds as a string. APIs that take milliseconds need the parsed value times 1000,
         * so "60" becomes 60000 ms. Parsing an empty string throws NumberFormatException.
         */
        private String start_time;
        private String end_time;
        /**
         * Kept as the raw reply string; nothing here checks that it is a number or applies
         * fee_type to it.
         */
        private String fee;
        private String fee_type;
        private String need_mobile;
        /**
         * Counts such as this, task_num, views and left are strings and need parsing before any
         * arithmetic.
         */
        private String participants_number;
        private String task_num;
        private String views;
        private String left;
        private String is_join;
        private String open_commission;
        private String share_left_number;
        private String share_commission_desc;
        private String peer_exposure_fee;
        private String share_prov_code;
        private String share_prov_name;
        private String share_city_code;
        private String share_city_name;
        private String share_area_code;
        private String share_area_name;
        private String is_follow;
        /**
         * Both lists may be null when absent, so readers must handle null as well as empty.
         */
        private List<String> images;
        private List<String> join_avatar;

        public String getId() {
            return id;
        }

        public String getInfo_id() {
            return info_id;
        }

        public String getMid() {
            return mid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCate_id() {
            return cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getAddress() {
            return address;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getArea_code() {
            return area_code;
        }

        public String getMobile() {
            return mobile;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getFee() {
            return fee;
        }

        public String getFee_type() {
            return fee_type;
        }

        public String getNeed_mobile() {
            return need_mobile;
        }

        public String getParticipants_number() {
            return participants_number;
        }

        public String getTask_num() {
            return task_num;
        }

        public String getViews() {
            return views;
        }

        public String getLeft() {
            return left;
        }

        public String getIs_join() {
            return is_join;
        }

        public String getOpen_commission() {
            return open_commission;
        }

        public String getShare_left_number() {
            return share_left_number;
        }

        public String getShare_commission_desc() {
            return share_commission_desc;
        }

        public String getPeer_exposure_fee() {
            return peer_exposure_fee;
        }

        public String getShare_prov_code() {
            return share_prov_code;
        }

        public String getShare_prov_name() {
            return share_prov_name;
        }

        public String getShare_city_code() {
            return share_city_code;
        }

        public String getShare_city_name() {
            return share_city_name;
        }

        public String getShare_area_code() {
            return share_area_code;
        }

        public String getShare_area_name() {
            return share_area_name;
        }

        public String getIs_follow() {
            return is_follow;
        }

        /**
         * Changes the follow state in the held bean itself, so every holder of the same object
         * sees the new value without a new reply.
         */
        public void setIs_follow(String is_follow) {
            this.is_follow = is_follow;
        }

        public List<String> getImages() {
            return images;
        }

        public List<String> getJoin_avatar() {
            return join_avatar;
        }
    }

    /**
     * Who joined.
     */
    public static class TaskListBean implements Serializable {
        /**
         * Null when the reply has no joiner data; otherwise the getter returns the held list.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One who joined and how many they bring; first marks the one listed first (the sender).
         */
        public static class DataBean implements Serializable {
            private String avatar;
            private String nickname;
            private String mobile;
            private String wx_account;
            private String take_number;
            /**
             * A boolean field, so it is false until something sets it. setFirst changes it on the
             * shared object.
             */
            private boolean first;

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public String getMobile() {
                return mobile;
            }

            public String getWx_account() {
                return wx_account;
            }

            public String getTake_number() {
                return take_number;
            }

            public boolean isFirst() {
                return first;
            }

            public void setFirst(boolean first) {
                this.first = first;
            }
        }
    }

    /**
     * Four share strings with getters only; a field missing from the reply reads as null.
     */
    public static class ShareBean implements Serializable {
        private String shareURL;
        private String shareTitle;
        private String shareDes;
        private String sharePic;

        public String getShareURL() {
            return shareURL;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareDes() {
            return shareDes;
        }

        public String getSharePic() {
            return sharePic;
        }
    }
}
