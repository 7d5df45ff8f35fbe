package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * The marketing menu of the release screen and whether the user's shop is verified.
 */
public class MarketBean {
    private List<MarketMenuBean> data;
    private String verify;

    public List<MarketMenuBean> getData() {
        return data;
    }

    public String getVerify() {
        return verify;
    }
}
