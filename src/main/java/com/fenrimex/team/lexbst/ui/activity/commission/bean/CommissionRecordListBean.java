/*
 * Holds a single list of entries, each with status, amount and creation time kept as strings. The
 * reply has no code or message field of its own.
 */
package com.fenrimex.team.lexbst.ui.activity.commission.bean;

import java.util.List;

/**
 * The user's cash-back withdrawals.
 */
public class CommissionRecordListBean {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String status;
        private String amount;
        private String create_time;

        public String getStatus() {
            return status;
        }

        public String getAmount() {
            return amount;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
