/*
 * Renders content as spanned text cut to four lines, and a tap on the view flips between that
 * limit and none. setContent rebuilds the whole text each time. With self links on, it first
 * replaces each "[text](target)" by its text and a span holding both. It then marks web addresses
 * in the resulting text that no self link covers. The setters that change links rerun setContent
 * on the stored content, and each span asks the current link listener when tapped.
 */
package com.fenrimex.team.lexbst.widge.expandabletextview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text that shows its first 4 lines and opens to all of it on a tap (and closes again). Web
 * addresses (in ASCII) are links, and with setNeedSelf(true) so is each "[text](target)", shown as its text
 * (the content set before or after); the link listener hears a tap on either.
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final int MAX_COLLAPSED_LINES = 4;
    /**
     * Group 1 is the shown text, with no square brackets, and group 2 is the target, with no
     * parentheses; "see [help](h1)" shows as "see help" with a link on "help".
     */
    private static final Pattern SELF_PATTERN = Pattern.compile("\\[([^\\[\\]]+)\\]\\(([^()]+)\\)");

    private boolean mNeedSelf;
    private int mSelfTextColor = Color.parseColor("#FF6200");
    private int mLinkTextColor = Color.parseColor("#FF6200");
    private OnLinkClickListener mLinkClickListener;
    private boolean mExpanded;
    private String mContent;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(MAX_COLLAPSED_LINES);
        // Needed so that taps on ClickableSpans reach their onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
        setOnClickListener(v -> {
            mExpanded = !mExpanded;
            setMaxLines(mExpanded ? Integer.MAX_VALUE : MAX_COLLAPSED_LINES);
        });
    }

    public void setNeedSelf(boolean needSelf) {
        mNeedSelf = needSelf;
        // The content is kept as given, so turning self links on or off re-parses the original
        // markup.
        if (mContent != null) {
            setContent(mContent);
        }
    }

    public void setSelfTextColor(int selfTextColor) {
        mSelfTextColor = selfTextColor;
        if (mContent != null) {
            setContent(mContent);
        }
    }

    public void setLinkClickListener(OnLinkClickListener linkClickListener) {
        // No rebuild is needed, because spans read this field when tapped.
        mLinkClickListener = linkClickListener;
    }

    public void setContent(String content) {
        mContent = content;
        SpannableStringBuilder text = new SpannableStringBuilder();
        // A null content shows as empty text, but mContent stays null, so the setters then skip
        // the rebuild.
        String rest = content == null ? "" : content;
        if (mNeedSelf) {
            Matcher matcher = SELF_PATTERN.matcher(rest);
            int last = 0;
            while (matcher.find()) {
                // Copies the plain text between matches; last marks where the previous match
                // ended.
                text.append(rest, last, matcher.start());
                int start = text.length();
                text.append(matcher.group(1));
                text.setSpan(new LinkSpan(LinkType.SELF, matcher.group(1), matcher.group(2), mSelfTextColor),
                        start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                last = matcher.end();
            }
            text.append(rest.substring(last));
        } else {
            text.append(rest);
        }
        // Runs on the built text rather than the raw content, so span offsets match what is shown
        // and a self link's target is never scanned.
        Matcher url = Patterns.WEB_URL.matcher(text);
        while (url.find()) {
            // Android's pattern also takes words such as "3.企业单位" for a host and its domain.
            if (url.group().matches("\\p{ASCII}+") && text.getSpans(url.start(), url.end(), LinkSpan.class).length == 0) {
                text.setSpan(new LinkSpan(LinkType.LINK_TYPE, url.group(), url.group(), mLinkTextColor),
                        url.start(), url.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }

    private class LinkSpan extends ClickableSpan {
        private final LinkType type;
        private final String content;
        private final String selfContent;
        private final int color;

        /**
         * content is what the listener gets as the shown text and selfContent is the target; a web
         * address passes itself as both.
         */
        LinkSpan(LinkType type, String content, String selfContent, int color) {
            this.type = type;
            this.content = content;
            this.selfContent = selfContent;
            this.color = color;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (mLinkClickListener != null) {
                mLinkClickListener.onLinkClickListener(type, content, selfContent);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The color is fixed when the span is made, so a new self color reaches the text only
            // through the rebuild in setSelfTextColor.
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    public interface OnLinkClickListener {
        void onLinkClickListener(LinkType type, String content, String selfContent);
    }
}
