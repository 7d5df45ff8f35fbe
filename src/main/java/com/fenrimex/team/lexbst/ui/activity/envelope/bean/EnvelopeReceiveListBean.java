/*
 * Wraps a list of EnvelopeReceiveItemBean entries; the list stays null until setList is called.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.bean;

import java.util.List;

public class EnvelopeReceiveListBean {
    private List<EnvelopeReceiveItemBean> list;

    public List<EnvelopeReceiveItemBean> getList() {
        return list;
    }

    public void setList(List<EnvelopeReceiveItemBean> list) {
        this.list = list;
    }
}
