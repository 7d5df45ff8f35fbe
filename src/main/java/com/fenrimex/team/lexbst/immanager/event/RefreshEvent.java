package com.fenrimex.team.lexbst.immanager.event;

import java.util.Observable;

/**
 * The one observable that chat screens watch to redraw their lists.
 */
public class RefreshEvent extends Observable {
    private static volatile RefreshEvent instance;

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        if (instance == null) {
            synchronized (RefreshEvent.class) {
                if (instance == null) {
                    instance = new RefreshEvent();
                }
            }
        }
        return instance;
    }
}
