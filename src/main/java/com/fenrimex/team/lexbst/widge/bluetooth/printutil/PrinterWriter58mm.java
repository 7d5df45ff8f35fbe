package com.fenrimex.team.lexbst.widge.bluetooth.printutil;

/**
 * Writer for 58 mm paper: 32 single-byte columns a line.
 */
public class PrinterWriter58mm extends PrinterWriter {

    public PrinterWriter58mm(int parting, int width) {
        super(parting, width);
    }

    @Override
    protected int getLineWidth() {
        return 32;
    }
}
