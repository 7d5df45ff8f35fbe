/*
 * Holds a reply of a code, a message and an info object whose data list holds the coupon's
 * discount steps, one DataBean per step. Steps can be built or edited on the client through their
 * setters, but of a step's own fields only discount and del can be read back.
 */
package com.fenrimex.team.lexbst.ui.activity.league.model;

import java.util.List;

/**
 * The steps of a shop's increasing-discount coupon; del is kept on the client (the row shows its delete button).
 */
public class LeagueDiscountIncrementsBean {
    private int code;
    private String message;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Id, type and level have setters but no getters in this class. The discount is kept as a
         * string, so any arithmetic on it needs parsing first.
         */
        public static class DataBean {
            private String id;
            private String type;
            private String discount;
            private int level;
            private boolean del;

            public void setId(String id) {
                this.id = id;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getDiscount() {
                return discount;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public boolean isDel() {
                return del;
            }

            public void setDel(boolean del) {
                this.del = del;
            }
        }
    }
}
