/*
 * Read-only record summary: an amount string and the EnvelopeRecordInfoItemBean entries listed
 * under it.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.bean;

import java.util.List;

public class EnvelopeRecordInfoBean {
    private String amount;
    private List<EnvelopeRecordInfoItemBean> list;

    public String getAmount() {
        return amount;
    }

    public List<EnvelopeRecordInfoItemBean> getList() {
        return list;
    }
}
