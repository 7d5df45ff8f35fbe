/*
 * Holds one list of HomeMenuBean entries, and both accessors read or replace that reference
 * without copying it.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

public class BrandTypeBean {

    private List<HomeMenuBean> list;

    public List<HomeMenuBean> getList() {
        return list;
    }

    public void setList(List<HomeMenuBean> list) {
        this.list = list;
    }
}
