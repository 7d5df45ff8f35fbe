/*
 * Holds the detail of one posted item in two parts: info_detail, an InfoDetailBean with the item's
 * content, contact, location, media and sharing fields, and member_info, an InfoDetailMemberBean.
 * The outer class and both nested classes implement Serializable, so the whole graph, including
 * the CateAttrBean entries in cate_attr, can be serialized together. Every field is read-only
 * through a getter.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Purpose : 信息详情
 */
public class InfoDetailData implements Serializable {

    /**
     * Either part may be null when absent, so callers need a null check after getInfo_detail() or
     * getMember_info().
     */
    private InfoDetailBean info_detail;
    private InfoDetailMemberBean member_info;

    public InfoDetailBean getInfo_detail() { return info_detail; }

    public InfoDetailMemberBean getMember_info() { return member_info; }

    public static class InfoDetailBean implements Serializable {

        private String mid;
        private String is_job;
        private String cate_id;
        private String title;
        private String description;
        private String contacts;
        private String mobile;
        private String commands;
        private String area;
        private String address;
        private String address_detail;
        /**
         * lat and lng are strings, so they must be parsed to numbers before any map or distance
         * use.
         */
        private String lat;
        private String lng;
        private String has_images;
        private String video;
        private String video_cover;
        private String share_link;
        private String share_commission_desc;
        private String open_commission;
        private String yz_exposure_status;
        private String peer_exposure_fee;
        /**
         * The share fields come in code and name pairs for province, city and area, so each code
         * is read next to its matching name.
         */
        private String share_prov_code;
        private String share_city_code;
        private String share_area_code;
        private String share_prov_name;
        private String share_city_name;
        private String share_area_name;
        /**
         * images is a list of strings, separate from has_images, which is a string; this class
         * does not tie the two together.
         */
        private List<String> images;
        /**
         * left is the only int in InfoDetailBean and reads 0 when absent.
         */
        private int left;
        /**
         * cate_attr is null, not empty, when absent; each CateAttrBean carries just a name.
         */
        private List<CateAttrBean> cate_attr;

        public String getMid() { return mid; }

        public String getIs_job() { return is_job; }

        public String getCate_id() { return cate_id; }

        public String getTitle() { return title; }

        public String getDescription() { return description; }

        public String getContacts() { return contacts; }

        public String getMobile() { return mobile; }

        public String getCommands() { return commands; }

        public String getArea() { return area; }

        public String getAddress() { return address; }

        public String getAddress_detail() { return address_detail; }

        public String getLat() { return lat; }

        public String getLng() { return lng; }

        public String getHas_images() { return has_images; }

        public String getVideo() { return video; }

        public String getVideo_cover() { return video_cover; }

        public String getShare_link() { return share_link; }

        public String getShare_commission_desc() { return share_commission_desc; }

        public String getOpen_commission() { return open_commission; }

        public String getYz_exposure_status() { return yz_exposure_status; }

        public String getPeer_exposure_fee() { return peer_exposure_fee; }

        public String getShare_prov_code() { return share_prov_code; }

        public String getShare_city_code() { return share_city_code; }

        public String getShare_area_code() { return share_area_code; }

        public String getShare_prov_name() { return share_prov_name; }

        public String getShare_city_name() { return share_city_name; }

        public String getShare_area_name() { return share_area_name; }

        public List<String> getImages() { return images; }

        public int getLeft() { return left; }

        public List<CateAttrBean> getCate_attr() { return cate_attr; }

        public static class CateAttrBean implements Serializable {

            private String name;

            public String getName() { return name; }
        }
    }
}
