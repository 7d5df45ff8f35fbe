/*
 * Refresh event holding a single int type code that is set only in the constructor.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.bean;

/**
 * 部落刷新事件
 */
public class TribeRefreshEvent {

    private int type;

    public TribeRefreshEvent(int type){
        this.type = type;
    }

    public int getType(){
        return this.type;
    }
}
