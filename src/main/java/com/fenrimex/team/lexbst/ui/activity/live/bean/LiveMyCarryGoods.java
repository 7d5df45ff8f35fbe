/*
 * Models the reply that lists a live's goods. It holds a numeric code and a message beside info,
 * whose list has one ListBean per goods with its name, price, pictures, stock and three string
 * flags. Every value is read through a getter; expound alone has a setter, so it is the only field
 * a caller can change after the object is filled.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

/**
 * The reply listing the goods a live carries.
 */
public class LiveMyCarryGoods {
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

    /**
     * Wraps the goods list; list has no initializer, so it is null until filled and should be
     * checked before looping.
     */
    public static class InfoBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String name;
            /**
             * Price and stock are kept as text, so any sum or comparison needs a parse first.
             */
            private String price;
            private String thumb;
            private List<String> images;
            private String stock;
            /**
             * "1" = the goods is in a live's activity (sold at the activity price).
             */
            private String is_active;
            /**
             * "1" = the goods has specs to choose before buying.
             */
            private String have_spec;
            /**
             * "1" = the anchor is explaining this goods now.
             */
            private String expound;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getThumb() {
                return thumb;
            }

            public List<String> getImages() {
                return images;
            }

            public String getStock() {
                return stock;
            }

            public String getIs_active() {
                return is_active;
            }

            public String getHave_spec() {
                return have_spec;
            }

            public String getExpound() {
                return expound;
            }

            /**
             * The only setter in the bean. It lets a caller change the explaining flag on one
             * goods in place, for example setting "1" on the goods now being explained.
             */
            public void setExpound(String expound) {
                this.expound = expound;
            }
        }
    }
}
