/*
 * Carries four int totals and two time values. Each value is stored and returned through a plain
 * accessor, and the fields have no link between them: setting totalInfo does not change total, and
 * setting shopTotal does not change shopTime.
 */
package com.fenrimex.team.lexbst.ui.bean;

public class NoticeInfoBean {

    /**
     * Int fields default to 0 when never set, so a missing count and an actual count of zero look
     * the same to callers.
     */
    private int total;
    /**
     * Times are kept as raw Strings with no parsing or format check, so any ordering or date
     * arithmetic is the caller's job. Unset, they are null.
     */
    private String infoTime;
    private String shopTime;
    private int totalInfo;
    private int shopTotal;
    private int totalInfoPerson;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getInfoTime() {
        return infoTime;
    }

    public void setInfoTime(String infoTime) {
        this.infoTime = infoTime;
    }

    public String getShopTime() {
        return shopTime;
    }

    public void setShopTime(String shopTime) {
        this.shopTime = shopTime;
    }

    public int getTotalInfo() {
        return totalInfo;
    }

    public void setTotalInfo(int totalInfo) {
        this.totalInfo = totalInfo;
    }

    public int getShopTotal() {
        return shopTotal;
    }

    public void setShopTotal(int shopTotal) {
        this.shopTotal = shopTotal;
    }

    public int getTotalInfoPerson() {
        return totalInfoPerson;
    }

    public void setTotalInfoPerson(int totalInfoPerson) {
        this.totalInfoPerson = totalInfoPerson;
    }
}
