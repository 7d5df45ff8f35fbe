/*
 * Pairs an int left count with a list of LiveGifBean entries; left defaults to 0 and the list to
 * null.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

public class LiveGifData {
    private int left;
    private List<LiveGifBean> list;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public List<LiveGifBean> getList() {
        return list;
    }

    public void setList(List<LiveGifBean> list) {
        this.list = list;
    }
}
