package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * The reply to setting up a lottery; the screens read only its code and message.
 */
public class LuckDrawBean {
}
