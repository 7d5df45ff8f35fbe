/*
 * Displays text that is re-wrapped by hand to the view's own width and is partly tinted.
 * setAdaptiveText sets the raw string, then waits for the next global layout, when the width is
 * known. The one-shot listener calls autoSplitText, which inserts a newline wherever a line would
 * overflow. It then sets the result back with characters 20 to 31 coloured. Callers must use
 * setAdaptiveText rather than setText to get this behaviour.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;

public class FullDisplayTextView extends AppCompatTextView {

    public FullDisplayTextView(Context context) {
        super(context);
    }

    public FullDisplayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullDisplayTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setAdaptiveText(String  text) {
        setText(text);
        initAutoSplitTextView();
    }

    private void initAutoSplitTextView() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the listener runs once; the setText below causes another
                // layout, which would otherwise split and colour the text again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                CharSequence value = autoSplitText(FullDisplayTextView.this);
                if (!TextUtils.isEmpty(value)) {
                    // Fixed span 20 to 31 counts positions in the split text, inserted newlines
                    // included; both ends are clamped to the length of the split text.
                    int start=Math.min(20, value.length());
                    int end=Math.min(31, value.length());
                    SpannableStringBuilder style = new SpannableStringBuilder(value);
                    CharacterStyle charStyle =new CharacterStyle(){
                        @Override
                        public void updateDrawState(TextPaint tp) {
                            tp.setColor(ContextCompat.getColor(getContext(),R.color.color_tab_select));
                        }
                    };
                    // If the split text has 20 characters or fewer, start equals end and the span
                    // covers nothing.
                    style.setSpan(charStyle,start,end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    setText(style);
                }
            }
        });
    }

    private CharSequence autoSplitText(final TextView tv) {
        final String rawText = tv.getText().toString();
        final Paint tvPaint = tv.getPaint();
        // Width available for glyphs, excluding left and right padding; it is only meaningful
        // after layout.
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        // Carriage returns are dropped and each existing line is wrapped on its own; split also
        // discards trailing empty lines.
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (final String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                sbNewText.append(rawTextLine);
            } else {
                int lastBreakLineIndex = 0;
                // Greedy wrap: measures from the last break through character i. On overflow it
                // writes a newline, moves the break to i, and i-- makes the loop retry that
                // character at the start of the new line. For example, if three characters fit,
                // "abcdef" becomes "abc\ndef".
                for (int i = 0; i != rawTextLine.length(); ++i) {
                    char chat_i = rawTextLine.charAt(i);
                    if (tvPaint.measureText(rawTextLine.substring(lastBreakLineIndex, i + 1)) <= tvWidth) {
                        sbNewText.append(chat_i);
                    } else {
                        sbNewText.append("\n");
                        lastBreakLineIndex = i;
                        i--;
                    }
                }
            }
            // Every source line gets a trailing newline, restoring the breaks that split removed.
            sbNewText.append("\n");
        }
        // 把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            // Drops the newline added after the last line when the raw text had none there, so
            // "ab" yields "ab" while "ab\n" keeps one trailing newline.
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText;
    }
}
