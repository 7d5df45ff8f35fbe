package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

/**
 * One row of Taobao goods on the live home page; type picks the row's look and list.
 */
public class ZtkBean {
    private String name;
    private int type;
    private List<ZTKItemBean> list;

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

    public List<ZTKItemBean> getList() {
        return list;
    }

    public void setList(List<ZTKItemBean> list) {
        this.list = list;
    }
}
