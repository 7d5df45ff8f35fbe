/*
 * Wraps a list of AlbumTagBean items under one list property; the list stays null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.model;

import java.util.List;

public class AlbumTagListBean {
    private List<AlbumTagBean> list;

    public List<AlbumTagBean> getList() {
        return list;
    }

    public void setList(List<AlbumTagBean> list) {
        this.list = list;
    }
}
