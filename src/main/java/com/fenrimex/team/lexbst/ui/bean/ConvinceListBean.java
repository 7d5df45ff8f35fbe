/*
 * Holds two lists of one item type, ConvinceListDataBean, kept apart as info_list and shop_list.
 * Each is null until its setter runs, and the setters store the caller's list itself.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose :服务说明信息集合
 */

public class ConvinceListBean {

    private List<ConvinceListDataBean> info_list;
    private List<ConvinceListDataBean> shop_list;

    public List<ConvinceListDataBean> getInfo_list() {
        return info_list;
    }

    public void setInfo_list(List<ConvinceListDataBean> info_list) {
        this.info_list = info_list;
    }

    public List<ConvinceListDataBean> getShop_list() {
        return shop_list;
    }

    public void setShop_list(List<ConvinceListDataBean> shop_list) {
        this.shop_list = shop_list;
    }
}
