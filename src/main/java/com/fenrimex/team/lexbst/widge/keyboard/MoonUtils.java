package com.fenrimex.team.lexbst.widge.keyboard;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

/**
 * The emoji of the emotion panel, and the making of message text that shows them.
 */
public class MoonUtils {

    static final String[] EMOJI = {
            "😀", "😁", "😂", "😊", "😍", "😘", "😜", "😎", "😭", "😡", "😱", "😴", "🤔", "😅",
            "👍", "👎", "👏", "🙏", "💪", "🤝", "👌", "❤", "💔", "🌹", "🎉", "🎁", "🔥", "☕"};

    /**
     * @param scale the emoji's size to the text's, 1 for the same
     * @param align kept for the callers; emoji sit on the text's baseline
     */
    public static SpannableString makeSpannableStringTags(Context context, String value, float scale, int align) {
        String text = value == null ? "" : value;
        SpannableString spannable = new SpannableString(text);
        if (scale == 1f) {
            return spannable;
        }
        for (String emoji : EMOJI) {
            int index = text.indexOf(emoji);
            while (index >= 0) {
                spannable.setSpan(new RelativeSizeSpan(scale), index, index + emoji.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(emoji, index + emoji.length());
            }
        }
        return spannable;
    }
}
