/*
 * Like list for the city dating feature: an is_create int and a list of ListBean entries, each
 * with a member id, name, avatar, sex, age and city.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose : 同城交友的喜欢列表
 */
public class CityLikeBean {

    private int is_create;
    private List<ListBean> list;

    public int getIs_create() { return is_create; }

    public List<ListBean> getList() { return list; }

    public static class ListBean {

        private String mid;
        private String cp_name;
        private String avatar;
        /**
         * sex and age are strings, so any numeric check on age needs parsing first.
         */
        private String sex;
        private String age;
        private String city_name;

        public String getMid() { return mid; }

        public String getCp_name() { return cp_name; }

        public String getAvatar() { return avatar; }

        public String getSex() { return sex; }

        public String getAge() { return age; }

        public String getCity_name() { return city_name; }
    }
}
