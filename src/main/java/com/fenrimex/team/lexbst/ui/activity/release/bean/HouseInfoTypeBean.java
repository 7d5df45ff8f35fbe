package com.fenrimex.team.lexbst.ui.activity.release.bean;

/**
 * One choice of a house info option (payment terms); select marks the chosen one.
 */
public class HouseInfoTypeBean {

    private String type;
    private String name;
    private boolean select;

    public HouseInfoTypeBean(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
