package com.fenrimex.team.lexbst.widge;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recharge button's label: each font tag keeps its own colour and its size in dp. */
@RunWith(RobolectricTestRunner.class)
public class HtmlParserTest {

    @Test
    public void fontTagsGiveColourAndSize() {
        Spanned text = HtmlParser.buildSpannedText("<font color='#ffffff' size='16'>立即充值  </font><font color='#ff0000'  size='19'>¥9.50</font>", new CustomerTagHandler());
        // Html collapses the two spaces into one.
        assertEquals("立即充值 ¥9.50", text.toString());
        int price = text.toString().indexOf('¥');
        AbsoluteSizeSpan[] sizes = text.getSpans(price, price + 1, AbsoluteSizeSpan.class);
        assertEquals(1, sizes.length);
        assertEquals(19, sizes[0].getSize());
        assertEquals(Color.RED, text.getSpans(price, price + 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(16, text.getSpans(0, 1, AbsoluteSizeSpan.class)[0].getSize());
    }
}
