package com.fenrimex.team.lexbst.immanager.event;

//信息类型
public enum MessageType {
    /**
     * Message kinds that select how a message is shown.
     */
    MSG_TEXT,   //文本信息
    MSG_IMAGE,  //图片信息
    MSG_AUDIO,  //语音
    MSG_VIDEO,  //视频
    TYPING,     //主播是否在输入中
    INVALID,    //非法类型
}
