package com.fenrimex.team.lexbst.ui.bean;

/**
 * The splash ad: its image, seconds shown, hours between ads, and where a tap leads.
 */
public class SplashBean {
    private String image;
    private int duration;
    private int time;
    private int type;
    private String info;

    public String getImage() {
        return image;
    }

    public int getDuration() {
        return duration;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }
}
