/*
 * Nests three levels: InfoBean holds a list of ListBean groups, and each group holds a list of
 * GoodsListBean items. Each group and each item carries its own select flag, and items also have a
 * settable number, so selection and quantity can change in place while the other fields stay
 * read-only. The group flag and the item flags are separate fields, and nothing in this class
 * keeps them consistent, for example checking a group when all its items are checked.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * The shopping cart: its goods grouped by shop.
 */
public class MarketCatBean {
    /**
     * code is a String here, unlike the int code in the other responses, so comparisons must match
     * text.
     */
    private String code;
    private InfoBean info;

    public String getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * number is a string at the InfoBean level, apart from each item's own number.
         */
        private String number;
        private List<ListBean> list;

        public String getNumber() {
            return number;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String shop_id;
            private String shop_name;
            private boolean select;
            /**
             * goods_list is null, not empty, when absent, so loops over it need a check.
             */
            private List<GoodsListBean> goods_list;

            public String getShop_id() {
                return shop_id;
            }

            public String getShop_name() {
                return shop_name;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public List<GoodsListBean> getGoods_list() {
                return goods_list;
            }

            public static class GoodsListBean {
                private String id;
                private String goods_id;
                private String goods_spec_id;
                /**
                 * Each item repeats shop_id and shop_name, so an item still names its shop when
                 * taken out of its group.
                 */
                private String shop_id;
                private String shop_name;
                private String name;
                private String images;
                private String attr_name;
                private String price;
                private String amount;
                /**
                 * number is text and setNumber takes text, so a quantity change from 2 to 3 is
                 * written as "3".
                 */
                private String number;
                private String type;
                private String delivery_type;
                /**
                 * select starts false, and setSelect changes only this item, never its group.
                 */
                private boolean select;

                public String getId() {
                    return id;
                }

                public String getGoods_id() {
                    return goods_id;
                }

                public String getGoods_spec_id() {
                    return goods_spec_id;
                }

                public String getShop_id() {
                    return shop_id;
                }

                public String getShop_name() {
                    return shop_name;
                }

                public String getName() {
                    return name;
                }

                public String getImages() {
                    return images;
                }

                public String getAttr_name() {
                    return attr_name;
                }

                public String getPrice() {
                    return price;
                }

                public String getAmount() {
                    return amount;
                }

                public String getNumber() {
                    return number;
                }

                public void setNumber(String number) {
                    this.number = number;
                }

                public String getType() {
                    return type;
                }

                public String getDelivery_type() {
                    return delivery_type;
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
}
