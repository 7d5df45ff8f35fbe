/*
 * Carries five text values about one shop entry: id, name, thumb, username and time. All are
 * private with getters only, so nothing outside the class can set them through its methods.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * A shop that entered through the user's recommendation.
 */
public class MerchantEntryBean {
    private String id;
    private String name;
    private String thumb;
    private String username;
    /**
     * time is kept as a plain string, so any parsing or formatting is left to the caller.
     */
    private String time;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUsername() {
        return username;
    }

    public String getTime() {
        return time;
    }
}
