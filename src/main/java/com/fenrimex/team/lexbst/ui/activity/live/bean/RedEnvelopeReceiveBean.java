/*
 * Pairs one RedEnvelopeReceiveInfoBean under packet_data with a list of RedEnvelopeReceiveUserBean
 * entries under data.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

public class RedEnvelopeReceiveBean {
    private RedEnvelopeReceiveInfoBean packet_data;
    /**
     * Both are null until set, and the list getter returns the stored list itself, so changes made
     * through it alter this bean.
     */
    private List<RedEnvelopeReceiveUserBean> data;

    public RedEnvelopeReceiveInfoBean getPacket_data() {
        return packet_data;
    }

    public void setPacket_data(RedEnvelopeReceiveInfoBean packet_data) {
        this.packet_data = packet_data;
    }

    public List<RedEnvelopeReceiveUserBean> getData() {
        return data;
    }

    public void setData(List<RedEnvelopeReceiveUserBean> data) {
        this.data = data;
    }
}
