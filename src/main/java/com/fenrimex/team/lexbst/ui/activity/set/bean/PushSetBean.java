/*
 * Carries four int switches for sound, comment alerts, like alerts and system messages, each with
 * a plain getter and setter and defaulting to 0.
 */
package com.fenrimex.team.lexbst.ui.activity.set.bean;

public class PushSetBean {
    /**
     * These are plain ints; the code sets no range on them, so callers decide what each value
     * means.
     */
    private int sound;//声音
    private int comment; //评论提醒
    private int news; //点赞提醒
    private int message; //系统消息
     
    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

     public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getNews() {
        return news;
    }

    public void setNews(int news) {
        this.news = news;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }
}
