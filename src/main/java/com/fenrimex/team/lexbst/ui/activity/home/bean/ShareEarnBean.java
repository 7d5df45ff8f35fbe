package com.fenrimex.team.lexbst.ui.activity.home.bean;

import java.util.List;

/**
 * The share-to-earn part of an info post: the money it pays, where it pays and the avatars of those who earned.
 */
public class ShareEarnBean {
    private String money;
    private String area;
    private List<String> users;

    public String getMoney() {
        return money;
    }

    public String getArea() {
        return area;
    }

    public List<String> getUsers() {
        return users;
    }
}
