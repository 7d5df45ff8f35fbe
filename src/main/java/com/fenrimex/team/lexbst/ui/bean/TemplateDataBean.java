/*
 * Wraps a list of freight templates two levels deep, info and then list. Each template carries its
 * numbers and amounts as text, plus a select flag that code can toggle.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * The freight templates of a shop.
 */
public class TemplateDataBean {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * select has no matching key among the other fields and is the only field with a setter,
         * so it holds a choice made by code, such as marking one template as chosen.
         */
        public static class ListBean {
            private String id;
            private String name;
            /**
             * Number and amount fields are strings, so a caller must parse them, for example
             * "10.00" to 10.0, and must handle null or empty text.
             */
            private String default_number;
            private String default_amount;
            private String peer_number;
            private String peer_number_amount;
            private String free_amount;
            /**
             * A primitive boolean, so it is false on a new object until setSelect changes it.
             */
            private boolean select;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDefault_number() {
                return default_number;
            }

            public String getDefault_amount() {
                return default_amount;
            }

            public String getPeer_number() {
                return peer_number;
            }

            public String getPeer_number_amount() {
                return peer_number_amount;
            }

            public String getFree_amount() {
                return free_amount;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
