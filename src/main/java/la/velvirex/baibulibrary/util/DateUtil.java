package la.velvirex.baibulibrary.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * How long ago the given time (epoch millis) was: "刚刚", "x分钟前", "x小时前", "x天前",
	 * and the date itself from 30 days on.
	 */
	public static String getCompareTime(long time) {
		long diff = System.currentTimeMillis() - time;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	public static String getMMDD(long time) {
		return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(time));
	}
}
