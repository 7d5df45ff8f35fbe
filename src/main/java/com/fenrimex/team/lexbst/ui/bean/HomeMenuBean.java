/*
 * A menu node that nests further HomeMenuBean nodes in child, forming a tree of any depth.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose : 菜单/分类
 */
public class HomeMenuBean {

    private String id;
    private String name;
    private String icon;
    private String link;
    /**
     * selected starts false and is changed through setSelected, one node at a time.
     */
    private boolean selected;
    /**
     * child is null, not empty, when the list is absent, so recursive walks need a null check at
     * every level.
     */
    private List<HomeMenuBean> child;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getIcon() { return icon; }

    public String getLink() { return link; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }

    public List<HomeMenuBean> getChild() { return child; }
}
