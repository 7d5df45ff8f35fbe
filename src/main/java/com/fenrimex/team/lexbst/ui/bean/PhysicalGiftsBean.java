/*
 * Describes one physical gift through nine text fields. has_receive is the only value that can be
 * changed afterwards, through setHas_receive, so code can mark a gift as received without
 * refetching it.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * A physical gift a shop gives away.
 */
public class PhysicalGiftsBean {
    private String id;
    private String shop_id;
    private String name;
    private String title;
    private String image;
    /**
     * amount is text, so a caller must parse it before comparing it or doing arithmetic.
     */
    private String amount;
    /**
     * start_time and end_time are strings; any check that the gift is still within its window
     * happens outside this class.
     */
    private String start_time;
    private String end_time;
    private String has_receive;

    public String getId() {
        return id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getAmount() {
        return amount;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getHas_receive() {
        return has_receive;
    }

    /**
     * Replaces the stored text directly, with no check on the value passed.
     */
    public void setHas_receive(String has_receive) {
        this.has_receive = has_receive;
    }
}
