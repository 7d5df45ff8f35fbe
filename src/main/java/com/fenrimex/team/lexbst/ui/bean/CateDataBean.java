/*
 * Goods category with an id and a name; only the name has a setter, so it can be relabeled.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 商品分类
 */
public class CateDataBean {

    private String id;
    private String cate_name;

    public String getId() { return id; }

    public String getCate_name() { return cate_name; }

    public void setCate_name(String cate_name) { this.cate_name = cate_name; }
}
