package com.fenrimex.team.lexbst.immanager.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views every chat row has: the time/system line, the sender's portrait and the selection
 * box; each message type's holder adds its own.
 */
public class ChatHolder {
    public TextView systemMessage;
    public ImageView user_portrait;
    public RelativeLayout rl_xuanze;
    public ImageView iv_xuanze;
}
