package com.fenrimex.team.lexbst.widge;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;

import java.util.ArrayDeque;

/**
 * Handles &lt;font color='#rrggbb' size='16'&gt;: the colour, and the size in dp that Html itself
 * ignores.
 */
public class CustomerTagHandler implements HtmlParser.TagHandler {

    private static class Font {
        int start;
        String color;
        String size;
    }

    private final ArrayDeque<Font> fonts = new ArrayDeque<>();

    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if (!"font".equalsIgnoreCase(tag)) {
            return false;
        }
        if (opening) {
            Font font = new Font();
            font.start = output.length();
            font.color = attributes.getValue("color");
            font.size = attributes.getValue("size");
            fonts.addLast(font);
            return true;
        }
        Font font = fonts.pollLast();
        if (font == null) {
            return true;
        }
        int end = output.length();
        if (!TextUtils.isEmpty(font.color)) {
            output.setSpan(new ForegroundColorSpan(Color.parseColor(font.color)), font.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(font.size)) {
            output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(font.size.trim()), true), font.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return true;
    }
}
