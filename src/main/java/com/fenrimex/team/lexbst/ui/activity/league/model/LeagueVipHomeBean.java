/*
 * Holds the league home reply: a code, a message and one info object that gathers every section of
 * the page. The lists feed their own views: MemberPrivilegeAdapter takes the recommends and
 * TakePartAdapter the skims strings. Counts and flags arrive as strings and need parsing. Every
 * getter returns the stored value without checks, so any of them may be null.
 */
package com.fenrimex.team.lexbst.ui.activity.league.model;

import java.util.List;

/**
 * The league home page: membership, price, recommended goods, shops, buyers and promoters, and the share data.
 */
public class LeagueVipHomeBean {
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
     * Every field here comes only from the reply; the class has getters only, so the page cannot
     * change what it shows through this object.
     */
    public static class InfoBean {
        /**
         * is_league is text rather than a boolean, so any membership check has to compare strings.
         */
        private String is_league;
        private String totalMaterial;
        private ActivityBean activity;
        private List<RecommendsBean> recommends;
        private List<ShopsBean> shops;
        /**
         * Each skims entry is an image source, and TakePartAdapter loads each one as a circle
         * avatar.
         */
        private List<String> skims;
        /**
         * num is kept as text, like the other counts in this reply.
         */
        private String num;
        /**
         * Orders entries carry a date and agentOrder entries do not; both carry an avatar, a
         * nickname and an amount string.
         */
        private List<OrdersBean> orders;
        private List<AgentOrderBean> agentOrder;
        private ShareBean share;

        public String getIs_league() {
            return is_league;
        }

        public String getTotalMaterial() {
            return totalMaterial;
        }

        public ActivityBean getActivity() {
            return activity;
        }

        public List<RecommendsBean> getRecommends() {
            return recommends;
        }

        public List<ShopsBean> getShops() {
            return shops;
        }

        public List<String> getSkims() {
            return skims;
        }

        public String getNum() {
            return num;
        }

        public List<OrdersBean> getOrders() {
            return orders;
        }

        public List<AgentOrderBean> getAgentOrder() {
            return agentOrder;
        }

        public ShareBean getShare() {
            return share;
        }

        /**
         * current and original_price are price strings, desc is a list of lines and league_music
         * is a single string; none of them is checked here.
         */
        public static class ActivityBean {
            private String current;
            private String original_price;
            private List<String> desc;
            private String league_music;

            public String getCurrent() {
                return current;
            }

            public String getOriginal_price() {
                return original_price;
            }

            public List<String> getDesc() {
                return desc;
            }

            public String getLeague_music() {
                return league_music;
            }
        }

        /**
         * AgentOrderBean and OrdersBean share avatar, nickname and amount but are separate types,
         * so one cannot stand in for the other in a list.
         */
        public static class AgentOrderBean {
            private String avatar;
            private String nickname;
            private String amount;

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAmount() {
                return amount;
            }
        }

        public static class OrdersBean {
            private String avatar;
            private String nickname;
            private String date;
            private String amount;

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public String getDate() {
                return date;
            }

            public String getAmount() {
                return amount;
            }
        }

        /**
         * MemberPrivilegeAdapter shows image and name; that adapter does not read link.
         */
        public static class RecommendsBean {
            private String image;
            private String name;
            private String link;

            public String getImage() {
                return image;
            }

            public String getName() {
                return name;
            }

            public String getLink() {
                return link;
            }
        }

        /**
         * Four strings for sharing the page: address, title, description and picture, each
         * returned as stored.
         */
        public static class ShareBean {
            private String shareURL;
            private String shareTitle;
            private String shareDes;
            private String sharePic;

            public String getShareURL() {
                return shareURL;
            }

            public String getShareTitle() {
                return shareTitle;
            }

            public String getShareDes() {
                return shareDes;
            }

            public String getSharePic() {
                return sharePic;
            }
        }

        /**
         * A lighter shop than LeagueMoreShopsBean's ShopsBean, without address, mobile or amount.
         */
        public static class ShopsBean {
            private String shop_id;
            private String logo;
            private String name;
            private String type;
            private String discount;

            public String getShop_id() {
                return shop_id;
            }

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getDiscount() {
                return discount;
            }
        }
    }
}
