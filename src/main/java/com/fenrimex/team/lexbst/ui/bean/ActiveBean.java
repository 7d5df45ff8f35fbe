/*
 * Read-only holder for one shop activity: its id, content text, and start and end times, all kept
 * as unparsed strings.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 店铺活动
 */
public class ActiveBean {

    private String id;
    private String content;
    private String start_time;
    private String end_time;

    public String getId() { return id; }

    public String getContent() { return content; }

    public String getStart_time() { return start_time; }

    public String getEnd_time() { return end_time; }
}
