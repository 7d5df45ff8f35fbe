/*
 * A list of MallGoodItemBean items kept together with a single user_point string.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class MallGoodsListBean {
    private List<MallGoodItemBean> goods_list;
    private String user_point;

    public List<MallGoodItemBean> getGoods_list() {
        return goods_list;
    }

    public String getUser_point() {
        return user_point;
    }
}
