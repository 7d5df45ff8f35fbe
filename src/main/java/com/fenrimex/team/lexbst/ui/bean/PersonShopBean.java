/*
 * Describes another user's shop as an int code plus an InfoBean of twelve text fields. Every
 * member is a getter, so a caller reads the values but cannot change them here.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * Another user's shop.
 */
public class PersonShopBean {
    /**
     * An int with no initializer, so it reads 0 when unset.
     */
    private int code;
    /**
     * Null until assigned, so a caller should check it before reading shop details.
     */
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String name;
        private String thumb;
        private String address;
        private String mobile;
        private String description;
        private String activity;
        private String interrupting;
        /**
         * is_league and open_commission are strings rather than booleans, so tests against them
         * compare text.
         */
        private String is_league;
        private String open_commission;
        /**
         * panorama and video are plain strings, and this class attaches no format to either.
         */
        private String panorama;
        private String video;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

        public String getDescription() {
            return description;
        }

        public String getActivity() {
            return activity;
        }

        public String getInterrupting() {
            return interrupting;
        }

        public String getIs_league() {
            return is_league;
        }

        public String getOpen_commission() {
            return open_commission;
        }

        public String getPanorama() {
            return panorama;
        }

        public String getVideo() {
            return video;
        }
    }
}
