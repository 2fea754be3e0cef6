/*
 * Static UI helpers: screen width, turning off a view's overscroll and scrollbar, and splitting a
 * bracketed tag string into a list.
 */
package com.melrelix.hbmobiletools.common;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * 界面相关工具
 */
public class Tools {

	/**
	 * 屏幕宽度(像素)
	 */
	public static int getWidthPixels(Context c) {
		// Reads the current display metrics, so the value changes with orientation.
		return c.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 列表不再自身滚动(由外层 ScrollView 滚动)
	 */
	public static void disableScrollMode(View v) {
		// Only turns off the overscroll effect and the vertical scrollbar; the view's own
		// scrolling is not changed.
		v.setOverScrollMode(View.OVER_SCROLL_NEVER);
		v.setVerticalScrollBarEnabled(false);
	}

	/**
	 * 基金类型标签拆分,如 "[股票型, 指数型]" 得 [股票型, 指数型]
	 */
	public static ArrayList<String> getHbecTypeTagArrayList(String tags) {
		ArrayList<String> list = new ArrayList<String>();
		if (tags == null) {
			return list;
		}
		String s = tags.trim();
		// One bracket is removed from each end on its own, so "[a,b" or "a,b]" also work.
		if (s.startsWith("[")) {
			s = s.substring(1);
		}
		if (s.endsWith("]")) {
			s = s.substring(0, s.length() - 1);
		}
		// Pieces are trimmed and empty ones dropped. Example: "[a, ,b]" gives [a, b], and "" gives
		// an empty list.
		for (String tag : s.split(",")) {
			if (tag.trim().length() > 0) {
				list.add(tag.trim());
			}
		}
		return list;
	}
}
