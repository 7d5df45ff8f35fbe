/*
 * Wraps goods_list, a list of PreferredGoodsBean, the same element type PreferredBean uses for its
 * five goods lists.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

public class PreferredGoodsListBean {
    private List<PreferredGoodsBean> goods_list;

    public List<PreferredGoodsBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<PreferredGoodsBean> goods_list) {
        this.goods_list = goods_list;
    }
}
