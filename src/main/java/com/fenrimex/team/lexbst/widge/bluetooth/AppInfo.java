package com.fenrimex.team.lexbst.widge.bluetooth;

/**
 * The printer chosen for printing: empty address means none is chosen, so screens open the
 * device search instead of printing.
 */
public class AppInfo {

    public static String btAddress = "";
    public static String btName = "";
}
