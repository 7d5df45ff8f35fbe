package com.fenrimex.team.lexbst.immanager.adapters;

/**
 * The listeners that a chat row's holder hands its taps to.
 */
public class MessageAdapterT {

    public interface OnMsgClickListener<MESSAGE> {
        void onMessageClick(MESSAGE message);
    }

    public interface OnAvatarClickListener<MESSAGE> {
        void onAvatarClick(MESSAGE message);
    }

    public interface OnMsgLongClickListener<MESSAGE> {
        void onMessageLongClick(MESSAGE message);
    }
}
