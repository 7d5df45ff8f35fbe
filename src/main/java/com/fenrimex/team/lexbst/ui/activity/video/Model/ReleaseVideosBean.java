package com.fenrimex.team.lexbst.ui.activity.video.Model;

/**
 * Posted through EventBus with the goods chosen for a post.
 */
public class ReleaseVideosBean {
    private int type;
    private ReleaseGoodsBean data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ReleaseGoodsBean getData() {
        return data;
    }

    public void setData(ReleaseGoodsBean data) {
        this.data = data;
    }
}
