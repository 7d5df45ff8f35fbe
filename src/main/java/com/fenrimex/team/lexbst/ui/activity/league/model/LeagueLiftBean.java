package com.fenrimex.team.lexbst.ui.activity.league.model;

import java.util.List;

/**
 * A page of league gifts.
 */
public class LeagueLiftBean {
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {
        }
    }
}
