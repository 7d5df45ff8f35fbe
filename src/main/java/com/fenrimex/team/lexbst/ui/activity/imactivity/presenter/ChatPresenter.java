/*
 * Presenter for a chat screen that works as a java.util.Observer of the message and refresh event
 * singletons. start() subscribes it to both and stop() unsubscribes it, so each start() needs a
 * matching stop() or the singletons keep a reference to this instance.
 */
package com.fenrimex.team.lexbst.ui.activity.imactivity.presenter;

import com.fenrimex.team.lexbst.immanager.event.MessageEvent;
import com.fenrimex.team.lexbst.immanager.event.RefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.imactivity.viewfeatures.ChatView;

import java.util.Observable;
import java.util.Observer;

public class ChatPresenter implements Observer{
    private static final String TAG = "ChatPresenter";
    private ChatView view;
    private boolean isGetingMessage = false;
    private final int LAST_MESSAGE_NUM = 20;

    /**
     * Observable.addObserver skips an observer that is already registered, so calling start()
     * twice does not produce duplicate notifications.
     */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
    }

    /**
     * deleteObserver ignores an observer it does not hold, so stop() without a prior start() does
     * nothing.
     */
    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
    }


    @Override
    public void update(Observable o, Object arg) {
    }

    /**
     * 获取会话消息
     */
    public void readMessages(){
    }

}
