/*
 * Holds one slot of the envelope grab list. EnvelopeGrabAdapter reads flag to choose the slot's
 * state, hi for the time label and cny for the amount. hour is a separate string.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.bean;

public class EnvelopeGrabBean {

    private String hour;
    private String hi;
    private int flag;
    private String cny;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getHi() {
        return hi;
    }

    public void setHi(String hi) {
        this.hi = hi;
    }

    public String getCny() {
        return cny;
    }

    public void setCny(String cny) {
        this.cny = cny;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
