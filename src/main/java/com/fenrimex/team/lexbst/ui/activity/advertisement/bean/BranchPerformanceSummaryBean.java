/*
 * One company's row in a performance summary, with its monthly report rows, an int sort value and
 * string totals.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class BranchPerformanceSummaryBean {
    /**
     * open is the only field with a setter, so a list can expand or collapse a row's month_data
     * without a new request.
     */
    private boolean open;
    private List<BranchPerformanceSummaryReportBean> month_data;
    private int sort;
    private String company_name;
    /**
     * total, avg and add are strings and are shown as received.
     */
    private String total;
    private String avg;
    private String add;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public List<BranchPerformanceSummaryReportBean> getMonth_data() {
        return month_data;
    }

    public int getSort() {
        return sort;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getTotal() {
        return total;
    }

    public String getAvg() {
        return avg;
    }

    public String getAdd() {
        return add;
    }
}
