/*
 * Holds a list of LiveGifBean entries together with an int beforeOutPosition.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

public class LiveGifOutBean {

    private List<LiveGifBean> list;
    /**
     * Defaults to 0 if never set, which can't be told apart from a real first position.
     */
    private int beforeOutPosition;

    public List<LiveGifBean> getList() {
        return list;
    }

    public void setList(List<LiveGifBean> list) {
        this.list = list;
    }

    public int getBeforeOutPosition() {
        return beforeOutPosition;
    }

    public void setBeforeOutPosition(int beforeOutPosition) {
        this.beforeOutPosition = beforeOutPosition;
    }
}
