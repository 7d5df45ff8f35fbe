/*
 * One report entry with eight String fields, among them related_advertisement_team_id, a
 * start_time and end_time pair, amount, type and reporter. No code in the class sets them, so
 * unfilled ones stay null.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class MyReportBean {
    private String related_advertisement_team_id;
    private String detail;
    private String start_time;
    private String end_time;
    /**
     * amount is text, so parse it before adding values across reports.
     */
    private String amount;
    private String type;
    private String reporter;
    private String remarks;

    public String getRelated_advertisement_team_id() {
        return related_advertisement_team_id;
    }

    public String getDetail() {
        return detail;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getReporter() {
        return reporter;
    }

    public String getRemarks() {
        return remarks;
    }
}
