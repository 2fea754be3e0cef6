/*
 * Checks whether the installed app is out of date and offers to download and install a newer APK.
 * onCreate posts a request for terminal info, and the Volley listener parses the reply into info
 * and starts CheckVersionTask on a worker thread. That task compares clientVersion with the
 * minimum and latest versions and posts a message code to handler. handler runs on the main thread
 * and shows either the upgrade dialog or an error toast. Confirming the dialog runs downLoadApk,
 * which fetches the file on another thread, checks its signature against the installed package and
 * then launches the system installer.
 */
package com.melrelix.transaction.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.internal.LinkedTreeMap;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.StringUtils;
import com.melrelix.transaction.ApplicationController;
import com.melrelix.transaction.bean.MobileTerminalInfo;
import com.melrelix.transaction.common.CommonDao;
import com.melrelix.transaction.common.DownLoadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import java.net.HttpURLConnection;

/**
 * 更新版本
 * 
 * 
 */
public class VersionActivity extends Activity {
	private final String TAG = getClass().getName();
	private MobileTerminalInfo info;
	private String clientVersion;

	/**
	 * Message what-codes posted from worker threads to handler; they must stay distinct because
	 * handleMessage switches on them.
	 */
	private final int UPDATA_NONEED = 0;// 不需要更新
	private final int UPDATA_CLIENT = 1;// 更新客户端
	private final int GET_UNDATAINFO_ERROR = 2;// 获取更新信息失败
	private final int SDCARD_NOMOUNTED = 3;// sd卡不可用
	private final int DOWN_ERROR = 4;// 下载新版本失败

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// listener acts only on responses whose "flag" field is "mobileTerminalInfo".
		CommonDao.postJson(listener,
				CommonDao.api_mobileTerminalInfoService,
				"mobileTerminalInfo", this);
		clientVersion = ((ApplicationController) getApplication())
				.getVersionName();
	}

	/**
	 * Runs on its own thread because it opens a network connection; results reach the UI only as
	 * messages to handler.
	 */
	public class CheckVersionTask implements Runnable {
		InputStream is;

		public void run() {
			try {
				URL url = new URL(info.getTerminalUpdateUrl());
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Waits at most 5000 ms to connect. A timeout, a malformed update URL or any other
				// exception in run lands in the catch, which posts GET_UNDATAINFO_ERROR.
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				if (conn.getResponseCode() == 200) {
					is = conn.getInputStream();
				}

				// 比较客户端版本与最低版本、最新版本
				int compareFlag2MinVersion = StringUtils.compareVersion(
						clientVersion, info.getTerminalMinVersion());
				int compareFlag2LastVersion = StringUtils.compareVersion(
						clientVersion, info.getTerminalLastVersion());

				// Either comparison coming out negative leads to the same UPDATA_CLIENT message.
				// If the client is below neither the minimum nor the latest version, no message is
				// posted and the activity shows nothing.
				if (compareFlag2MinVersion < 0) {
					Log.i(TAG, "版本号不相同 ");
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					handler.sendMessage(msg);
				} else if (compareFlag2LastVersion < 0) {
					Log.i(TAG, "版本号不相同 ");
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}

	/*
	 * 
	 * 弹出对话框
	 */
	protected void showUpdataDialog() {
		// Reads info.getTerminalMsg(), so this may only run after listener has assigned info.
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本升级");
		builer.setMessage(info.getTerminalMsg());
		// 当点确定按钮时从服务器上下载 新的apk 然后安装
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.i(TAG, "下载apk,更新");
				downLoadApk();
			}
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {	
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	/*
	 * 从服务器中下载APK
	 */
	protected void downLoadApk() {
		// pd is final so that the anonymous download thread can pass it to DownLoadManager and
		// dismiss it after the installer is started.
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(
							info.getTerminalUpdateUrl(), pd);
					// A mismatching or unreadable archive is deleted, and the thrown exception is
					// routed to the catch. That catch posts DOWN_ERROR instead of installing.
					if (!hasSameSignature(file)) {
						file.delete();
						throw new IllegalStateException();
					}
					sleep(3000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Returns true only when the file parses as an APK with signatures, carries this app's package
	 * name, and has a signature array equal element by element to the installed package's. Every
	 * other outcome, including a failed lookup of the installed package, returns false.
	 */
	private boolean hasSameSignature(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 安装apk
	protected void installApk(File file) {
		// ACTION_VIEW with the APK MIME type hands the downloaded file to whichever app handles
		// package archives, normally the system installer.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	Response.Listener<String> listener = new Response.Listener<String>() {
		public void onResponse(String json) {
			@SuppressWarnings("rawtypes")
			LinkedTreeMap map = JsonUtils
					.fromJson(json, LinkedTreeMap.class);
			// Dispatches on the reply's "flag" field; flags other than "mobileTerminalInfo" are
			// ignored.
			switch (map.get("flag").toString()) {
			case "mobileTerminalInfo":
				// The same JSON text is parsed a second time into MobileTerminalInfo, so the bean
				// is filled from the reply's top-level keys.
				info = (MobileTerminalInfo) JsonUtils.fromJson(json,
						MobileTerminalInfo.class);
				// info is assigned before Thread.start, and start happens-before the new thread's
				// actions, so CheckVersionTask sees the new value.
				new Thread(new CheckVersionTask()).start();
				break;
			}
		};
	};

	/**
	 * The field initializer runs on the main thread, so this Handler is bound to the main looper.
	 * That lets handleMessage show dialogs and toasts for messages sent from the worker threads.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_NONEED:
				Toast.makeText(getApplicationContext(), "不需要更新",
						Toast.LENGTH_SHORT).show();
			case UPDATA_CLIENT:
				// 对话框通知用户升级程序
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				// 获取更新信息失败
				Toast.makeText(getApplicationContext(), "获取服务器更新信息失败",
						Toast.LENGTH_LONG).show();
				break;
			case DOWN_ERROR:
				// 下载apk失败
				Toast.makeText(getApplicationContext(), "下载新版本失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
}
