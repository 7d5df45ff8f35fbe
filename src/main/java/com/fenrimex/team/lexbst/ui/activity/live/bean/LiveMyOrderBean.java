/*
 * Wraps a data list of LiveMyOrderItem entries, returned as stored and null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

public class LiveMyOrderBean {
    private List<LiveMyOrderItem> data;

    public List<LiveMyOrderItem> getData() {
        return data;
    }

    public void setData(List<LiveMyOrderItem> data) {
        this.data = data;
    }
}
