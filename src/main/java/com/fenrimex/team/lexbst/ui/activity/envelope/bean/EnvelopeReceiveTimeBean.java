/*
 * Groups a list of EnvelopeGrabBean slots, the type EnvelopeGrabAdapter renders, with
 * next_int_time as a long and next_time_amount and total as strings. Any field that is never set
 * keeps its default: zero for the long and null for the rest.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.bean;

import java.util.List;

public class EnvelopeReceiveTimeBean {

    private long next_int_time;
    private String next_time_amount;
    private String total;
    //红包列表数据
    private List<EnvelopeGrabBean> data;

    public long getNext_int_time() {
        return next_int_time;
    }

    public void setNext_int_time(long next_int_time) {
        this.next_int_time = next_int_time;
    }

    public String getNext_time_amount() {
        return next_time_amount;
    }

    public void setNext_time_amount(String next_time_amount) {
        this.next_time_amount = next_time_amount;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<EnvelopeGrabBean> getData() {
        return data;
    }

    public void setData(List<EnvelopeGrabBean> data) {
        this.data = data;
    }

}
