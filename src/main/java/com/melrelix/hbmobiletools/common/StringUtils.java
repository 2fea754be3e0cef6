/*
 * Static string helpers: blank and number checks, whitespace removal, tag/alias validation,
 * rounding and formatting of decimal values, a four-digit date split, and dotted version
 * comparison. Most methods check for null first and give non-matching input back unchanged.
 */
package com.melrelix.hbmobiletools.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null、空串或只含空白字符
	 */
	public static boolean isBlank(String s) {
		// trim removes every character up to and including the space, so tabs and newlines also
		// count as blank.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	/**
	 * 是否为数字(可带符号、小数、指数,如 -0.3、12.0、1.2345678E7)
	 */
	public static boolean isNum(String s) {
		// Accepts an optional sign, then digits with an optional dot and fraction or a dot
		// followed by digits, then an optional exponent. "1." and ".5" pass, while "." and " 1" do
		// not.
		return s != null && s.matches("^[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?$");
	}

	public static List<String> stringArrayToList(String[] a) {
		// Copied into an ArrayList so callers can add to or remove from the result. A null array
		// throws.
		return new ArrayList<String>(Arrays.asList(a));
	}

	/**
	 * 去掉回车、换行和制表符(保留空格)
	 */
	public static String replaceBlank(String s) {
		if (s == null) {
			return null;
		}
		// Only CR, LF and tab are removed; spaces stay.
		return s.replaceAll("[\r\n\t]", "");
	}

	/**
	 * 极光推送 tag/alias 校验
	 */
	public static boolean isValidTagAndAlias(String s) {
		// Allows the CJK range shown, digits, ASCII letters, underscore and the listed symbols. An
		// empty string fails because of the + quantifier.
		return s != null && s.matches("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");
	}

	/**
	 * 四舍五入保留 scale 位小数,非数字原样返回
	 */
	public static String formatDouble(String value, int scale) {
		if (value == null || !isNum(value.trim())) {
			return value;
		}
		// HALF_UP rounds ties away from zero, and toPlainString avoids exponent output. Example:
		// ("-2.345", 2) gives "-2.35", and ("1.2345678E7", 2) gives "12345678.00".
		return new BigDecimal(value.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	public static String formatDouble(double value, int scale) {
		// BigDecimal.valueOf goes through Double.toString, so 2.675 rounds from "2.675" to "2.68".
		// NaN and infinity throw NumberFormatException.
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 按格式输出小数,如 ("0.00", 1.5) 得 "1.50"
	 */
	public static String Double2StrWithDecimals(String pattern, double value) {
		// Locale.US keeps the dot as the decimal separator whatever the device locale is.
		return new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US)).format(value);
	}

	/**
	 * 横轴日期 MMdd 转为 MM-dd
	 */
	public static String formatString(String s) {
		// Only strings of exactly four characters are split. Example: "0601" gives "06-01".
		if (s != null && s.length() == 4) {
			return s.substring(0, 2) + "-" + s.substring(2);
		}
		return s;
	}

	/**
	 * 比较版本号:v1 旧于 v2 为负,相同为 0,新于 v2 为正
	 */
	public static int compareVersion(String v1, String v2) {
		// Splits on a literal dot. Missing parts count as 0, so "1.2" equals "1.2.0", and a part
		// that is not a number throws NumberFormatException. Example: "1.10" against "1.9"
		// compares 10 with 9 and returns 1.
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}
}
