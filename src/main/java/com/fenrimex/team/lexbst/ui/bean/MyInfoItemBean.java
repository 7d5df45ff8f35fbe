/*
 * Describes one posted info in the user's list through thirteen private fields, each with a getter
 * and none with a setter. Every field is text except exposure_time, which is a long.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * One posted info in the user's list.
 */
public class MyInfoItemBean {
    private String id;
    private String title;
    private String cate;
    private String description;
    /**
     * images is a single string here, while the collected-goods bean in the same package keeps its
     * images as a List<String>.
     */
    private String images;
    private String video_cover;
    private String create_time;
    private String expire_time;
    /**
     * The only numeric field; as a long with no initializer it reads 0 when unset, while the
     * string fields read null.
     */
    private long exposure_time;
    private String views;
    private String status;
    /**
     * is_job and open_commission are strings, so any yes/no test has to compare text rather than a
     * boolean.
     */
    private String is_job;
    private String open_commission;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCate() {
        return cate;
    }

    public String getDescription() {
        return description;
    }

    public String getImages() {
        return images;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public long getExposure_time() {
        return exposure_time;
    }

    public String getViews() {
        return views;
    }

    public String getStatus() {
        return status;
    }

    public String getIs_job() {
        return is_job;
    }

    public String getOpen_commission() {
        return open_commission;
    }
}
