package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * One gift the viewer can send; check marks the gift chosen in the gift panel.
 */
public class LiveGifBean {
    private String id;
    private String name;
    private String icon;
    private String gif;
    /**
     * "1" = a small gift, shown in the chat line instead of the big animation.
     */
    private String mini;
    private String ticket_num;
    private boolean check;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getGif() {
        return gif;
    }

    public String getMini() {
        return mini;
    }

    public String getTicket_num() {
        return ticket_num;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
