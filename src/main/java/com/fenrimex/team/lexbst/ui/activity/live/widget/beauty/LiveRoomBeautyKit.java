package com.fenrimex.team.lexbst.ui.activity.live.widget.beauty;

import com.tencent.rtmp.TXLivePusher;

/**
 * Applies the beauty panel's levels (0-9 each) to the live pusher, keeping the levels set so far
 * so that changing one keeps the others.
 */
public class LiveRoomBeautyKit {
    /**
     * The smooth beauty style of the pusher's beauty filter.
     */
    private static final int BEAUTY_STYLE_SMOOTH = 0;
    private final TXLivePusher mPusher;
    private int mBeautyLevel;
    private int mWhitenessLevel;
    private int mRuddyLevel;

    public LiveRoomBeautyKit(TXLivePusher pusher) {
        this.mPusher = pusher;
    }

    public void setBeautyLevel(int level) {
        mBeautyLevel = level;
        apply();
    }

    public void setWhitenessLevel(int level) {
        mWhitenessLevel = level;
        apply();
    }

    public void setRuddyLevel(int level) {
        mRuddyLevel = level;
        apply();
    }

    private void apply() {
        if (mPusher != null) {
            mPusher.setBeautyFilter(BEAUTY_STYLE_SMOOTH, mBeautyLevel, mWhitenessLevel, mRuddyLevel);
        }
    }
}
