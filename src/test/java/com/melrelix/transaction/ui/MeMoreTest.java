/*
 * Drives Main's Me tab and its More panel, with the profile, login redirects and info pages built
 * on it. meTab stores the Main controller in main, and text and next read through it, so meTab
 * must run before either of them. logInBackToMain and autoLoginToMeTab bring the login state into
 * Main through Login or through AppStart's saved login. The @After hook clears the update listener
 * that More registers with the update SDK.
 */
package com.melrelix.transaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.AppStart;
import com.melrelix.transaction.AppTestBase;
import com.melrelix.transaction.R;
import com.melrelix.transaction.common.Utils;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile; avatar tap, account, points and gift pages; More. */
public class MeMoreTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by each meTab call. Tests that call meTab twice replace the earlier Main.
	 */
	private ActivityController<Main> main;

	/** More's update listener is static in the update SDK; it must not outlive this test's Main. */
	@After
	public void dropUpdateListener() {
		UmengUpdateAgent.setUpdateListener(null);
	}

	/** Main as AppStart opens it, on the Me tab. */
	private Main meTab(Intent intent) throws Exception {
		hostServices();
		main = Robolectric.buildActivity(Main.class, intent).setup();
		// Switches to the Me tab through the footer radio button. The short settle lets the
		// fragment switch finish before callers read its views.
		main.get().findViewById(R.id.main_footbar_rb_me).performClick();
		settle(100);
		return main.get();
	}

	private Main meTab() throws Exception {
		// Uses the same "selection" extra that AppStart passes when it opens Main.
		return meTab(new Intent(app, Main.class).putExtra("selection", "currentFundFragment"));
	}

	private String text(int id) {
		return ((TextView) main.get().findViewById(id)).getText().toString();
	}

	/**
	 * Removes the next started intent and asserts its target class. If nothing was started,
	 * getNextStartedActivity returns null and the test fails right there.
	 */
	private Intent next(Class<?> type) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Logs in on the Login screen the app started, then comes back to Main. */
	private void logInBackToMain(Intent loginIntent, String phone, String password) throws Exception {
		logIn(start(Login.class, loginIntent), phone, password);
		// Pausing and then resuming Main makes the Me tab run its resume path again, so it reads
		// the login state that Login has just changed.
		main.pause().resume();
		settle(100);
	}

	/** The saved login that AppStart logs in silently, then Main's Me tab. */
	private void autoLoginToMeTab(String phone, String password) throws Exception {
		saveLogin(phone, password);
		Utils.setLand(app, false);
		Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN).setClass(app, AppStart.class)).setup();
		// peekNextStartedActivity does not remove the intent, so next(Main.class) below can still
		// take it and check it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		meTab(next(Main.class));
		// The username field fills only after the profile refresh returns. Waiting on it orders
		// every later assertion after that refresh.
		waitFor(() -> text(R.id.frame_me_username).length() > 0);
	}

	@Test
	public void meTabShowsTheProfileRefreshedAfterAutoLogin() throws Exception {
		autoLoginToMeTab("13800000001", "abc123");
		assertEquals("张三", text(R.id.frame_me_username));
		assertEquals("13800000001", text(R.id.frame_me_phone));
		assertEquals(View.GONE, main.get().findViewById(R.id.notlogin).getVisibility());
		assertEquals("10001", UserHelper.getInstance(app).getUserUid());
		assertFalse(MeFragment.change);
		// the account-opening label follows the refresh's own status request
		waitFor(() -> text(R.id.frame_me_tv_accountNotOpened).isEmpty());

		// A second auto login with the account whose opening is incomplete. The label switches to
		// the incomplete text and MeFragment.isOpen turns false.
		autoLoginToMeTab("13800000002", "abc456");
		waitFor(() -> "开户未完成".equals(text(R.id.frame_me_tv_accountNotOpened)));
		assertFalse(MeFragment.isOpen);
	}

	/** The account-opening label follows the status Login fetched. */
	@Test
	public void avatarTapLogsInAndTheLabelShowsIncompleteAccountOpening() throws Exception {
		meTab();
		// While logged out, the Me tab shows the "login/register" prompt and an empty
		// account-opening label.
		assertTrue(texts(main.get().findViewById(R.id.notlogin)).contains("登录/注册"));
		assertEquals("", text(R.id.frame_me_tv_accountNotOpened));
		main.get().findViewById(R.id.frame_me_head).performClick();
		// Tapping the avatar while logged out opens Login with flag "0".
		Intent login = next(Login.class);
		assertEquals("0", login.getStringExtra("flag"));
		logInBackToMain(login, "13800000002", "abc456");
		// A flag "0" login returns to the caller without starting anything else.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("开户未完成", text(R.id.frame_me_tv_accountNotOpened));
		// This account's name shows as the fixed prefix followed by its uid 10002.
		assertEquals("投客10002", text(R.id.frame_me_username));
		assertEquals("13800000002", text(R.id.frame_me_phone));
		main.get().findViewById(R.id.frame_me_head).performClick();
		// Once logged in, the same avatar tap opens BasicInfo instead of Login.
		next(BasicInfo.class);

		// a web page's login redirect (flag 3) with the account whose opening is complete
		logInBackToMain(new Intent(app, Login.class).putExtra("flag", "3").putExtra("url", HttpUtils.PAGE_MYACCOUNT_URL),
				"13800000001", "abc123");
		// A flag "3" login with a url starts nothing either. The label clears because this
		// account's opening is complete.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("", text(R.id.frame_me_tv_accountNotOpened));
		assertEquals("张三", text(R.id.frame_me_username));
	}

	@Test
	public void pointsPageWaitsForLoginAndAccountPagesOpenWhenLoggedIn() throws Exception {
		meTab();
		// Account settings while logged out go to Login with flag "0". The points row uses flag
		// "2", and after that login Main goes on to the points page by itself.
		main.get().findViewById(R.id.frame_me_rl_accountsetting).performClick();
		assertEquals("0", next(Login.class).getStringExtra("flag"));
		main.get().findViewById(R.id.frame_me_rl_scb).performClick();
		Intent login = next(Login.class);
		assertEquals("2", login.getStringExtra("flag"));
		logInBackToMain(login, "13800000001", "abc123");
		assertEquals(HttpUtils.PAGE_JIFEN_URL, next(WebViewActivity.class).getStringExtra("url"));

		// While logged in, these rows open their web pages directly, with no Login step between.
		main.get().findViewById(R.id.frame_me_rl_accountsetting).performClick();
		assertEquals(HttpUtils.PAGE_MYACCOUNT_URL, next(WebViewActivity.class).getStringExtra("url"));
		main.get().findViewById(R.id.frame_me_rl_tjyl).performClick();
		assertEquals(HttpUtils.PAGE_TJ_URL, next(WebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void moreShowsVersionOpensInfoPagesCallsServiceAndGoesBack() throws Exception {
		meTab();
		main.get().findViewById(R.id.frame_me_rl_more).performClick();
		settle(100);
		// The More panel has no controller of its own, so its root is found as the parent of the
		// mimg view.
		View more = (View) main.get().findViewById(R.id.mimg).getParent();
		assertTrue(texts(more).contains("当前已是最新版本 V1.0.0"));
		assertFalse(main.get().findViewById(R.id.frame_me_rl_more).isShown());

		more.findViewById(R.id.view_updateSoft).performClick();
		settle(100);
		assertEquals("当前已是最新版本！", ShadowToast.getTextOfLatestToast());

		// rows and pages are parallel arrays. Row i must start TextActivity with cs set to i + 1
		// and load STATIC_PAGE_HOST plus the page name. For example, the safety row at index 1
		// gives cs 2 and STATIC_PAGE_HOST + "security".
		int[] rows = { R.id.view_aboutus, R.id.view_safety, R.id.view_novice, R.id.view_declaration };
		String[][] pages = { { "关于我们", "about" }, { "安全保障", "security" }, { "新手必读", "must-read" }, { "免责声明", "disclaimer" } };
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			Intent intent = next(TextActivity.class);
			assertEquals(i + 1, intent.getIntExtra("cs", 0));
			// Robolectric does not launch started intents, so the test starts each page itself
			// from the captured intent.
			Activity page = start(TextActivity.class, intent);
			assertEquals(pages[i][0], ((TextView) page.findViewById(R.id.header_1p1_title)).getText().toString());
			assertEquals(HttpUtils.STATIC_PAGE_HOST + pages[i][1],
					shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		}

		more.findViewById(R.id.view_phone).performClick();
		// The service row shows a dialog with the phone number. Its OK button starts ACTION_DIAL
		// with the digits only and then dismisses the dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("客服电话 | 400-000-0000"));
		dialog.getWindow().findViewById(R.id.btn_ok).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		assertFalse(dialog.isShowing());

		// Back closes More and restores the Me list. mimg is then gone from Main's view tree, so
		// findViewById returns null.
		more.findViewById(R.id.main_head_back_rl).performClick();
		settle(100);
		assertTrue(main.get().findViewById(R.id.frame_me_rl_more).isShown());
		assertNull(main.get().findViewById(R.id.mimg));
	}
}
