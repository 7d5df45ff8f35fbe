/*
 * One node of a menu tree: id, name and photo, a select flag for the highlighted node, and child
 * nodes of the same type nested to any depth.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

import java.util.List;

public class DishMenuBean {
    private boolean select;
    /**
     * Null or empty for a leaf; holds more DishMenuBean nodes so the tree can nest.
     */
    private List<DishMenuBean> children;
    private String id;
    private String name;
    private String photo;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<DishMenuBean> getChildren() {
        return children;
    }

    public void setChildren(List<DishMenuBean> children) {
        this.children = children;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }
}
