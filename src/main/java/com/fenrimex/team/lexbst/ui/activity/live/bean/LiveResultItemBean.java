package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * One figure of a finished live (a name and a number).
 */
public class LiveResultItemBean {
    private String type;
    private String num;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
