/*
 * Single-method callback that receives a LiveGifBean through onSend.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveGifBean;

public interface OnSendGifListener {
    void onSend(LiveGifBean bean);
}
