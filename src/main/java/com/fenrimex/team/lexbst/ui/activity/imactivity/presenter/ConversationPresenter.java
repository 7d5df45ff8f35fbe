/*
 * Presenter for a conversation list that subscribes to the message and refresh event singletons as
 * soon as it is constructed. update() branches on which observable fired, and a RefreshEvent is
 * passed on to the view as refresh(). The FriendshipEvent branch only runs if this presenter is
 * also registered with that observable, because the constructor does not register it.
 */
package com.fenrimex.team.lexbst.ui.activity.imactivity.presenter;

import com.fenrimex.team.lexbst.immanager.event.FriendshipEvent;
import com.fenrimex.team.lexbst.immanager.event.MessageEvent;
import com.fenrimex.team.lexbst.immanager.event.RefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.imactivity.viewfeatures.ConversationView;

import java.util.Observable;
import java.util.Observer;

public class ConversationPresenter implements Observer {
    private static final String TAG = "ConversationPresenter";

    private ConversationView view;

    /**
     * Registration happens here rather than in a separate start method, so creating the presenter
     * is enough to begin receiving events.
     */
    public ConversationPresenter(ConversationView view) {
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        this.view = view;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof MessageEvent) {
        } else if (o instanceof FriendshipEvent) {
            // The cast expects a NotifyCmd as the notification argument; any other type throws
            // ClassCastException, and a null argument fails on cmd.type.
            FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) arg;
            switch (cmd.type) {
                case ADD_REQ:
                    break;
                case READ_MSG:
                    break;
                case ADD:
                    break;
            }
        } else if (o instanceof RefreshEvent) {
            // view is set in the constructor, so this call assumes a non-null view was passed in.
            view.refresh();
        }

    }

    /**
     * 加载消息
     */
    public void getConversation() {

    }
}
