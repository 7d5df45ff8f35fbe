/*
 * Holds a reply of a code and an info object; the gifts are PhysicalGiftsBean items in info's
 * lists field, a type from the shared bean package.
 */
package com.fenrimex.team.lexbst.ui.activity.league.model;

import com.fenrimex.team.lexbst.ui.bean.PhysicalGiftsBean;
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
        private List<PhysicalGiftsBean> lists;

        public List<PhysicalGiftsBean> getLists() {
            return lists;
        }
    }
}
