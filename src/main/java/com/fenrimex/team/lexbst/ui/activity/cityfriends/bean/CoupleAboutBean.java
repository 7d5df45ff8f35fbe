/*
 * Maps a person page as an is_create string and a DataBean. The DataBean holds the profile
 * strings, an images list, a qa list of QuestionBean and an accusation_reason list of
 * AccusationReasonBean, plus four share_ strings.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.bean;

import java.util.List;

/**
 * A person page with its questions and answers and the reasons one may report it for.
 */
public class CoupleAboutBean {
    private String is_create;
    private DataBean data;

    public String getIs_create() {
        return is_create;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String mid;
        private String avatar;
        private String cp_username;
        private List<String> images;
        private String sex;
        private String status;
        /**
         * is_like is the only field with a setter, so the like state can be flipped in place after
         * loading.
         */
        private String is_like;
        private String age;
        private String city_name;
        /**
         * likes is a separate string that setIs_like does not touch, so changing is_like alone
         * leaves it as loaded.
         */
        private String likes;
        private String desc;
        private String intention;
        private List<QuestionBean> qa;
        private List<AccusationReasonBean> accusation_reason;
        /**
         * The share fields sit directly inside DataBean here, rather than in a nested share class
         * as in CarUserDetailBean and CityFriendsShareBean.
         */
        private String share_url;
        private String share_title;
        private String share_desc;
        private String share_img;

        public String getMid() {
            return mid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCp_username() {
            return cp_username;
        }

        public List<String> getImages() {
            return images;
        }

        public String getSex() {
            return sex;
        }

        public String getStatus() {
            return status;
        }

        public String getIs_like() {
            return is_like;
        }

        public void setIs_like(String is_like) {
            this.is_like = is_like;
        }

        public String getAge() {
            return age;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getLikes() {
            return likes;
        }

        public String getDesc() {
            return desc;
        }

        public String getIntention() {
            return intention;
        }

        public List<QuestionBean> getQa() {
            return qa;
        }

        public List<AccusationReasonBean> getAccusation_reason() {
            return accusation_reason;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public String getShare_img() {
            return share_img;
        }

        /**
         * Each reason holds only a content string, read through its getter.
         */
        public static class AccusationReasonBean {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
