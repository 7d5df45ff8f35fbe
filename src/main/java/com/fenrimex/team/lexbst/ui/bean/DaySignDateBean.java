/*
 * One day in the sign-in calendar: date, points and sign strings, plus a befor flag, all settable.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 签到日历的一天
 */
public class DaySignDateBean {

    private String date;
    private String points;
    private String sign;
    /**
     * befor is a plain boolean that stays false until setBefor is called.
     */
    private boolean befor;

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public String getPoints() { return points; }

    public void setPoints(String points) { this.points = points; }

    public String getSign() { return sign; }

    public void setSign(String sign) { this.sign = sign; }

    public boolean isBefor() { return befor; }

    public void setBefor(boolean befor) { this.befor = befor; }
}
