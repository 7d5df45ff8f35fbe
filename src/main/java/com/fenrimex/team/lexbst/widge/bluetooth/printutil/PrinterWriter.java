package com.fenrimex.team.lexbst.widge.bluetooth.printutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Builds ESC/POS commands and GBK text for a receipt printer; subclasses give the paper's line
 * width in bytes (one Chinese character takes two).
 */
public abstract class PrinterWriter {

    public static final Charset CHARSET = Charset.forName("GBK");

    private ByteArrayOutputStream bos;
    // Height of each image slice and image width, in dots, for the paper size.
    protected int parting;
    protected int width;

    public PrinterWriter(int parting, int width) {
        this.parting = parting;
        this.width = width;
        bos = new ByteArrayOutputStream();
        reset();
    }

    /**
     * Characters that fit in one line at the normal font size, counted in single-byte columns.
     */
    protected abstract int getLineWidth();

    /**
     * Clears the buffer and starts again with the printer initialise command (ESC @).
     */
    public void reset() {
        bos.reset();
        bos.write(0x1B);
        bos.write(0x40);
    }

    public byte[] getDataAndReset() {
        byte[] data = bos.toByteArray();
        reset();
        return data;
    }

    public byte[] getDataAndClose() throws IOException {
        byte[] data = bos.toByteArray();
        bos.close();
        return data;
    }

    public void setAlignLeft() throws IOException {
        write(new byte[]{0x1B, 0x61, 0x00});
    }

    public void setAlignCenter() throws IOException {
        write(new byte[]{0x1B, 0x61, 0x01});
    }

    public void setAlignRight() throws IOException {
        write(new byte[]{0x1B, 0x61, 0x02});
    }

    public void setEmphasizedOn() throws IOException {
        write(new byte[]{0x1B, 0x45, 0x01});
    }

    public void setEmphasizedOff() throws IOException {
        write(new byte[]{0x1B, 0x45, 0x00});
    }

    /**
     * Size 0 is normal; sizes 1 to 7 multiply width and height by size + 1 (GS !).
     */
    public void setFontSize(int size) throws IOException {
        int n = Math.max(0, Math.min(7, size));
        write(new byte[]{0x1D, 0x21, (byte) (n << 4 | n)});
    }

    public void print(String text) throws IOException {
        write(text.getBytes(CHARSET));
    }

    public void printLineFeed() throws IOException {
        bos.write(0x0A);
    }

    /**
     * A dashed rule across the whole line, ending with a line feed.
     */
    public void printLine() throws IOException {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < getLineWidth(); i++) {
            line.append('-');
        }
        print(line.toString());
        printLineFeed();
    }

    /**
     * Left text at the start and right text at the end of one line; textSize is the font size set
     * for the line, which widens each column.
     */
    public void printInOneLine(String left, String right, int textSize) throws IOException {
        int lineLength = getLineWidth() / (textSize + 1);
        int spaces = lineLength - length(left) - length(right);
        print(left + spaces(spaces) + right);
    }

    /**
     * Three columns: left, centre and right, as in a name / quantity / price row.
     */
    public void printInOneLine(String left, String middle, String right, int textSize) throws IOException {
        int lineLength = getLineWidth() / (textSize + 1);
        int needEmpty = lineLength - (length(left) + length(middle) + length(right));
        int leftEmpty = needEmpty / 2;
        int rightEmpty = needEmpty - leftEmpty;
        print(left + spaces(leftEmpty) + middle + spaces(rightEmpty) + right);
    }

    /**
     * Feeds the paper and cuts it partially (GS V 66 0).
     */
    public void feedPaperCutPartial() throws IOException {
        write(new byte[]{0x1D, 0x56, 0x42, 0x00});
    }

    private void write(byte[] data) throws IOException {
        bos.write(data);
    }

    private static int length(String text) {
        return text == null ? 0 : text.getBytes(CHARSET).length;
    }

    // Text too long for the line gets one space between columns.
    private static String spaces(int count) {
        StringBuilder builder = new StringBuilder(" ");
        for (int i = 1; i < count; i++) {
            builder.append(' ');
        }
        return builder.toString();
    }
}
