/*
 * Converts between second counts and day-plus-clock strings such as "1天 01:01:01" or the unit-word
 * form. The getTime methods split seconds into days, hours, minutes and seconds, and pad the clock
 * part by round-tripping it through getDateString. The getLongTime methods parse the same shapes
 * back into seconds.
 */
package com.torrato.yiyi.ui.home;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class TimeUtils {

	public static String getTime(long time) {

		// Example: 90061 seconds gives d=1 and a remainder of 3661, so h=1, m=1 and s=1. The
		// result is "1天 01:01:01".
		long d = time / (60 * 60 * 24);
		long h = time % (60 * 60 * 24) / (60 * 60);
		long m = time % (60 * 60) / (60);
		long s = time % (60);

		final StringBuilder sb = new StringBuilder();
		// The day prefix appears only for one day or more. Hours are always below 24, which fits
		// the HH pattern.
		if (d > 0) {
			sb.append(d + "天 ");
		}
		// The unpadded "1:1:1" is parsed and formatted back, which pads each field to two digits.
		sb.append(getDateString(h + ":" + m + ":" + s, "HH:mm:ss"));

		return sb.toString();
	}

	public static String getTime2(long time) {

		long d = time / (60 * 60 * 24);
		long h = time % (60 * 60 * 24) / (60 * 60);
		long m = time % (60 * 60) / (60);
		long s = time % (60);

		final StringBuilder sb = new StringBuilder();
		if (d > 0) {
			sb.append(d + "天 ");
		}
		sb.append(getDateString(h + ":" + m + ":" + s, "HH小时mm分钟ss秒"));

		return sb.toString();
	}

	public static long getLongTime(String time) {
		// A null input counts as zero seconds.
		if (time == null)
			return 0;
		final String ts[] = time.split(" ");
		int d = 0;
		String sfm[] = null;
		// The input needs at least three colon-separated fields, or the index lookups below throw.
		// Example: "1 01:01:01" gives 1 + 60 + 3600 + 86400 = 90061.
		if (ts.length == 2) {
			d = Integer.parseInt(ts[0]);
			sfm = ts[1].split(":");
		} else {
			sfm = ts[0].split(":");
		}
		final int h = Integer.parseInt(sfm[0]);
		final int m = Integer.parseInt(sfm[1]);
		final int s = Integer.parseInt(sfm[2]);
		return s + m * 60 + h * 60 * 60 + d * 24 * 60 * 60;
	}

	public static long getLongTime2(String time) {
		// longer units first, so "分钟" and "秒钟" are not split by "分" and "秒"
		time = time.replace(" ", "").replace("天", " ")
				.replace("小时", ":")
				.replace("时", ":")
				.replace("分钟", ":")
				.replace("分", ":")
				.replace("秒钟", ":")
				.replace("秒", ":");
		// Example: "1天 2小时3分钟4秒" becomes "1 2:3:4:". String.split drops the trailing empty field,
		// so the result is 4 + 180 + 7200 + 86400 = 93784.
		return getLongTime(time);
	}

	public static String getDateString(String date, String format) {
		// The input is read with the 24-hour "HH" pattern, and on a parse failure the input string
		// is returned as it is.
		DateFormat format1 = new SimpleDateFormat("HH:mm:ss");
		try {
			SimpleDateFormat sd = new SimpleDateFormat(format);
			// The output pattern can be any SimpleDateFormat pattern, such as the unit-word form
			// used by getTime2.
			date = sd.format(format1.parse(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

}
