/*
 * Holds one job post's full detail as a flat set of strings, plus a nested ShopBean and ShareBean.
 * Each field has a getter that returns it as stored. isFollow is the only field with a setter, so
 * the follow state can change after loading. Values such as coordinates, views, left and fees
 * arrive as text, and parsing them is left to callers.
 */
package com.fenrimex.team.lexbst.ui.activity.job.bean;

import java.util.List;

/**
 * A job post in full: its terms, contacts, place, poster, shop, share card and commission.
 */
public class JobInfoDetailBean {
    private String id;
    private String mid;
    private String cate_id;
    private String cate_name;
    /**
     * job_cate_id is a field of its own beside cate_id, and nothing here links the two.
     */
    private String job_cate_id;
    private String name;
    private String title;
    private String username;
    private String avatar;
    private String description;
    private String contacts;
    private String mobile;
    private String address;
    private String address_detail;
    private String area;
    /**
     * lat and lng are strings. Turning them into numbers with Double.parseDouble throws a
     * NullPointerException on null and a NumberFormatException on empty or non-numeric text.
     */
    private String lat;
    private String lng;
    private String ago;
    private String views;
    /**
     * education, work_experience, salary and pay_type each come with a matching _value field, and
     * the two in each pair are stored and read independently.
     */
    private String education;
    private String education_value;
    private String work_experience;
    private String work_experience_value;
    private String salary;
    private String salary_value;
    private String pay_type;
    private String pay_type_value;
    /**
     * welfare is one string while welfare_value is a list of strings, so the two cannot be read
     * the same way.
     */
    private String welfare;
    private List<String> welfare_value;
    /**
     * isFollow can be changed through setIsFollow, so after a follow or unfollow a caller can
     * update this bean without reloading it.
     */
    private String isFollow;
    /**
     * left is text here, unlike the int left of the goods detail.
     */
    private String left;
    private String commands;
    private String open_commission;
    private String yz_exposure_status;
    /**
     * The share_ fields below sit flat on this bean, separate from the nested ShareBean, which has
     * its own title, description, image and link.
     */
    private String share_left_number;
    private String share_commission_desc;
    /**
     * Each place comes as a code and name pair for province, city and area, and nothing here
     * checks that a code matches its name.
     */
    private String share_prov_code;
    private String share_prov_name;
    private String share_city_code;
    private String share_city_name;
    private String share_area_code;
    private String share_area_name;
    private String peer_exposure_fee;
    /**
     * shop and share stay null when absent, so callers must check them before reading their
     * fields.
     */
    private ShopBean shop;
    private ShareBean share;

    public String getId() {
        return id;
    }

    public String getMid() {
        return mid;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public String getJob_cate_id() {
        return job_cate_id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDescription() {
        return description;
    }

    public String getContacts() {
        return contacts;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public String getArea() {
        return area;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAgo() {
        return ago;
    }

    public String getViews() {
        return views;
    }

    public String getEducation() {
        return education;
    }

    public String getEducation_value() {
        return education_value;
    }

    public String getWork_experience() {
        return work_experience;
    }

    public String getWork_experience_value() {
        return work_experience_value;
    }

    public String getSalary() {
        return salary;
    }

    public String getSalary_value() {
        return salary_value;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getPay_type_value() {
        return pay_type_value;
    }

    public String getWelfare() {
        return welfare;
    }

    public List<String> getWelfare_value() {
        return welfare_value;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getLeft() {
        return left;
    }

    public String getCommands() {
        return commands;
    }

    public String getOpen_commission() {
        return open_commission;
    }

    public String getYz_exposure_status() {
        return yz_exposure_status;
    }

    public String getShare_left_number() {
        return share_left_number;
    }

    public String getShare_commission_desc() {
        return share_commission_desc;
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

    public String getPeer_exposure_fee() {
        return peer_exposure_fee;
    }

    public ShopBean getShop() {
        return shop;
    }

    public ShareBean getShare() {
        return share;
    }

    /**
     * Gives the shop tied to the post as an id, a name and a logo, all strings.
     */
    public static class ShopBean {
        private String id;
        private String name;
        private String logo;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }

    /**
     * Uses title, description, image and link, unlike EmploymentShareBean.ShareDataBean, whose
     * fields carry a share_ prefix, so the two cannot be used in each other's place.
     */
    public static class ShareBean {
        private String title;
        private String description;
        private String image;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }
}
