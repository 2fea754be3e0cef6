/*
 * Broadcast receiver for JPush events and boot completion. A custom message is re-posted as a
 * local notification that carries its message and url. When a notification is opened, its url is
 * shown in WebViewActivity; with no url, Main is launched only if no activities are tracked. The
 * other JPush actions are only logged. Separately from that chain, a boot broadcast initializes
 * JPush again and reapplies the alias and tags.
 */
package com.melrelix.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.PushSet;
import com.melrelix.transaction.ui.Main;
import com.melrelix.transaction.ui.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
	String action_boot = "android.intent.action.BOOT_COMPLETED";
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		HBECLog.d("JPush", " onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			HBECLog.d("JPush", " 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			HBECLog.d("JPush", " 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// 解析json数据，取出发送到极光上的内容
			Map map = JsonUtils.fromJson(bundle.getString(JPushInterface.EXTRA_MESSAGE), Map.class);
			processCustomMessage(context, map != null && map.get("message") != null ? map.get("message").toString() : "", map != null
					&& map.get("url") != null ? map.get("url").toString() : "");

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			HBECLog.d("JPush", "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			HBECLog.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// This path starts activities directly rather than through AppStart, so the interface
			// URLs are initialized here.
			HttpUtils.initHttpUrl(); // 初始化接口地址
			Map map = JsonUtils.fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA), Map.class);
			// map不为null，且map中含有url，则用WebViewActivity打开该链接
			if (map != null && map.get("url") != null && !"".equals(map.get("url"))) {
				HBECLog.d("JPush", " 用户点击打开了通知" + bundle.getString(JPushInterface.EXTRA_EXTRA) + map.get("url").toString());
				// 打开自定义的Activity
				Intent i = new Intent(context, WebViewActivity.class);
				i.putExtra("url", map != null && map.get("url") != null ? map.get("url").toString() : "");
				i.putExtras(bundle);
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
				// non-activity context.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);

			} else {
				// When any tracked activity exists, opening a notification without a url starts
				// nothing.
				if (AppManager.getAppManager().activityStackSize() == 0) { // 判断程序是否在内存中
					// 打开自己定义Activity
					Intent intent2 = new Intent(context, Main.class);
					intent2.putExtra("selection", "currentFundFragment");
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent2);

				}
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			HBECLog.d("JPush", " 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			HBECLog.w("JPush", intent.getAction() + " connected state change to " + connected);
		} else {
			HBECLog.d("JPush", " Unhandled intent - " + intent.getAction());
		}

		// This check is a separate if, so a boot broadcast is first logged as unhandled by the
		// chain above and then handled here.
		if (intent.getAction().equals(action_boot)) {
			HBECLog.w("JPush", intent.getAction() + " 开机了");
			JPushInterface.init(context);
			PushSet.setAliasAndTags(context);
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification id is read as an int and the connection change as a boolean; every
		// other extra is read as a string.
		StringBuilder sb = new StringBuilder();
		// 没有extra的广播（如开机广播）不打印
		if (bundle == null) {
			return sb.toString();
		}
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 以本地通知的形式展示自定义消息
	private void processCustomMessage(Context context, String mes, String url) {
		// 本地推送传递数据
		JPushLocalNotification ln = new JPushLocalNotification();
		ln.setBuilderId(0);
		ln.setContent(mes);
		ln.setTitle("投客易富宝");
		// The local notification is shown about 1 s from now. Its "url" extra uses the same key
		// the opened-notification branch reads.
		ln.setBroadcastTime(System.currentTimeMillis() + 1000);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("url", url);
		map.put("test", mes);
		JSONObject json = new JSONObject(map);
		ln.setExtras(json.toString());
		JPushInterface.addLocalNotification(context, ln);
	}
}
