/*
 * Static date helpers built on SimpleDateFormat: a shared yyyy-MM-dd formatter, a converter that
 * turns a date string from one pattern into another, and a way to cut the current time down to a
 * pattern's precision. Parse failures never throw to the caller.
 */
package com.melrelix.hbmobiletools.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * One shared public instance that callers use directly.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 日期字符串转换格式:按 sourcePattern 解析,按 targetPattern 输出;
	 * 无法解析时原样返回,如 ("yyyyMMdd", "yyyy-MM-dd", "2014-06-01") 得 "20140601"
	 */
	public static String parseDateStr(String targetPattern, String sourcePattern, String dateStr) {
		try {
			Date date = new SimpleDateFormat(sourcePattern).parse(dateStr);
			return new SimpleDateFormat(targetPattern).format(date);
		} catch (Exception e) {
			// Any parse error or bad pattern, including a null dateStr, gives the input back
			// unchanged.
			return dateStr;
		}
	}

	/**
	 * 当前时间按 pattern 的精度取整后的日期,如 "yyyy-MM-dd" 得今天零点。
	 * n 的含义无法从唯一的调用处看出,未使用
	 */
	public static Date dateToDate(String pattern, int n) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			// Formatting and then parsing drops every field finer than the pattern, in the default
			// time zone. Example: "yyyy-MM" gives the first day of the current month at 00:00.
			return format.parse(format.format(new Date()));
		} catch (Exception e) {
			// If the round trip fails, the current time is returned without truncation.
			return new Date();
		}
	}
}
