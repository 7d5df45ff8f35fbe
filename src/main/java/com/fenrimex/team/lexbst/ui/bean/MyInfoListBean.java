/*
 * Holds a single list of MyInfoItemBean that is null until setList runs, and the setter stores the
 * given list itself.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose : 个人资讯页resultbean
 */

public class MyInfoListBean {

    //资讯
    private List<MyInfoItemBean> list;//资讯列表

    public List<MyInfoItemBean> getList() { return list; }

    public void setList(List<MyInfoItemBean> list) { this.list = list; }
}
