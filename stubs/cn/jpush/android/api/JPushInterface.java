/*
 * Stand-in for the JPush push client SDK: no push server here. init registers this install
 * (an id made once and kept in SharedPreferences) and tells the app's receiver; alias and tags
 * are kept as given; a local notification is posted through NotificationManager at its time and
 * its tap broadcasts ACTION_NOTIFICATION_OPENED with the extras to the app's JPushReceiver
 * (the manifest registers it for these actions with the app's package as category).
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.JPushLocalNotification;

import java.security.SecureRandom;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE"; // String, JSON
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID"; // int
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA"; // String, JSON
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE"; // boolean

	private static int lastNotificationId;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	// 发给本应用JPushReceiver的广播：清单按动作和类别（包名）注册它
	private static Intent appIntent(Context context, String action) {
		String pkg = context.getPackageName();
		return new Intent(action).setPackage(pkg).addCategory(pkg);
	}

	/** 启动推送：首次调用时为本次安装注册一个id并通知应用 */
	public static void init(Context context) {
		if (prefs(context).getString("registrationId", null) == null) {
			// The real JPush SDK receives the registration id from its server after connecting;
			// this stub makes it locally from a random long, with no network call, and broadcasts
			// it only on the first init of the install.
			String id = String.format("%016x", new SecureRandom().nextLong());
			prefs(context).edit().putString("registrationId", id).commit();
			context.sendBroadcast(appIntent(context, ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, id));
		}
	}

	/** 本次安装的注册id，init之前为"" */
	public static String getRegistrationID(Context context) {
		return prefs(context).getString("registrationId", "");
	}

	// 使用统计：无服务器，不记录
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	// 推送只能被stopPush停止，应用从不调用它
	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	/**
	 * The real resumePush restarts the stopped push service; here it only clears the stored flag
	 * that isPushStopped reads.
	 */
	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	/** 保存别名和标签 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		prefs(context).edit().putString("alias", alias).putStringSet("tags", tags).commit();
	}

	/** 到broadcastTime时显示通知；点击后把extras以ACTION_NOTIFICATION_OPENED发给应用 */
	public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
		final Context app = context.getApplicationContext();
		final int id = ++lastNotificationId;
		long delay = Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis());
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent opened = appIntent(app, ACTION_NOTIFICATION_OPENED)
						.putExtra(EXTRA_NOTIFICATION_ID, id)
						.putExtra(EXTRA_EXTRA, notification.getExtras());
				PendingIntent tap = PendingIntent.getBroadcast(app, id, opened, PendingIntent.FLAG_UPDATE_CURRENT);
				Notification n = new Notification.Builder(app)
						.setSmallIcon(android.R.drawable.stat_notify_chat)
						.setContentTitle(notification.getTitle())
						.setContentText(notification.getContent())
						.setContentIntent(tap)
						.setAutoCancel(true)
						.build();
				((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, n);
				app.sendBroadcast(appIntent(app, ACTION_NOTIFICATION_RECEIVED).putExtra(EXTRA_NOTIFICATION_ID, id));
			}
		}, delay);
	}
}
