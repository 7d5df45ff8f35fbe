/*
 * Holds one red envelope of the records list: its id, amount, number and time, each a string read
 * through a getter.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * One red envelope in the records.
 */
public class RedEnvelopeRecordItemBean {
    private String id;
    private String amount;
    private String number;
    private String time;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getNumber() {
        return number;
    }

    public String getTime() {
        return time;
    }
}
