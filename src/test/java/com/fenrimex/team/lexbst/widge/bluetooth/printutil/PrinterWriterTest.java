/*
 * Plain JUnit tests of the receipt writers' column rows. Each row is written between
 * getDataAndReset and getDataAndClose, and the bytes are decoded as GBK so the padding can be
 * counted in bytes.
 */
package com.fenrimex.team.lexbst.widge.bluetooth.printutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.Charset;

/** Receipt rows fill the paper's width in GBK columns: 32 on 58 mm paper, 48 on 80 mm. */
public class PrinterWriterTest {

    private static String row(PrinterWriter writer) throws Exception {
        writer.getDataAndReset();
        writer.printInOneLine("菜品名", "数量", "单价", 0);
        byte[] data = writer.getDataAndClose();
        // Drops the ESC @ that starts every buffer.
        return new String(data, 2, data.length - 2, Charset.forName("GBK"));
    }

    @Test
    public void threeColumnsSpreadAcrossThePaperWidth() throws Exception {
        // In GBK each of these characters takes 2 bytes, so 6 + 4 + 4 = 14 bytes of text leave 18
        // spaces in a 32-byte row, split 9 and 9.
        String narrow = row(new PrinterWriter58mm(255, 380));
        assertEquals(32, narrow.getBytes(Charset.forName("GBK")).length);
        assertEquals("菜品名" + spaces(9) + "数量" + spaces(9) + "单价", narrow);
        assertEquals(48, row(new PrinterWriter80mm(255, 380)).getBytes(Charset.forName("GBK")).length);
    }

    @Test
    public void textWiderThanThePaperKeepsOneSpaceBetweenColumns() throws Exception {
        PrinterWriter writer = new PrinterWriter58mm(255, 380);
        writer.getDataAndReset();
        // The name is 16 characters, 32 bytes, which alone fills the 58 mm row, so only one space
        // separates it from the price.
        writer.printInOneLine("特大份招牌老坛酸菜鱼加辣加麻加醋", "￥128", 0);
        byte[] data = writer.getDataAndClose();
        assertEquals("特大份招牌老坛酸菜鱼加辣加麻加醋 ￥128", new String(data, 2, data.length - 2, Charset.forName("GBK")));
    }

    /**
     * A new char array holds NUL characters, which are replaced with spaces to give n spaces.
     */
    private static String spaces(int n) {
        return new String(new char[n]).replace('\0', ' ');
    }
}
