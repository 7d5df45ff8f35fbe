/*
 * Describes a page of fans: an int total, two strings and a list of ListBean entries. Each entry's
 * levelName nests a LevelNameBean.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose : 粉丝列表
 */
public class FansDataBean {

    /**
     * total is an int and reads 0 when absent, unlike the string fields, which read null.
     */
    private int total;
    private String mobile_number;
    /**
     * left_send_number is text, so compare or count with it only after parsing.
     */
    private String left_send_number;
    private List<ListBean> list;

    public int getTotal() { return total; }

    public String getMobile_number() { return mobile_number; }

    public String getLeft_send_number() { return left_send_number; }

    public List<ListBean> getList() { return list; }

    public static class ListBean {

        private String username;
        private String avatar;
        private String mobile;
        private String format_time;
        /**
         * levelName may be null when the nested object is absent, so a call such as
         * getLevelName().getName() needs a null check.
         */
        private LevelNameBean levelName;
        /**
         * select is the only field in ListBean with a setter, and it starts false.
         */
        private boolean select;

        public String getUsername() { return username; }

        public String getAvatar() { return avatar; }

        public String getMobile() { return mobile; }

        public String getFormat_time() { return format_time; }

        public LevelNameBean getLevelName() { return levelName; }

        public boolean isSelect() { return select; }

        public void setSelect(boolean select) { this.select = select; }
    }

    public static class LevelNameBean {

        private String level;
        private String name;

        public String getLevel() { return level; }

        public String getName() { return name; }
    }
}
