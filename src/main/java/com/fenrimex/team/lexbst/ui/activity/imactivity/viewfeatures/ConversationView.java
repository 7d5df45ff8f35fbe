/*
 * Lets a presenter redraw the conversation list or remove one entry by its id.
 */
package com.fenrimex.team.lexbst.ui.activity.imactivity.viewfeatures;

public interface ConversationView extends MvpView {

    void refresh();

    void removeConversation(String id);
}
