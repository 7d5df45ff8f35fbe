package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

/**
 * The live coins left and the amounts that can be bought.
 */
public class RechargeCenterBean {
    private String left;
    private List<RechargeItem> list;

    public String getLeft() {
        return left;
    }

    public List<RechargeItem> getList() {
        return list;
    }
}
