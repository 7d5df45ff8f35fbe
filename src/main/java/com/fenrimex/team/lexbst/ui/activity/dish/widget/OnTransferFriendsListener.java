/*
 * Single callback that passes the chosen friend id string to the receiver.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

public interface OnTransferFriendsListener {
    void onTransfer(String friendId);
}
