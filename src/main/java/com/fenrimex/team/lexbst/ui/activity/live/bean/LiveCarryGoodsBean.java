/*
 * Immutable event whose int type is fixed at construction and read through getType.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class LiveCarryGoodsBean {
    private int type;

    public LiveCarryGoodsBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
