/*
 * One received entry with a username and an amount, both read-only strings.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.bean;

public class EnvelopeReceiveItemBean {
    private String username;
    private String amount;

    public String getUsername() {
        return username;
    }

    public String getAmount() {
        return amount;
    }
}
