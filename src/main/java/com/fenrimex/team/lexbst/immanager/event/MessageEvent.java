/*
 * Lazily creates the one shared Observable with double-checked locking; because the field is
 * volatile, other threads see the object only once it is fully built.
 */
package com.fenrimex.team.lexbst.immanager.event;

import java.util.Observable;

/**
 * The one observable that chat screens watch for new messages.
 */
public class MessageEvent extends Observable {
    private static volatile MessageEvent instance;

    private MessageEvent() {
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }
}
