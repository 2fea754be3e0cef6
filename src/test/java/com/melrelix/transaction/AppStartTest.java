/*
 * Tests the launcher's paths against the backend server that AppTestBase starts for each test: a
 * first run through the guide pages, a saved login the server accepts, one it refuses, and one it
 * cannot answer. launch builds AppStart and returns the intent for the next screen without
 * consuming it, so startNext can then start that screen. The UserHelper singleton and HttpUtils'
 * static session are reset by the base class, so each test begins logged out.
 */
package com.melrelix.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;

import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.UserHabitHelper;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.common.Utils;
import com.melrelix.transaction.ui.GuidePageActivity;
import com.melrelix.transaction.ui.Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Splash, silent auto-login, first-run guide pages, on to Main. */
public class AppStartTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs the launcher activity until it asks for its next screen, and gives that intent. */
	private Intent launch() throws Exception {
		Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, AppStart.class)).setup();
		// The next screen is requested only after the asynchronous login reply, so the main looper
		// is idled until an intent appears.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).peekNextStartedActivity();
	}

	@Test
	public void firstRunGoesThroughGuidePagesToFindTab() throws Exception {
		launch();
		GuidePageActivity guide = startNext(GuidePageActivity.class);
		assertEquals("yes", UserHabitHelper.getInstance(app).getIsBuy());
		assertEquals("no", UserHabitHelper.getInstance(app).getIsClick());
		Gallery pages = (Gallery) guide.findViewById(R.id.myGallery);
		assertEquals(3, pages.getCount());
		assertTrue(texts(pages.getAdapter().getView(0, null, pages)).contains("随时随地查基金"));
		// Selecting the last of the three pages must hide the page dots.
		pages.setSelection(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, guide.findViewById(R.id.points).getVisibility());
		// Back on the guide is consumed: onKeyDown returns true and the activity does not finish.
		assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(guide.isFinishing());

		// getView builds a fresh view for page 2; tapping its start button ends the guide.
		pages.getAdapter().getView(2, null, pages).findViewById(R.id.startBtn).performClick();
		assertTrue(guide.isFinishing());
		assertFalse(Utils.getLand(app));
		assertEquals("currentFindFragment", shadowOf(app).peekNextStartedActivity().getStringExtra("selection"));
		Main main = startNext(Main.class);
		assertTrue(texts(shownTab(main)).startsWith("发现 | 猜涨跌"));
	}

	@Test
	public void savedLoginAcceptedLandsOnMainLoggedIn() throws Exception {
		// false is the value the first test reads after the guide; with it the launch goes toward
		// Main rather than to the guide pages.
		Utils.setLand(app, false);
		saveLogin("13800000001", "abc123");
		Intent next = launch();
		assertEquals("currentFundFragment", next.getStringExtra("selection"));
		UserHelper user = UserHelper.getInstance(app);
		assertTrue(user.isLogin() && HttpUtils._SSID_.length() > 0);
		assertEquals("张三", user.getUserInfo().getNickname());
		assertEquals("050000001009", user.getCustomerId());
		Main main = startNext(Main.class);
		assertTrue(texts(shownTab(main)).startsWith("精品"));

		// an empty nickname on the server gives "投客" + the user id
		saveLogin("13800000002", "abc456");
		// The same UserHelper instance is read again, so its fields must reflect the second
		// account.
		launch();
		assertEquals("投客10002", user.getUserInfo().getNickname());
		assertEquals("050000001010", user.getCustomerId());
	}

	@Test
	public void refusedLoginLogsOutAndUnreachableBackendStillOpensMain() throws Exception {
		Utils.setLand(app, false);
		saveLogin("13800000001", "wrong1");
		launch();
		UserHelper user = UserHelper.getInstance(app);
		assertFalse(user.isLogin());
		// A refused login clears the saved phone and password.
		assertEquals("", user.getUserPhone());
		assertEquals("", user.getUserPassWord());
		startNext(Main.class);

		// no answer at all: one retry, then Main without logging the user out
		saveLogin("13800000001", "abc123");
		// With the server stopped, requests fail instead of being refused.
		server.stop();
		assertEquals(Main.class.getName(), launch().getComponent().getClassName());
		assertFalse(user.isLogin());
		// The credentials survive an unanswered login, so a later start can try again.
		assertEquals("13800000001", user.getUserPhone());
		assertEquals("abc123", user.getUserPassWord());
	}
}
