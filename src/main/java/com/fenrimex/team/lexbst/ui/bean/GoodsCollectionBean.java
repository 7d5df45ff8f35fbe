/*
 * Holds one string flag with no setter, so it is null unless filled by reflection.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 商品收藏状态
 */
public class GoodsCollectionBean {

    private String flag;

    public String getFlag() { return flag; }
}
