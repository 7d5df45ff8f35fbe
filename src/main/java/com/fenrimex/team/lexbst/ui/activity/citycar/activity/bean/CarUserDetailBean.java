/*
 * Maps a reply to three parts: an int code with a message at the top level, an InfoBean with the
 * ride's fields, and a ShareBean with title, description, link and picture. Both nested classes
 * are static, so each can be built without an outer instance. Every field in all three classes is
 * read only through getters.
 */
package com.fenrimex.team.lexbst.ui.activity.citycar.activity.bean;

/**
 * Reply with one city car ride: route, time, seats or load, contact, and the share data.
 */
public class CarUserDetailBean {

    /**
     * code is an int here, while CityF_EditPersonPageBean keeps code as a String, so the two
     * replies are checked in different ways.
     */
    private int code;
    private String message;
    private InfoBean info;
    private ShareBean share;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public InfoBean getInfo() {
        return info;
    }

    public ShareBean getShare() {
        return share;
    }

    /**
     * Every InfoBean field is a String, including start_time, capacity, views and commands, so the
     * caller must parse any number or time.
     */
    public static class InfoBean {
        private String mid;
        private String avatar;
        private String type;
        private String identify;
        private String driver_name;
        private String mobile;
        private String licence_plate;
        private String start_area;
        /**
         * Each area has both a name and a separate code string, and the class does not check that
         * they match.
         */
        private String start_area_code;
        private String end_area;
        private String end_area_code;
        private String start_time;
        private String capacity;
        private String note;
        private String views;
        private String commands;

        public String getMid() {
            return mid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getType() {
            return type;
        }

        public String getIdentify() {
            return identify;
        }

        public String getDriver_name() {
            return driver_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getLicence_plate() {
            return licence_plate;
        }

        public String getStart_area() {
            return start_area;
        }

        public String getStart_area_code() {
            return start_area_code;
        }

        public String getEnd_area() {
            return end_area;
        }

        public String getEnd_area_code() {
            return end_area_code;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getCapacity() {
            return capacity;
        }

        public String getNote() {
            return note;
        }

        public String getViews() {
            return views;
        }

        public String getCommands() {
            return commands;
        }
    }

    /**
     * The share fields use camel-case names, unlike the snake_case names in InfoBean.
     */
    public static class ShareBean {
        private String shareTitle;
        private String shareDes;
        private String shareURL;
        private String sharePic;

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareDes() {
            return shareDes;
        }

        public String getShareURL() {
            return shareURL;
        }

        public String getSharePic() {
            return sharePic;
        }
    }
}
