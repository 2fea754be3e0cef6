/*
 * Stores a first-launch flag in shared preferences and forwards analytics events.
 */
package com.melrelix.transaction.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrelix.hbmobiletools.common.HBECLog;
import com.umeng.analytics.MobclickAgent;

public class Utils {
	private static String Land = "GuidePage";
	private static String isFirstLand = "TAG";

	public static void setLand(Context context, boolean isFirst) {
		SharedPreferences Land_message = context.getSharedPreferences(Land,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = Land_message.edit();
		editor.putBoolean(isFirstLand, isFirst);
		// commit writes synchronously and returns only after the save.
		editor.commit();

	}

	/**
	 * Defaults to true, so before any setLand call the app reads as a first launch.
	 */
	public static boolean getLand(Context context) {
		SharedPreferences Land_message = context.getSharedPreferences(Land,
				Context.MODE_PRIVATE);
		return Land_message.getBoolean(isFirstLand, true);

	}

	/**
	 * 事件统计
	 * */
	public static void onEvent(Context context, String eventId) {
		HBECLog.i("onEvent", eventId);
		// Logs the event id locally before passing it to Umeng's MobclickAgent.
		MobclickAgent.onEvent(context, eventId);
	}
}
