/*
 * Digit extraction and extension stripping for file names, each working on the string alone.
 */
package com.fenrimex.team.lexbst.widge.compresshelper;

public class StringUtil {

    /**
     * @return the digits of the text in order ("3室" gives "3"), "" for null
     */
    public static String getNumFromString(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    static String getFileNameWithoutExtension(String name) {
        int dot = name.lastIndexOf('.');
        // The dot must be past index 0, so ".nomedia" stays whole while "a.jpg" gives "a"; a null
        // name throws.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
