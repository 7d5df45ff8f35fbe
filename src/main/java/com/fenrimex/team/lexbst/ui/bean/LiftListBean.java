/*
 * One ride record of read-only strings plus a long start_time_unix; it is Serializable so it can
 * be carried inside HomeInfoItemBean.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.io.Serializable;

/**
 * @Purpose : 顺风车信息
 */
public class LiftListBean implements Serializable {

    private String id;
    private String type;
    private String capacity;
    private String driver_name;
    private String identify;
    private String note;
    private String start_end_area;
    /**
     * start_time is text and start_time_unix is a long beside it. The long reads 0 when absent, so
     * a zero must be treated as unset rather than as a real time.
     */
    private String start_time;
    private long start_time_unix;
    private String mobile;

    public String getId() { return id; }

    public String getType() { return type; }

    public String getCapacity() { return capacity; }

    public String getDriver_name() { return driver_name; }

    public String getIdentify() { return identify; }

    public String getNote() { return note; }

    public String getStart_end_area() { return start_end_area; }

    public String getStart_time() { return start_time; }

    public long getStart_time_unix() { return start_time_unix; }

    public String getMobile() { return mobile; }
}
