package com.fenrimex.team.lexbst.immanager.event;

import java.util.Observable;

/**
 * The observable for friendship changes; observers receive a NotifyCmd.
 */
public class FriendshipEvent extends Observable {

    public enum NotifyType {
        ADD_REQ,
        READ_MSG,
        ADD,
    }

    public static class NotifyCmd {
        public NotifyType type;
    }
}
