/*
 * Holds the reply for one specialty goods detail as a tree of plain holders. MaekDetailData wraps
 * one InfoBean, which groups the goods (GoodBean), the seller (MemberBean), the paid orders
 * (OrderBeanX with its OrderBean entries) and the view records (SkimRecordsBean). Each getter
 * returns the stored field or list reference as it is, with no copy and no check. The only setter,
 * setIs_follow on InfoBean, lets a caller change the follow state after loading without touching
 * the goods' own is_follow.
 */
package com.fenrimex.team.lexbst.ui.activity.integralmall.model;

import com.fenrimex.team.lexbst.ui.activity.store.model.GoodIntroTypeBean;
import java.util.List;

/**
 * A specialty goods detail: the goods, its seller, buyers, viewers and whether the user follows it.
 */
public class MaekDetailData {

    /**
     * Stays null until filled. With no setter, only code that writes the field directly, such as
     * reflection, can fill it, so callers of getInfo must check for null before reaching any
     * nested bean.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private GoodBean good;
        private MemberBean member;
        private OrderBeanX order;
        /**
         * good, member, order and skimRecords each stay null when the data leaves them out, so a
         * caller checks each one before reading its fields.
         */
        private SkimRecordsBean skimRecords;
        /**
         * share_link sits on InfoBean, not on GoodBean, so sharing reads it from the top level.
         */
        private String share_link;
        /**
         * This field can be changed through setIs_follow. It is separate from GoodBean.is_follow,
         * so changing one leaves the other as it was.
         */
        private String is_follow;

        public GoodBean getGood() {
            return good;
        }

        public MemberBean getMember() {
            return member;
        }

        public OrderBeanX getOrder() {
            return order;
        }

        public SkimRecordsBean getSkimRecords() {
            return skimRecords;
        }

        public String getShare_link() {
            return share_link;
        }

        public String getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(String is_follow) {
            this.is_follow = is_follow;
        }

        /**
         * The goods; buy_num is -1 once the buyer has reached the limit, left is the stock.
         */
        public static class GoodBean {
            private String id;
            private String shop_id;
            private String shopName;
            private String goodsName;
            private String logo;
            private String description;
            /**
             * Prices, counts and fees in this class are strings. A caller that does arithmetic
             * must parse them, and Integer.parseInt or Double.parseDouble throw on null, empty or
             * non-numeric text.
             */
            private String price;
            private String activity_price;
            private String activity_name;
            private String activity_num;
            private String sales_num;
            private String unit;
            private String type;
            private String delivery_type;
            private String commands;
            private String is_follow;
            private String mixed;
            private String mobile;
            private String shipping_fee;
            private String video;
            private String video_cover;
            /**
             * buy_num and left are int, so a value absent from the data reads as 0, the same as a
             * real zero.
             */
            private int buy_num;
            private int left;
            /**
             * images is a list while logo is one string. getImages returns the stored list itself,
             * so a caller that changes it changes this bean.
             */
            private List<String> images;
            /**
             * type_list holds GoodIntroTypeBean entries and is returned as stored, null when
             * absent.
             */
            private List<GoodIntroTypeBean> type_list;

            public String getId() {
                return id;
            }

            public String getShop_id() {
                return shop_id;
            }

            public String getShopName() {
                return shopName;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getLogo() {
                return logo;
            }

            public String getDescription() {
                return description;
            }

            public String getPrice() {
                return price;
            }

            public String getActivity_price() {
                return activity_price;
            }

            public String getActivity_name() {
                return activity_name;
            }

            public String getActivity_num() {
                return activity_num;
            }

            public String getSales_num() {
                return sales_num;
            }

            public String getUnit() {
                return unit;
            }

            public String getType() {
                return type;
            }

            public String getDelivery_type() {
                return delivery_type;
            }

            public String getCommands() {
                return commands;
            }

            public String getIs_follow() {
                return is_follow;
            }

            public String getMixed() {
                return mixed;
            }

            public String getMobile() {
                return mobile;
            }

            public String getShipping_fee() {
                return shipping_fee;
            }

            public String getVideo() {
                return video;
            }

            public String getVideo_cover() {
                return video_cover;
            }

            public int getBuy_num() {
                return buy_num;
            }

            public int getLeft() {
                return left;
            }

            public List<String> getImages() {
                return images;
            }

            public List<GoodIntroTypeBean> getType_list() {
                return type_list;
            }
        }

        /**
         * The seller.
         */
        public static class MemberBean {
            private String mid;
            private String nickname;
            private String avatar;

            public String getMid() {
                return mid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }
        }

        /**
         * The paid orders: their count and the latest.
         */
        public static class OrderBeanX {
            /**
             * total is the count as text and is kept apart from order; nothing here ties it to the
             * size of the order list.
             */
            private String total;
            private List<OrderBean> order;

            public String getTotal() {
                return total;
            }

            public List<OrderBean> getOrder() {
                return order;
            }

            public static class OrderBean {
                private String avatar;
                private String username;
                /**
                 * amount and create_time are kept as received strings; any formatting or parsing
                 * is up to the caller.
                 */
                private String amount;
                private String create_time;

                public String getAvatar() {
                    return avatar;
                }

                public String getUsername() {
                    return username;
                }

                public String getAmount() {
                    return amount;
                }

                public String getCreate_time() {
                    return create_time;
                }
            }
        }

        /**
         * Who viewed the goods.
         */
        public static class SkimRecordsBean {
            /**
             * joinNum is text and nothing here ties it to the size of avatars.
             */
            private String joinNum;
            private List<String> avatars;

            public String getJoinNum() {
                return joinNum;
            }

            public List<String> getAvatars() {
                return avatars;
            }
        }
    }
}
