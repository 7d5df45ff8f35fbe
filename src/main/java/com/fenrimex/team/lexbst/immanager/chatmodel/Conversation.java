/*
 * Abstract base for a conversation entry: subclasses supply avatar, name and level text, while
 * this class keys hashing on identify.
 */
package com.fenrimex.team.lexbst.immanager.chatmodel;

public abstract class Conversation implements Comparable{
    protected String identify;
    protected String name;

    public abstract String getAvatar();
    public abstract void setAvater(String avatar);
    public abstract String getName();
    public abstract void setName(String name);
    public abstract String getUserLevel();
    public abstract String getUserLevelL();
    public abstract String getUserLevelN();
    public String getIdentify() {
        return identify;
    }

    @Override
    public int hashCode() {
        // Conversations with the same identify hash alike; identify must be set before hashing.
        return identify.hashCode();
    }

    @Override
    public int compareTo(Object o) {
        // A non-Conversation argument throws ClassCastException; any two Conversations compare as
        // 0, so a stable sort keeps their order.
        if (!(o instanceof Conversation)){
            throw new ClassCastException();
        }
        Conversation con = (Conversation) o;
        return 0;
    }

}
