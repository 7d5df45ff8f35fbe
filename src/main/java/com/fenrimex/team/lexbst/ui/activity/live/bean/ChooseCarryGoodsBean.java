/*
 * Holds an int type that is set only through the constructor.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class ChooseCarryGoodsBean {
    private int type;

    public ChooseCarryGoodsBean(int type) {
        this.type = type;
    }
}
