/*
 * Stand-in for the Umeng analytics SDK: records nothing, and there are no online parameters,
 * so getConfigParams gives "" for every key.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void setDebugMode(boolean debug) {
	}

	// 没有在线参数服务器
	public static void updateOnlineConfig(Context context) {
	}

	/** 在线参数：没有任何参数，返回"" */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
