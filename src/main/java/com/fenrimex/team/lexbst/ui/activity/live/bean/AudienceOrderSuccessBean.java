package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * The reply to booking a live; the screen reads only the reply's code and message.
 */
public class AudienceOrderSuccessBean {
}
