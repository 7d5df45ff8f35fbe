/*
 * Callbacks a chat screen provides so a presenter can report load failures, show toasts, send
 * text, image, video or voice, and clear messages.
 */
package com.fenrimex.team.lexbst.ui.activity.imactivity.viewfeatures;

import android.text.Editable;

public interface ChatView extends MvpView {
    void getMessgeFaild();

    void showToast(String text);

    void sendImage();

    void sendVideo(String path, String first, long time);

    void sendText(Editable s);

    void sending();

    void endSendVoice(int time, String path);

    void clearAllMessage();
}
