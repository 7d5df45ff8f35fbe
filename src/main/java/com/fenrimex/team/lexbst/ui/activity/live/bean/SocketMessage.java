package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * A message of the live chat socket: "0" when the connection opens, else the server's text (one
 * holding "logout" = signed out).
 */
public class SocketMessage {
    private String message;

    public SocketMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
