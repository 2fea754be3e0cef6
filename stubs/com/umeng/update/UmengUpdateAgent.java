/*
 * Stand-in for the Umeng app-update SDK: there is no update server, so every check reports
 * "no update" (status 1) to the listener the app set, on the main thread, and no update dialog
 * is ever shown (the dialog listener the app sets is kept but never pressed).
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int STATUS_NO = 1;

	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;

	// 检查配置与仅WiFi：无更新可下，不影响结果
	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	/** 检查更新：结果总是"没有更新" */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(STATUS_NO, null);
				}
			}
		});
	}

	// 强制检查（不理会用户忽略的版本）：同样没有更新
	public static void forceUpdate(Context context) {
		update(context);
	}
}
