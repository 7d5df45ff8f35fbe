/*
 * One group of performance figures: child_name, an int num, a string amount and a child list of
 * PerformanceStatisticsMemberBean entries, forming a two-level tree.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class PerformanceStatisticsBean {
    private String child_name;
    private int num;
    private List<PerformanceStatisticsMemberBean> child;
    private String amount;

    public String getChild_name() {
        return child_name;
    }

    public int getNum() {
        return num;
    }

    public List<PerformanceStatisticsMemberBean> getChild() {
        return child;
    }

    public String getAmount() {
        return amount;
    }
}
