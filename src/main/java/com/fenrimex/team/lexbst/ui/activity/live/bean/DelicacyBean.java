package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

/**
 * One row of the live home page: a titled group of preferred goods; type picks the row's look and the list screen it opens.
 */
public class DelicacyBean {
    private String name;
    private int type;
    private List<PreferredGoodsBean> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<PreferredGoodsBean> getList() {
        return list;
    }

    public void setList(List<PreferredGoodsBean> list) {
        this.list = list;
    }
}
