/*
 * Event object carrying one int type code. The code is set in the constructor and has no setter.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.bean;

/**
 * 发表评论
 */
public class PostCommentEvent {

    private int type;

    public PostCommentEvent(int type){
        this.type = type;
    }

    public int getType(){
        return this.type;
    }
}
