package com.fenrimex.team.lexbst.widge.bluetooth.printutil;

/**
 * Writer for 80 mm paper: 48 single-byte columns a line.
 */
public class PrinterWriter80mm extends PrinterWriter {

    public PrinterWriter80mm(int parting, int width) {
        super(parting, width);
    }

    @Override
    protected int getLineWidth() {
        return 48;
    }
}
