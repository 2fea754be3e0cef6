/*
 * Thin wrapper over android.util.Log that writes only while the static DEBUG flag is true. null
 * tags and messages become the text "null" before they are passed on.
 */
package com.melrelix.hbmobiletools.common;

import android.util.Log;

/**
 * 日志输出,DEBUG 为 false 时不输出
 */
public final class HBECLog {
	/** 日志开关 */
	public static boolean DEBUG = true;
	/**
	 * Tag used by the single-argument e(msg).
	 */
	private static final String TAG = "HBECLog";

	/**
	 * The private constructor and the final class leave only the static methods.
	 */
	private HBECLog() {
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(s(tag), s(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(s(tag), s(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(s(tag), s(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(s(tag), s(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(s(tag), s(msg));
		}
	}

	/** Log 不接受 null */
	private static String s(String str) {
		// Example: s(null) gives "null", and any other string is returned as is.
		return str == null ? "null" : str;
	}
}
