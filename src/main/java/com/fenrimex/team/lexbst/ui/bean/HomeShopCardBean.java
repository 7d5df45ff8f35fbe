/*
 * Holds front_path, back_path and url strings, each read-only and null when absent.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 店铺名片
 */
public class HomeShopCardBean {

    private String front_path;
    private String back_path;
    private String url;

    public String getFront_path() { return front_path; }

    public String getBack_path() { return back_path; }

    public String getUrl() { return url; }
}
