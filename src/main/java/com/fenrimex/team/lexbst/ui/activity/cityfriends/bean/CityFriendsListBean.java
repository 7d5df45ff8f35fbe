/*
 * Maps a reply as an int code and an InfoBean. The InfoBean holds a list of ListBean entries and
 * an is_create string. Each ListBean is one person entry with mid, avatar, cp_name, age,
 * city_name, desc, last_login_time and sex.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.bean;

import java.util.List;

/**
 * A page of city friends, and whether the user has made a person page.
 */
public class CityFriendsListBean {
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<ListBean> list;
        /**
         * is_create is text rather than a boolean, so callers compare its string value.
         */
        private String is_create;

        public List<ListBean> getList() {
            return list;
        }

        public String getIs_create() {
            return is_create;
        }

        public static class ListBean {
            private String mid;
            private String avatar;
            private String cp_name;
            /**
             * age and last_login_time are strings as received; nothing here computes an age or
             * formats the time.
             */
            private String age;
            private String city_name;
            private String desc;
            private String last_login_time;
            private String sex;

            public String getMid() {
                return mid;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getCp_name() {
                return cp_name;
            }

            public String getAge() {
                return age;
            }

            public String getCity_name() {
                return city_name;
            }

            public String getDesc() {
                return desc;
            }

            public String getLast_login_time() {
                return last_login_time;
            }

            public String getSex() {
                return sex;
            }
        }
    }
}
