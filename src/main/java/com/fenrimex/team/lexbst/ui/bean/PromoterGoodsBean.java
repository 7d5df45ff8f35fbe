/*
 * Holds the goods a promoter can share: an int code and an InfoBean that carries a share_url and a
 * list of goods rows. Each row has read-only text such as price, earnings and commission_ratio,
 * plus a checked flag that is the row's only mutable state. Each nested object is null until it is
 * assigned.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * The goods a promoter can share.
 */
public class PromoterGoodsBean {
    /**
     * An int that reads 0 when unset.
     */
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * A single link on the InfoBean that is shared by the whole list, not one per row.
         */
        private String share_url;
        private List<ListBean> list;

        public String getShare_url() {
            return share_url;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One shareable goods row. Its values are text except checked.
         */
        public static class ListBean {
            private String id;
            private String name;
            private String thumb;
            private String price;
            /**
             * earnings and commission_ratio are strings, so this class performs no calculation
             * between price, ratio and earnings.
             */
            private String earnings;
            private String commission_ratio;
            private String shop_id;
            private String description;
            /**
             * The only field with a setter; it starts false on every row, so selection exists only
             * in memory and code sets it.
             */
            private boolean checked;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getThumb() {
                return thumb;
            }

            public String getPrice() {
                return price;
            }

            public String getEarnings() {
                return earnings;
            }

            public String getShop_id() {
                return shop_id;
            }

            public String getDescription() {
                return description;
            }

            public String getCommission_ratio() {
                return commission_ratio;
            }

            public boolean isChecked() {
                return checked;
            }

            /**
             * Overwrites the flag directly, and nothing here unchecks the other rows.
             */
            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
