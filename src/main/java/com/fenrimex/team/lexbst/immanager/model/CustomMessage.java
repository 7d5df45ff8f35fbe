/*
 * Maps wire msgType strings to MessageType values and has no summary, so getSummary returns null.
 */
package com.fenrimex.team.lexbst.immanager.model;

import com.fenrimex.team.lexbst.immanager.event.MessageType;

/**
 * 自定义消息
 */
public class CustomMessage extends Message {
    private String TAG = getClass().getSimpleName();
    private MessageType type;

    CustomMessage() {
    }

    /**
     * msg_text, msg_video, msg_picture and msg_voice map to their MessageType; any other string
     * leaves type unchanged, and a null argument throws NullPointerException from the string
     * switch.
     */
    private void parseType(String type) {
        switch (type) {
            case "msg_text":
                this.type = MessageType.MSG_TEXT;
                break;
            case "msg_video":
                this.type = MessageType.MSG_VIDEO;
                break;
            case "msg_picture":
                this.type = MessageType.MSG_IMAGE;
                break;
            case "msg_voice":
                this.type = MessageType.MSG_AUDIO;
                break;
        }
    }

    @Override
    public String getSummary() {
        return null;
    }
}
