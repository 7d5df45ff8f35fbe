/*
 * Carries one row of a branch performance summary: a month label, a text value in bodyTrTd and an
 * integer color_type, each stored and returned unchanged by its accessor.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class BranchPerformanceSummaryReportBean {
    private String month;
    private String bodyTrTd;
    /**
     * Reads 0 until setColor_type is called.
     */
    private int color_type;

    public int getColor_type() {
        return color_type;
    }

    public void setColor_type(int color_type) {
        this.color_type = color_type;
    }

    public String getBodyTrTd() {
        return bodyTrTd;
    }

    public void setBodyTrTd(String bodyTrTd) {
        this.bodyTrTd = bodyTrTd;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
