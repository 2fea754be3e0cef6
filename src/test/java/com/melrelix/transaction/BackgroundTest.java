package com.melrelix.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import backend.BackendServer;

import cn.jpush.android.api.JPushInterface;

import com.melrelix.transaction.dbhelper.CommonFundBean;
import com.melrelix.transaction.dbhelper.FundDataDBHelper;
import com.melrelix.transaction.ui.Main;
import com.melrelix.transaction.ui.WebViewActivity;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** DownloadService, RefreshService, JPushReceiver and NetworkStateBroadcastReceiver. */
public class BackgroundTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	private boolean inDictionary(String code) {
		for (Map<String, Object> fund : FundDataDBHelper.getInstance(app).fuzzyQueryAll(code)) {
			if (code.equals(fund.get("frontPurchaseCode"))) {
				return true;
			}
		}
		return false;
	}

	private static Set<Thread> refreshTimers() {
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals(RefreshService.class.getName() + "$MyThread") && t.getState() == Thread.State.TIMED_WAITING) {
				timers.add(t);
			}
		}
		return timers;
	}

	private void startMain() {
		start(Main.class, new Intent(app, Main.class).putExtra("selection", "currentFundFragment"));
	}

	// Main binds both services; the fund dictionary fills from the backend (a terminated fund left out),
	// and the keep-alive service waits for its ten-minute timer (the health check itself comes after it).
	@Test
	public void mainBindsDictionaryDownloadAndKeepAlive() throws Exception {
		Set<Thread> before = refreshTimers();
		startMain();
		// the bundled database is copied first on a fresh install, so the second bind may come later
		waitFor(() -> shadowOf(app).getBoundServiceConnections().size() == 2 && inDictionary("100101") && inDictionary("100802"));
		assertFalse(inDictionary("100503"));
		Set<Thread> timers = refreshTimers();
		timers.removeAll(before);
		assertEquals(1, timers.size());
	}

	// After a failed request the download is retried; with a dictionary present only newer funds
	// are fetched and a terminated one is deleted.
	@Test
	public void incrementalDownloadRetriedAfterError() throws Exception {
		for (String[] f : new String[][] { { "14", "100502" }, { "15", "100503" } }) {
			CommonFundBean bean = new CommonFundBean();
			bean.setId(f[0]);
			bean.setFrontPurchaseCode(f[1]);
			FundDataDBHelper.getInstance(app).insert(bean);
		}
		int port = server.port();
		server.stop();
		startMain();
		settle(4000);
		assertTrue(inDictionary("100503"));
		server = BackendServer.start(port);
		waitFor(() -> !inDictionary("100503") && inDictionary("100601") && inDictionary("100802"));
		assertFalse(inDictionary("100101"));
	}

	private Notification postedNotification() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return all.get(all.size() - 1);
	}

	private void push(String action, String key, String value) {
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName()).putExtra(key, value));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// A custom push message becomes a local notification; tapping it opens its page.
	@Test
	public void pushMessageNotificationOpensItsPage() throws Exception {
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
				"{\"message\":\"基金分红已到账\",\"url\":\"https://m.broker.example/notice/7.htm\"}");
		Notification n = postedNotification();
		assertEquals("投客易富宝", shadowOf(n).getContentTitle().toString());
		assertEquals("基金分红已到账", shadowOf(n).getContentText().toString());
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://m.broker.example/notice/7.htm", page.getStringExtra("url"));
	}

	// A message without a url opens Main when the app is not running;
	// boot re-initialises push, which registers this install.
	@Test
	public void pushWithoutUrlOpensMainAndBootRegisters() throws Exception {
		AppManager.getAppManager().AppExit(app);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"message\":\"今日市场点评\"}");
		postedNotification().contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertEquals("currentFundFragment", main.getStringExtra("selection"));
		assertEquals("", JPushInterface.getRegistrationID(app));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
	}

	private void network(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Losing both Wi-Fi and mobile data shows the no-network toast; either one connected shows nothing,
	// also on a Wi-Fi-only device (no mobile network at all).
	@Test
	public void noNetworkToast() {
		network(true, false);
		network(false, true);
		assertNull(ShadowToast.getTextOfLatestToast());
		network(false, false);
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
