/*
 * Callbacks for an emoji key or a sticker picked in a panel.
 */
package com.fenrimex.team.lexbst.widge.keyboard;

public interface IEmotionSelectedListener {

    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName, String stickerBitmapPath);
}
