/*
 * Pairs an is_on String with a list of HomeMenuBean items, both stored and returned as given.
 * is_on is never checked against the list contents.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

public class ReleaseBean {

    private String is_on;
    /**
     * Returned by reference without copying; null until set.
     */
    private List<HomeMenuBean> list;

    public String getIs_on() {
        return is_on;
    }

    public void setIs_on(String is_on) {
        this.is_on = is_on;
    }

    public List<HomeMenuBean> getList() {
        return list;
    }

    public void setList(List<HomeMenuBean> list) {
        this.list = list;
    }
}
