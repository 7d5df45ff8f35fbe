/*
 * Models a shop's home page as one object: a live_status string, an InfoDetailBean with the shop's
 * details, a MemberBean for the owner, lists of ZhaoPinData posts and ColonyGroupBean groups, and
 * a ZhaoPinShareBean for sharing. Every value is read through getters, and the only one that can
 * change afterwards is isFollow, through setIsFollow, so follow state can flip in place. Each
 * nested object or list stays null until it is assigned.
 */
package com.fenrimex.team.lexbst.ui.bean;

import com.fenrimex.team.lexbst.ui.activity.colony.bean.ColonyGroupBean;
import java.util.List;

/**
 * A shop's home page: its details, owner, job posts, groups and what it shares.
 */
public class StoreMainPageBean {
    /**
     * A string, so any check compares text.
     */
    private String live_status;
    private InfoDetailBean info_detail;
    private MemberBean member;
    /**
     * Elements are ZhaoPinData objects; the list is null until assigned, so a caller should check
     * it before iterating.
     */
    private List<ZhaoPinData> information_list;
    private ZhaoPinShareBean info_share;
    /**
     * Elements use ColonyGroupBean from the colony package rather than a type from this one.
     */
    private List<ColonyGroupBean> wechat_group;

    public String getLive_status() {
        return live_status;
    }

    public InfoDetailBean getInfo_detail() {
        return info_detail;
    }

    public MemberBean getMember() {
        return member;
    }

    public List<ZhaoPinData> getInformation_list() {
        return information_list;
    }

    public ZhaoPinShareBean getInfo_share() {
        return info_share;
    }

    public List<ColonyGroupBean> getWechat_group() {
        return wechat_group;
    }

    /**
     * The shop's full details, almost all kept as text, with left as the only int.
     */
    public static class InfoDetailBean {
        private String mid;
        private String name;
        private String logo;
        private String cover;
        private String video;
        /**
         * verify is a string flag, so any check compares text.
         */
        private String verify;
        /**
         * images and shop_banner are two separate lists of strings, either of which can be null or
         * empty on its own.
         */
        private List<String> images;
        private List<String> shop_banner;
        private String description;
        /**
         * rich_text is kept apart from the plain description string, and this class converts
         * neither one into the other.
         */
        private String rich_text;
        private String mobile;
        private String area;
        private String address;
        private String address_detail;
        /**
         * lat and lng are strings, so they must be parsed into numbers before any map or distance
         * use, and an empty value would fail that parse.
         */
        private String lat;
        private String lng;
        private String cate_id;
        /**
         * A nested id and name pair, null until assigned.
         */
        private CircleInfoBean circle_info;
        /**
         * open_time and close_time are text, and no comparison with the current time happens here.
         */
        private String open_time;
        private String close_time;
        /**
         * star, views, follows_num and forward_num are counts kept as strings, so any increment
         * means parsing and writing back through code outside this class, since only isFollow has
         * a setter.
         */
        private String star;
        private String views;
        private String follows_num;
        private String forward_num;
        /**
         * The only field in InfoDetailBean with a setter, so the follow state can be toggled on
         * the existing object; it uses camelCase, unlike its neighbours.
         */
        private String isFollow;
        private String is_league;
        /**
         * The only numeric field here; as an int it reads 0 when unset.
         */
        private int left;
        private String license;
        /**
         * commands, panorama and show_tools are plain strings, and this class gives them no
         * format.
         */
        private String commands;
        private String panorama;
        private String show_tools;
        private String share_link;
        /**
         * Four social channels each appear as an account and qrcode pair (wx, gzh, dy and wb), and
         * either half can be present without the other.
         */
        private String wx_account;
        private String wx_qrcode;
        private String gzh_account;
        private String gzh_qrcode;
        private String dy_account;
        private String dy_qrcode;
        private String wb_account;
        private String wb_qrcode;
        /**
         * open_commission and peer_exposure_fee are text, so any arithmetic needs parsing first.
         */
        private String open_commission;
        private String peer_exposure_fee;
        private String share_commission_desc;
        /**
         * share_left_number is a string kept apart from the int left, and nothing here ties the
         * two together.
         */
        private String share_left_number;
        /**
         * The share region is stored as code and name pairs for province, city and area, so each
         * pair has to be updated together.
         */
        private String share_prov_code;
        private String share_prov_name;
        private String share_city_code;
        private String share_city_name;
        private String share_area_code;
        private String share_area_name;

        public String getMid() {
            return mid;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getCover() {
            return cover;
        }

        public String getVideo() {
            return video;
        }

        public String getVerify() {
            return verify;
        }

        public List<String> getImages() {
            return images;
        }

        public List<String> getShop_banner() {
            return shop_banner;
        }

        public String getDescription() {
            return description;
        }

        public String getRich_text() {
            return rich_text;
        }

        public String getMobile() {
            return mobile;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public String getAddress_detail() {
            return address_detail;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getCate_id() {
            return cate_id;
        }

        public CircleInfoBean getCircle_info() {
            return circle_info;
        }

        public String getOpen_time() {
            return open_time;
        }

        public String getClose_time() {
            return close_time;
        }

        public String getStar() {
            return star;
        }

        public String getViews() {
            return views;
        }

        public String getFollows_num() {
            return follows_num;
        }

        public String getForward_num() {
            return forward_num;
        }

        public String getIsFollow() {
            return isFollow;
        }

        /**
         * Overwrites the follow state directly, without changing follows_num.
         */
        public void setIsFollow(String isFollow) {
            this.isFollow = isFollow;
        }

        public String getIs_league() {
            return is_league;
        }

        public int getLeft() {
            return left;
        }

        public String getLicense() {
            return license;
        }

        public String getCommands() {
            return commands;
        }

        public String getPanorama() {
            return panorama;
        }

        public String getShow_tools() {
            return show_tools;
        }

        public String getShare_link() {
            return share_link;
        }

        public String getWx_account() {
            return wx_account;
        }

        public String getWx_qrcode() {
            return wx_qrcode;
        }

        public String getGzh_account() {
            return gzh_account;
        }

        public String getGzh_qrcode() {
            return gzh_qrcode;
        }

        public String getDy_account() {
            return dy_account;
        }

        public String getDy_qrcode() {
            return dy_qrcode;
        }

        public String getWb_account() {
            return wb_account;
        }

        public String getWb_qrcode() {
            return wb_qrcode;
        }

        public String getOpen_commission() {
            return open_commission;
        }

        public String getPeer_exposure_fee() {
            return peer_exposure_fee;
        }

        public String getShare_commission_desc() {
            return share_commission_desc;
        }

        public String getShare_left_number() {
            return share_left_number;
        }

        public String getShare_prov_code() {
            return share_prov_code;
        }

        public String getShare_prov_name() {
            return share_prov_name;
        }

        public String getShare_city_code() {
            return share_city_code;
        }

        public String getShare_city_name() {
            return share_city_name;
        }

        public String getShare_area_code() {
            return share_area_code;
        }

        public String getShare_area_name() {
            return share_area_name;
        }

        /**
         * Only an id and a name, both text.
         */
        public static class CircleInfoBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }

    /**
     * The owner's mid, username and avatar; mid also appears on InfoDetailBean, and this class
     * does not check that the two match.
     */
    public static class MemberBean {
        private String mid;
        private String username;
        private String avatar;

        public String getMid() {
            return mid;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
