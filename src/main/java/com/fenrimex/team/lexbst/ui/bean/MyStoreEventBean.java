package com.fenrimex.team.lexbst.ui.bean;

/**
 * Posted through EventBus when the store data was saved, so the store screens reload or close.
 */
public class MyStoreEventBean {
    private int type;

    public MyStoreEventBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
