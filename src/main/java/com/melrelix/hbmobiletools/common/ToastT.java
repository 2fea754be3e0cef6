/*
 * Shows a Toast either directly on the calling thread or by posting it to the main looper.
 */
package com.melrelix.hbmobiletools.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastT {

	public static void show(Context ctx, String msg, int duration) {
		Toast.makeText(ctx, msg, duration).show();
	}

	/**
	 * 可在非主线程调用(如分享回调),在主线程显示
	 */
	public static void showD(final Context ctx, final String msg, final int duration) {
		// A Handler on the main looper runs the toast on the UI thread even when the caller is a
		// background thread. The toast appears after this method returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				show(ctx, msg, duration);
			}
		});
	}
}
