package com.fenrimex.team.lexbst.ui.activity.video.Model;

/**
 * Posted through EventBus when a video of a list changed (type tells which list), with the video.
 */
public class EventsVideoListDataChangeBean {
    private int type;
    private RecommendedVideoBean data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RecommendedVideoBean getData() {
        return data;
    }

    public void setData(RecommendedVideoBean data) {
        this.data = data;
    }
}
