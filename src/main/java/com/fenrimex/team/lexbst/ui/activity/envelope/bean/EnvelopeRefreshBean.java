/*
 * Carries one int type, which is set only through the constructor.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.bean;

public class EnvelopeRefreshBean {
    private int type;

    public EnvelopeRefreshBean(int type){
        this.type=type;
    }
}
