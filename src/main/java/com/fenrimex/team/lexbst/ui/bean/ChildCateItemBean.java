/*
 * Subcategory with an id and a name, plus a sel flag that defaults to false and is the only
 * mutable field.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 子分类
 */
public class ChildCateItemBean {

    private String id;
    private String name;
    private boolean sel;

    public String getId() { return id; }

    public String getName() { return name; }

    public boolean isSel() { return sel; }

    public void setSel(boolean sel) { this.sel = sel; }
}
