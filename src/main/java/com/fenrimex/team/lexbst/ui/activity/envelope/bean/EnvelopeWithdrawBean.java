/*
 * Read-only withdraw summary: withdraw status, history, balance and applying values, all strings,
 * plus the EnvelopeWithdrawRecordBean entries; numeric use requires parsing the strings first.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.bean;

import java.util.List;

public class EnvelopeWithdrawBean {
    private String withdraw_status;
    private String history;
    private String balance;
    private String applying;
    private List<EnvelopeWithdrawRecordBean> list;

    public String getWithdraw_status() {
        return withdraw_status;
    }

    public String getHistory() {
        return history;
    }

    public String getBalance() {
        return balance;
    }

    public String getApplying() {
        return applying;
    }

    public List<EnvelopeWithdrawRecordBean> getList() {
        return list;
    }
}
