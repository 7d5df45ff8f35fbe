/*
 * One personal statistics entry: report_type_name, type, a start_time and end_time pair, detail,
 * amount, intro_person and intro_city, all strings.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class PersonalStatisticsBean {
    /**
     * report_type_name and type are kept apart; the class holds both as given and derives neither
     * from the other.
     */
    private String report_type_name;
    private String start_time;
    private String end_time;
    private String detail;
    private String amount;
    private String type;
    private String intro_person;
    private String intro_city;

    public String getReport_type_name() {
        return report_type_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDetail() {
        return detail;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getIntro_person() {
        return intro_person;
    }

    public String getIntro_city() {
        return intro_city;
    }
}
