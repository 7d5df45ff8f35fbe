/*
 * Three read-only strings: commission, ratio and agent. ratio is text, so it needs parsing before
 * it can be used as a number.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 首页收益汇总
 */
public class HomeCollectBean {

    private String commission;
    private String ratio;
    private String agent;

    public String getCommission() { return commission; }

    public String getRatio() { return ratio; }

    public String getAgent() { return agent; }
}
