/*
 * One fee option with type, fee and time stored as text, plus a select flag.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 曝光费用档位
 */
public class ExposureFeeBean {

    private String type;
    private String fee;
    private String time;
    /**
     * select is false until setSelect changes it; the string fields have no setters.
     */
    private boolean select;

    public String getType() { return type; }

    public String getFee() { return fee; }

    public String getTime() { return time; }

    public boolean isSelect() { return select; }

    public void setSelect(boolean select) { this.select = select; }
}
