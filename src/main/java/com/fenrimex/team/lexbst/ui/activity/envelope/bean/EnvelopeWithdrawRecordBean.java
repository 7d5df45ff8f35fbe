/*
 * Holds the cny amount and create_time strings of one record; EnvelopRecordAdapter shows both as
 * text without changing them.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.bean;

public class EnvelopeWithdrawRecordBean {

    private String cny;
    private String create_time;

    public String getCny() {
        return cny;
    }

    public void setCny(String cny) {
        this.cny = cny;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
