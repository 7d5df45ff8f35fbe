/*
 * Copies a non-empty string to the system clipboard as plain text through ApplicationUtil's
 * context; despite its name, the method replaces the clipboard content rather than clearing it.
 * Null or empty input does nothing, and exceptions are printed and swallowed.
 */
package com.fenrimex.team.lexbst.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.fenrimex.team.lexbst.ApplicationUtil;

/**
 * 剪贴板工具
 */

public class ClipboardUtils {

    /**
     * 将内容写入剪贴板
     *
     * @param content 要写入的内容
     */
    public static void clearClipboard(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                ClipboardManager clipboard = (ClipboardManager) ApplicationUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple text copy", content);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
