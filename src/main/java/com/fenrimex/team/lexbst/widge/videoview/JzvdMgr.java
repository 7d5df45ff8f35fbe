package com.fenrimex.team.lexbst.widge.videoview;

/**
 * Keeps the video view that owns the player.
 */
public class JzvdMgr {

    private static Jzvd CURRENT_JZVD;

    public static Jzvd getCurrentJzvd() {
        return CURRENT_JZVD;
    }

    public static void setCurrentJzvd(Jzvd jzvd) {
        CURRENT_JZVD = jzvd;
    }
}
