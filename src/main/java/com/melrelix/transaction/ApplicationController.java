/*
 * Application subclass that records itself as a static instance in onCreate. It provides a Volley
 * request queue created on first use, a per-process start timestamp, a network connectivity check,
 * and the package's version name and code.
 */
package com.melrelix.transaction;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 应用入口:全局实例、Volley 请求队列、网络状态与版本信息
 */
public class ApplicationController extends Application {

	private static ApplicationController instance;
	private RequestQueue requestQueue;
	/** 本次进程启动时间,作为请求的 _t_ 参数 */
	private String _t_;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until the system has called onCreate.
		instance = this;
		// Milliseconds since the epoch, fixed for the life of the process.
		_t_ = String.valueOf(System.currentTimeMillis());
	}

	public static ApplicationController getInstance() {
		return instance;
	}

	/**
	 * 请求加入队列(队列首次使用时创建)
	 */
	public <T> void addToRequestQueue(Request<T> req) {
		// The lock ensures only one queue is created even if two threads make their first call
		// together; adding the request happens outside the lock.
		synchronized (this) {
			if (requestQueue == null) {
				// The application context is passed, so the queue holds no Activity.
				requestQueue = Volley.newRequestQueue(getApplicationContext());
			}
		}
		requestQueue.add(req);
	}

	/**
	 * 是否有可用的网络连接
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public String get_T_() {
		return _t_;
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the name is "" and the code is 0.
			return "";
		}
	}

	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
