package com.fenrimex.team.lexbst.widge.videoview;

/**
 * Hears what the user and the player do to a video view.
 */
public interface JZUserActionStd {

    int ON_CLICK_START_ICON = 0;
    int ON_CLICK_PAUSE = 3;
    int ON_CLICK_RESUME = 4;
    int ON_AUTO_COMPLETE = 6;
    int ON_ENTER_FULLSCREEN = 7;
    int ON_QUIT_FULLSCREEN = 8;

    void onEvent(int type, Object url, int screen, Object... objects);
}
