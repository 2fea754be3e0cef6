package com.melrelix.transaction;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.JsonElement;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.UserHabitHelper;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.common.FundDataSet;
import com.melrelix.transaction.dbhelper.CommonFundBean;
import com.melrelix.transaction.dbhelper.CurrencyFundDBHelper;
import com.melrelix.transaction.dbhelper.FundDataDBHelper;
import com.melrelix.transaction.dbhelper.StockFundDBHelper;
import com.melrelix.transaction.ui.Cards;
import com.melrelix.transaction.ui.CommonFundDetails;
import com.melrelix.transaction.ui.CurrencyFundFragment;
import com.melrelix.transaction.ui.FundFragment;
import com.melrelix.transaction.ui.InterestFragmentNew;
import com.melrelix.transaction.ui.Login;
import com.melrelix.transaction.ui.Main;
import com.melrelix.transaction.ui.MeFragment;
import com.melrelix.transaction.ui.StockFundFragment;
import com.umeng.update.UmengUpdateAgent;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric host for the tests: the backend stand-in on a loopback port, the app's
 * singletons cleared between tests, and the main looper idled while Volley answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BackendServer server;

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.start(0);
		System.setProperty("service_path", "http://127.0.0.1:" + server.port());
		// each test is a fresh install: the device database directory starts empty
		File databases = new File("/data/data/com.melrelix.transaction/databases");
		databases.mkdirs();
		for (File f : databases.listFiles()) {
			f.delete();
		}
		// the app's singletons are unset and its static lists empty
		for (Class<?> c : new Class<?>[] { HttpUtils.class, UserHelper.class, UserHabitHelper.class,
				FundDataDBHelper.class, StockFundDBHelper.class, CurrencyFundDBHelper.class,
				FundFragment.class, CommonFundDetails.class, AppManager.class, FundDataSet.class, Cards.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && (f.getType() == c || f.getType() == List.class)) {
					f.setAccessible(true);
					f.set(null, f.getType() == c ? null : new ArrayList<>());
				}
			}
		}
		// process state that a fresh start has at its initial values
		for (Object[] s : new Object[][] { { FundFragment.class, "currentItem", 0 },
				{ StockFundFragment.class, "currentRBTag", 0 }, { CurrencyFundFragment.class, "currentRBTag", 0 },
				{ InterestFragmentNew.class, "LoginStateChanged", false }, { InterestFragmentNew.class, "InterestStateChanged", true },
				{ MeFragment.class, "isOpen", false }, { MeFragment.class, "change", false },
				{ AppManager.class, "activityStack", new Stack<>() }, { UmengUpdateAgent.class, "updateListener", null },
				{ UmengUpdateAgent.class, "dialogListener", null }, { JPushInterface.class, "lastNotificationId", 0 } }) {
			Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
			f.setAccessible(true);
			f.set(null, s[2]);
		}
		HttpUtils._B_ = "";
		HttpUtils._E_ = "";
		HttpUtils._SSID_ = "";
		HttpUtils.initHttpUrl();
	}

	@After
	public void stopBackend() {
		server.stop();
		// the app's process ends with the test: its own worker threads stop too
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith("com.melrelix.")) {
				t.interrupt();
			}
		}
	}

	/** Idles the main looper until the condition holds (Volley answers on other threads). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}

	/** Lets the app's requests and timers run for a while of real and looper time. */
	protected void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** Logs in with the saved phone and password as AppStart's auto-login does. */
	protected void saveLogin(String phone, String password) {
		UserHelper helper = UserHelper.getInstance(RuntimeEnvironment.getApplication());
		helper.setUserPhone(phone);
		helper.setUserPassWord(password);
	}

	/** On a Login screen the app started: types phone and password, taps 登录, waits for it to finish. */
	protected void logIn(Login login, String phone, String password) throws Exception {
		((EditText) login.findViewById(R.id.login_input_phoneNum)).setText(phone);
		((EditText) login.findViewById(R.id.login_input_pwd)).setText(password);
		login.findViewById(R.id.login_btn_doLogin).performClick();
		waitFor(login::isFinishing);
	}

	/** Logs in on a Login screen opened as the Me tab opens it (flag 0). */
	protected void logIn(String phone, String password) throws Exception {
		logIn(start(Login.class, new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("flag", "0")), phone, password);
	}

	/** The account's follows on the backend, as bondCode:bondType in its order. */
	protected List<String> serverFollows(String phone) {
		List<String> codes = new ArrayList<String>();
		for (JsonElement follow : server.account(phone).getAsJsonArray("follows")) {
			codes.add(follow.getAsJsonObject().get("bondCode").getAsString() + ":" + follow.getAsJsonObject().get("bondType").getAsString());
		}
		return codes;
	}

	/** Starts the next activity the app asked for, as the system would. */
	protected <T extends Activity> T startNext(Class<T> type) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " but got " + next);
		}
		return start(type, next);
	}

	/** Starts an activity with the intent the app sends; Main's bound services are created as the system would. */
	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		if (type.getName().endsWith(".Main")) {
			hostServices();
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The host's part of bindService: creates the real service and hands its binder to the caller. */
	@SuppressWarnings("unchecked")
	protected void hostServices() {
		Application app = RuntimeEnvironment.getApplication();
		for (Class<?> c : new Class<?>[] { RefreshService.class, DownloadService.class }) {
			Intent intent = new Intent(app, c);
			Service service = Robolectric.buildService((Class<Service>) c, intent).create().get();
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, c),
					service.onBind(intent));
		}
	}

	/** Main's tab screen now shown (hidden tabs are GONE). */
	protected static View shownTab(Main main) {
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_fragment_details);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
				return tabs.getChildAt(i);
			}
		}
		return null;
	}

	/** A fund row as the backend gives it; its id is the code's last two digits. */
	protected static CommonFundBean fund(String code, String name, String tag, String nav) {
		CommonFundBean bean = new CommonFundBean();
		bean.setId(code.substring(4));
		bean.setFrontPurchaseCode(code);
		bean.setAbbrName(name);
		bean.setHbecTypeTag(tag);
		bean.setLatestNetPresentValue(nav);
		return bean;
	}

	/** All texts shown under a view, joined by " | ". */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
