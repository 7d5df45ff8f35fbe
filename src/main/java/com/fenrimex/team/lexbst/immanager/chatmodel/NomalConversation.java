/*
 * Conversation backed by its last Message: every getter and setter reads or writes that message,
 * and when none is set the getters return fallbacks instead of failing.
 */
package com.fenrimex.team.lexbst.immanager.chatmodel;

import com.fenrimex.team.lexbst.immanager.model.Message;

public class NomalConversation extends  Conversation{
    /**
     * Must be set through setLastMessage before getters return real data; setters do nothing while
     * it is null.
     */
    private Message lastMessage;

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }
    @Override
    public String getAvatar() {
        if (lastMessage == null) return "";
        return lastMessage.getUserPhoto();
    }

    @Override
    public void setAvater(String avatar) {
        if (lastMessage == null) return;
        lastMessage.setUserPhoto(avatar);
    }

    @Override
    public String getName() {
        // The name falls back to "未知" rather than an empty string when no message is set.
        if (lastMessage == null) return "未知";
        return lastMessage.getUserName();
    }
    @Override
    public void setName(String name) {
        if (lastMessage == null) return;
        lastMessage.setUserName(name);
    }
    @Override
    public String getUserLevel() {
        if (lastMessage == null) return "";
        // Level and sign name are joined by one space, e.g. "5" and "Gold" give "5 Gold".
        return lastMessage.getUserSignLevel()+ " " + lastMessage.getUserSignName();
    }

    @Override
    public String getUserLevelL() {
        if (lastMessage == null) return "";
        return lastMessage.getUserSignLevel();
    }
    @Override
    public String getUserLevelN() {
        if (lastMessage == null) return "";
        return lastMessage.getUserSignName();
    }

    public boolean isCpMessage(){
        // True only when a message exists and its source type is exactly "friendMessage"; putting
        // the constant first makes a null source type yield false.
        return lastMessage != null && "friendMessage".equals(lastMessage.getSourceType());
    }
}
