/*
 * Wraps a list of AlbumShareBean items under one list property; the list stays null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.model;

import java.util.List;

public class AlbumShareDataBean {
    private List<AlbumShareBean> list;

    public List<AlbumShareBean> getList() {
        return list;
    }

    public void setList(List<AlbumShareBean> list) {
        this.list = list;
    }
}
