/*
 * Wraps one list of HomeBrandInfoItemBean, the same item type that HomeBrandInfoBean holds in its
 * list field.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
*@Purpose :品牌中心品牌收藏，浏览记录
*/

public class CollectBrandInfoBean {

    /**
     * 品牌收藏列表
     */
    private List<HomeBrandInfoItemBean> list;

    public List<HomeBrandInfoItemBean> getList() { return list; }

    public void setList(List<HomeBrandInfoItemBean> list) { this.list = list; }
}
