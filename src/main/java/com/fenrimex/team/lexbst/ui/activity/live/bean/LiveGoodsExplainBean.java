package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * The reply to explaining a goods live.
 */
public class LiveGoodsExplainBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
