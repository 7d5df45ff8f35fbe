/*
 * Carries one declaration search result as sixteen String fields, such as amount, type,
 * start_time, end_time, city_name and intro_person. No code in the class assigns them, so any
 * field left unfilled reads as null. Every value is text, including amount and the times, so
 * callers that compute with them must parse first and handle null.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class DeclarationSearchBean {
    private String avatar;
    private String username;
    /**
     * The getter keeps the field's leading underscore, get_timestamp, rather than a camel-case
     * name, so callers must use that exact method name.
     */
    private String _timestamp;
    private String content;
    private String amount;
    private String type;
    private String related_advertisement_team_id;
    private String start_time;
    private String end_time;
    private String city_name;
    private String report_name;
    private String remarks;
    private String id;
    private String report_type;
    private String intro_person;
    private String intro_city;

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String get_timestamp() {
        return _timestamp;
    }

    public String getContent() {
        return content;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getRelated_advertisement_team_id() {
        return related_advertisement_team_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getReport_name() {
        return report_name;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getId() {
        return id;
    }

    public String getReport_type() {
        return report_type;
    }

    public String getIntro_person() {
        return intro_person;
    }

    public String getIntro_city() {
        return intro_city;
    }
}
