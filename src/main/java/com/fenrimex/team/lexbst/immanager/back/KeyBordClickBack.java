/*
 * Callbacks from the chat input panel: function-key clicks by view id, send presses with the typed
 * text, and touches on the expanded panel.
 */
package com.fenrimex.team.lexbst.immanager.back;

import android.view.MotionEvent;
import android.view.View;

public interface KeyBordClickBack {
    /**功能键点击事件*/
    void click(int id);
    /**发送文本按钮点击事件*/
    void send(String txt);
    /**底层扩展弹出框触摸事件*/
    void onPannelTouch(View view,MotionEvent event);
}
