/*
 * Turns Chinese text into lower-case pinyin without tones by looking up each character with
 * pinyin4j. Any character the library gives no reading for is copied unchanged.
 */
package com.fenrimex.team.lexbst.widge.sidebar.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    /**
     * @return the text in lower-case toneless pinyin ("北京" gives "beijing"); other characters stay
     */
    public static String getPinyin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder pinyin = new StringBuilder();
        // Null input is treated as empty and gives "".
        for (char c : (text == null ? "" : text).toCharArray()) {
            String[] readings = null;
            try {
                // For a character with several readings only the first is used; a non-Chinese
                // character gives null here.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // A bad format combination falls back to the plain character, just like a missing
                // reading.
                readings = null;
            }
            pinyin.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return pinyin.toString();
    }
}
