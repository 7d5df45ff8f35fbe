/*
 * A report reason with its text and a select flag, both mutable, for marking the chosen reason.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 举报原因
 */
public class CpDetailResonBean {

    private String reson;
    private boolean select;

    public String getReson() { return reson; }

    public void setReson(String reson) { this.reson = reson; }

    public boolean isSelect() { return select; }

    public void setSelect(boolean select) { this.select = select; }
}
