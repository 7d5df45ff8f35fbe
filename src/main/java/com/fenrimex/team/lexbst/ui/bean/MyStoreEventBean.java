package com.fenrimex.team.lexbst.ui.bean;

/**
 * Posted through EventBus once the store data is saved; it closes the open store screens.
 */
public class MyStoreEventBean {
    private int type;

    public MyStoreEventBean(int type) {
        this.type = type;
    }
}
