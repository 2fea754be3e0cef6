package cn.garnobex.androidcharts.view;

/**
 * 图表标题的格式化。The chart classes call StringUtils without an import, so it lives in this
 * package; it hands the work to the app's com.melrelix.hbmobiletools.common.StringUtils.
 */
public class StringUtils {

	/**
	 * 保留scale位小数（纬度标题，输入可能左边补了空格）
	 */
	public static String formatDouble(String value, int scale) {
		return com.melrelix.hbmobiletools.common.StringUtils.formatDouble(value, scale);
	}

	/**
	 * 经度标题：MMdd格式的日期
	 */
	public static String formatString(String value) {
		return com.melrelix.hbmobiletools.common.StringUtils.formatString(value);
	}
}
