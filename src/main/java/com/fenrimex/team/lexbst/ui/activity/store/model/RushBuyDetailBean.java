/*
 * Models one panic-buy detail reply as a single info object whose nested types split the page into
 * parts: the goods, its shop keeper, recent orders, a commission ranking with the user's own
 * place, recommended goods, nearby stores and recent viewers. Readers call getInfo first and then
 * go to the part they need. Every field is read-only, so a screen shows what it was given and
 * reloads to see changes. Counts, prices and times are strings throughout and need parsing before
 * any arithmetic.
 */
package com.fenrimex.team.lexbst.ui.activity.store.model;

import com.fenrimex.team.lexbst.ui.activity.live.bean.BuyUsersBean;
import java.util.List;

/**
 * A panic-buy goods detail: the goods, its keeper, buyers, commission ranking, recommended goods and nearby stores.
 */
public class RushBuyDetailBean {

    /**
     * Null until populated, and every other part is reached through it, so a null info means no
     * part of the page can be read.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    /**
     * A list the source omits stays null, so callers check for null as well as for empty before
     * iterating.
     */
    public static class InfoBean {
        private GoodBean good;
        private ShopKeeperBean shop_keeper;
        private String share_link;
        /**
         * joinNum is a string count kept apart from the avatars list, so the two can differ and
         * neither should be derived from the other.
         */
        private String joinNum;
        private List<String> avatars;
        private List<OrderBean> order;
        /**
         * commission holds the ranking entries and personal holds the user's own entry, which has
         * no username; the two are read separately, and personal may be null.
         */
        private List<Commission> commission;
        private PersonalBean personal;
        private List<RushBuyRecommendBean> recom_goods;
        private List<NearbyStoresBean> nearby_shop_list;
        /**
         * recent_viewers reuses BuyUsersBean from the live package, so a change to that class also
         * changes the shape of this reply.
         */
        private List<BuyUsersBean> recent_viewers;

        public GoodBean getGood() {
            return good;
        }

        public ShopKeeperBean getShop_keeper() {
            return shop_keeper;
        }

        public String getShare_link() {
            return share_link;
        }

        public String getJoinNum() {
            return joinNum;
        }

        public List<String> getAvatars() {
            return avatars;
        }

        public List<OrderBean> getOrder() {
            return order;
        }

        public List<Commission> getCommission() {
            return commission;
        }

        public PersonalBean getPersonal() {
            return personal;
        }

        public List<RushBuyRecommendBean> getRecom_goods() {
            return recom_goods;
        }

        public List<NearbyStoresBean> getNearby_shop_list() {
            return nearby_shop_list;
        }

        public List<BuyUsersBean> getRecent_viewers() {
            return recent_viewers;
        }

        /**
         * The goods; start_time and end_time are unix seconds, buy_num is -1 once the buyer has reached the limit.
         */
        public static class GoodBean {
            private String id;
            private String shop_id;
            private String mid;
            private String name;
            private String activity_name;
            private String description;
            /**
             * price and activity_price are separate strings, and comparing them needs a numeric
             * parse, because as text "100.00" sorts before "59.00".
             */
            private String price;
            private String activity_price;
            /**
             * activity_num, sales_num and left are separate string counts; nothing here keeps left
             * equal to activity_num minus sales_num, so each is shown as given.
             */
            private String activity_num;
            private String sales_num;
            private String left;
            /**
             * Because buy_num is a string, the limit check is either a text match with "-1" or a
             * parse, and parsing null throws, so guard first.
             */
            private String buy_num;
            private String unit;
            /**
             * start_time and end_time are strings in seconds, so they are parsed to long and
             * multiplied by 1000 before comparison with System.currentTimeMillis(); for example
             * "100" becomes 100000 ms.
             */
            private String start_time;
            private String end_time;
            /**
             * video, video_cover, audio and mixed are separate media strings, and any of them may
             * be null.
             */
            private String video;
            private String video_cover;
            private String audio;
            private String mixed;
            private String mobile;
            private String address;
            /**
             * lat and lng are strings and need parsing before any map or distance use.
             */
            private String lat;
            private String lng;
            private String delivery_type;
            private String commands;
            /**
             * is_follow, live_status and open_commission are string flags here, unlike the int
             * flags in other beans, so they are compared as text.
             */
            private String is_follow;
            private String live_status;
            private String open_commission;
            private String start_commission;
            private String commission_method;
            private String commission_text;
            private String share_left_number;
            private String share_commission_desc;
            /**
             * images stays null when absent, so check it before taking the first entry.
             */
            private List<String> images;

            public String getId() {
                return id;
            }

            public String getShop_id() {
                return shop_id;
            }

            public String getMid() {
                return mid;
            }

            public String getName() {
                return name;
            }

            public String getActivity_name() {
                return activity_name;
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

            public String getActivity_num() {
                return activity_num;
            }

            public String getSales_num() {
                return sales_num;
            }

            public String getLeft() {
                return left;
            }

            public String getBuy_num() {
                return buy_num;
            }

            public String getUnit() {
                return unit;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getVideo() {
                return video;
            }

            public String getVideo_cover() {
                return video_cover;
            }

            public String getAudio() {
                return audio;
            }

            public String getMixed() {
                return mixed;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAddress() {
                return address;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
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

            public String getLive_status() {
                return live_status;
            }

            public String getOpen_commission() {
                return open_commission;
            }

            public String getStart_commission() {
                return start_commission;
            }

            public String getCommission_method() {
                return commission_method;
            }

            public String getCommission_text() {
                return commission_text;
            }

            public String getShare_left_number() {
                return share_left_number;
            }

            public String getShare_commission_desc() {
                return share_commission_desc;
            }

            public List<String> getImages() {
                return images;
            }
        }

        /**
         * Carries only the keeper's avatar and username, with no id.
         */
        public static class ShopKeeperBean {
            private String avatar;
            private String username;

            public String getAvatar() {
                return avatar;
            }

            public String getUsername() {
                return username;
            }
        }

        /**
         * A buyer's paid order.
         */
        public static class OrderBean {
            /**
             * amount and create_time are strings passed through as given, and no format is
             * enforced here.
             */
            private String avatar;
            private String username;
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

        /**
         * A place in the commission ranking.
         */
        public static class Commission {
            /**
             * order is the ranking place as a string, not a list index, so sorting by it needs a
             * numeric parse, because as text "10" sorts before "2".
             */
            private String order;
            private String avatar;
            private String username;
            private String count;
            private String amount;

            public String getOrder() {
                return order;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getUsername() {
                return username;
            }

            public String getCount() {
                return count;
            }

            public String getAmount() {
                return amount;
            }
        }

        /**
         * The user's own place in the commission ranking.
         */
        public static class PersonalBean {
            /**
             * Has the same fields as Commission minus username, and its order is read the same
             * way.
             */
            private String order;
            private String avatar;
            private String count;
            private String amount;

            public String getOrder() {
                return order;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getCount() {
                return count;
            }

            public String getAmount() {
                return amount;
            }
        }
    }
}
