package com.fenrimex.team.lexbst.ui.bean;

/**
 * Posted through EventBus to MainActivity: type 1 prints a brand order, 2 a cart order (data is
 * the id), 3 switches to page pos.
 */
public class PrintMessageBean {
    private int type;
    private int pos;
    private String data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getData() {
        return data;
    }
}
