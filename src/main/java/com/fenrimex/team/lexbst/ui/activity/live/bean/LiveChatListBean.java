/*
 * Wraps the room's chat history as a list of ChatEntity messages under data, returned as stored.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

import com.fenrimex.team.lexbst.ui.activity.live.widget.chat.bean.ChatEntity;

import java.util.List;

/**
 * The room's chat history.
 */
public class LiveChatListBean {
    private List<ChatEntity> data;

    public List<ChatEntity> getData() {
        return data;
    }
}
