/*
 * Pair of an int type and a content string, both fixed in the constructor and never reassigned.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : EventBus 事件: 选中的消息模板
 */
public class EventMessageTemplate {

    private int type;
    private String content;

    public EventMessageTemplate(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public String getContent() { return content; }
}
