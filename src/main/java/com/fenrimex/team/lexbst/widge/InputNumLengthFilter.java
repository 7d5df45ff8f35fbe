/*
 * Limits numeric input to at most maxInteger digits before the decimal point and maxPoint after
 * it. Each edit is checked against the current text: returning null keeps the input, returning ""
 * rejects it.
 */
package com.fenrimex.team.lexbst.widge;

import android.text.InputFilter;
import android.text.Spanned;

public class InputNumLengthFilter implements InputFilter {

    private int maxPoint;
    private int maxInteger;

    public InputNumLengthFilter(int points, int integers) {
        maxPoint = points;
        maxInteger = integers;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // With integers 5 and points 2, length is 8, so integerLength below is 5.
        int length = maxInteger + maxPoint + 1;
        if (nullFilter(source)) {
            return null;
        }
        String dStr = dest.toString();
        String[] splitArray = dStr.split("\\.");
        if (splitArray.length > 0) {
            String intStr = splitArray[0];
            int integerLength = length - maxPoint - 1;
            int intLength = intStr.length();//整数的长度
            // 获取小数点的位置
            int pointIndex = dStr.indexOf(".");
            int pointLength = pointIndex == -1 ? dStr.length() : pointIndex;
            // 整数部分已达上限，且在小数点前输入
            if (intLength >= integerLength && dstart <= pointLength) {
                if (".".equals(source.toString())) {
                    return null;
                } else {
                    return "";
                }
            }
        }
        // 有小数点
        if (splitArray.length > 1 && dstart == dStr.length()) {
            String pointStr = splitArray[1];
            int pointLength = pointStr.length();
            // Only edits at the end of the text are checked. With maxPoint 2 and "12.34", typing
            // "5" gives pointLast 1, so one character is cut and "" remains.
            int pointLast = pointLength + 1 - maxPoint;
            if (pointLast > 0) {
                final int newEnd = end - pointLast;
                try {
                    return source.subSequence(start, newEnd);
                } catch (IndexOutOfBoundsException e) {
                    return source;
                }
            }
        }

        // 已到达总长度且在最后一位输入小数点
        if (dest.length() == length - 1 && ".".equals(source.toString())) {
            return "";
        } else if (dest.length() >= length) {
            // 超过限制长度
            return "";
        }

        return null;
    }

    private boolean nullFilter(CharSequence source) {
        // An empty source, such as a deletion, is always let through.
        if (source.toString().isEmpty()) {
            return true;
        }
        return false;
    }

}
