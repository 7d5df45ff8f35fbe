/*
 * Describes one prize record: id, appoint time, prize name, keep time, thumbnail, prize time and
 * two date strings, all with plain accessors.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class LotteryRecordItemBean {

    private String id;
    private String appoint_time;
    private String prize_name;
    private String keep_time;
    private String prize_thumb;
    /**
     * prize_time is the only int field; it reads 0 when unset while every String field reads null,
     * so callers must check each kind in its own way.
     */
    private int prize_time;
    /**
     * year_date and date are separate strings with no link kept between them, so setting one
     * leaves the other unchanged.
     */
    private String year_date;
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppoint_time() {
        return appoint_time;
    }

    public void setAppoint_time(String appoint_time) {
        this.appoint_time = appoint_time;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public String getKeep_time() {
        return keep_time;
    }

    public void setKeep_time(String keep_time) {
        this.keep_time = keep_time;
    }

    public String getPrize_thumb() {
        return prize_thumb;
    }

    public void setPrize_thumb(String prize_thumb) {
        this.prize_thumb = prize_thumb;
    }

    public int getPrize_time() {
        return prize_time;
    }

    public void setPrize_time(int prize_time) {
        this.prize_time = prize_time;
    }

    public String getYear_date() {
        return year_date;
    }

    public void setYear_date(String year_date) {
        this.year_date = year_date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
