/*
 * Static helpers for dp-to-pixel conversion, a compact timestamp, and two formatters that render
 * millisecond durations for display.
 */
package com.fenrimex.team.lexbst.immanager.audio;

import android.content.Context;

import java.text.SimpleDateFormat;

public class Utils {

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to nearest, e.g. 10dp at density 2.75 gives 27.5 +
		// 0.5 = 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss")
				.format(System.currentTimeMillis());
	}

	public static String long2String(long time) {
		// 由于此方法用于显示时间，所以只需精确到秒
		int totalSeconds = (int) time / 1000;
		// Minutes are not wrapped at 60: 125000 ms becomes 2 min 5 s, shown as "02:05", and
		// 3725000 ms gives "62:05".
		int seconds = totalSeconds % 60;
		int minutes = totalSeconds / 60;
		if (minutes < 10) {
			if (seconds < 10) {
				return "0" + minutes + ":" + "0" +seconds;
			}
			return "0" + minutes + ":" + seconds;
		} else {
			if (seconds < 10) {
				return minutes + ":" + "0" + seconds;
			}
			return minutes + ":" + seconds;
		}

	}


	 // 将毫秒转换为带单位的时间字符串
    public static String formatTime(Long ms) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        // Each unit takes what remains after the larger ones, and zero units are omitted: 90061000
        // ms gives "1d1h1′1″", while 0 ms gives an empty string.
        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;

        StringBuffer sb = new StringBuffer();
        if(day>0) {
            sb.append(day+"d");
        }
        if(hour>0) {
            sb.append(hour+"h");
        }
        if(minute>0) {
            sb.append(minute+"′");
        }
        if(second>0) {
            sb.append(second+"″");
        }
        return sb.toString();
    }

}
