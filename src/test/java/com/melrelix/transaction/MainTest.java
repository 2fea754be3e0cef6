/*
 * Robolectric tests that drive the Main activity through its bottom tabs, the sliding filter
 * panel, the exit dialog, startup work and navigation broadcasts, judging each result by the texts
 * of the tab currently shown. Each test except the stopped-state one calls startMain first,
 * because tap, back and switchOn all read the main field it fills. After acting, tap and broadcast
 * idle the main looper so that posted work and broadcast receivers run before any assertion reads
 * the screen. FundFragment.currentItem is a static shared by every test, so it is put back to 0
 * after each one.
 */
package com.melrelix.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.UserHabitHelper;
import com.melrelix.transaction.common.PreferenceManager;
import com.melrelix.transaction.dbhelper.FundDataDBHelper;
import com.melrelix.transaction.ui.FundFragment;
import com.melrelix.transaction.ui.Login;
import com.melrelix.transaction.ui.Main;
import com.melrelix.transaction.view.MyScrollLayout;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Main's tabs, filter side panel (MyScrollLayout), exit, startup checks and services, navigation broadcasts. */
public class MainTest extends AppTestBase {

	/**
	 * The Robolectric application, used to send broadcasts, reach shared preferences and read the
	 * activities that were started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Null until startMain or navigationBroadcastWhileStopped assigns it; every helper that finds
	 * views goes through it.
	 */
	private Main main;

	@After
	public void resetFundPage() {
		// navigationBroadcastsSwitchTabs sets this static to 6, and it would otherwise carry over
		// and change which fund page later tests open.
		FundFragment.currentItem = 0;
	}

	private Main startMain() {
		// Stores the started activity in main as well as returning it, so the helpers below can
		// work on it.
		return main = start(Main.class, new Intent(app, Main.class).putExtra("selection", "currentFundFragment"));
	}

	private void tap(int id) {
		// The click is followed by an idle of the main looper so that anything the click posted
		// has run before the caller inspects the screen.
		main.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private void back() {
		// Only ACTION_DOWN is sent, so the exit dialog and the closing of the panel both have to
		// react to the down event alone.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private void broadcast(String extra, int sender) {
		// The extra named by extra is set to true and picks the destination; CURRENT_FRAGMENT
		// identifies the sending screen, and 5 is the value used for More's back.
		app.sendBroadcast(new Intent("com.melrelix.transaction.ui.Main.MainBroadcastReciever").putExtra(extra, true)
				.putExtra("CURRENT_FRAGMENT", sender));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Where the two-screen layout rests once its snap animation has run (one frame after it ends). */
	private int restingScroll(MyScrollLayout screens) {
		// 500 ms of looper time lets the snap animation finish, and computeScroll then applies the
		// scroller's final position once, as the next frame would. With the panel open the result
		// equals the side panel's width; once it is closed the result is 0.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		screens.computeScroll();
		return screens.getScrollX();
	}

	private boolean switchOn(int id) {
		// A switch reads as on only when its ImageView's drawable was created from filtrate_kg_k;
		// any other drawable reads as off.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.filtrate_kg_k;
	}

	@Test
	public void bottomTabsSwitchScreensAndAssetsNeedLogin() throws Exception {
		startMain();
		View guide = shownTab(main);
		assertTrue(texts(guide).startsWith("精品"));
		tap(R.id.main_footbar_rb_fund);
		// The text is passed as the failure message so that a mismatch shows what the fund tab
		// actually held.
		assertTrue(texts(shownTab(main)), texts(shownTab(main)).startsWith("基金关注 | 编辑 | 关注 | 股票型"));
		tap(R.id.main_footbar_rb_find);
		assertTrue(texts(shownTab(main)).startsWith("发现 | 猜涨跌"));
		tap(R.id.main_footbar_rb_free);
		// Without a session the rb_free tab starts Login with flag "1" instead of switching, so
		// the Find tab stays shown.
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		assertEquals("1", login.getStringExtra("flag"));
		assertTrue(texts(shownTab(main)).startsWith("发现"));
		tap(R.id.main_footbar_rb_me);
		assertTrue(texts(shownTab(main)).startsWith("我的 | 登录/注册"));

		// Setting both HttpUtils statics is what counts as logged in here; getNextStartedActivity
		// then returns null because the earlier Login intent has already been taken off the queue.
		HttpUtils._B_ = "b1"; // a session, as Login leaves it
		HttpUtils._E_ = "e1";
		tap(R.id.main_footbar_rb_free);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(HttpUtils.PAGE_ASSET_URL, shadowOf((WebView) shownTab(main).findViewById(R.id.web_view)).getLastLoadedUrl());
		tap(R.id.main_footbar_rb_guide);
		// Going back to the guide tab gives the same view instance, so tab views are kept rather
		// than rebuilt.
		assertEquals(guide, shownTab(main));
	}

	@Test
	public void filterPanelReloadsFundListsWithNewFilters() throws Exception {
		UserHabitHelper habits = UserHabitHelper.getInstance(app);
		// The switch starts as "no", so at the first open of the panel both switches read as off.
		habits.setIsBuy("no");
		startMain();
		MyScrollLayout screens = (MyScrollLayout) main.findViewById(R.id.main_layout);
		View side = main.findViewById(R.id.main_linearlayout_side);
		tap(R.id.main_footbar_rb_fund);
		((ViewGroup) main.findViewById(R.id.mRadioGroup_content_fundType)).getChildAt(1).performClick();
		waitFor(() -> texts(shownTab(main)).contains("长泰消费股票"));

		// 筛选 slides the panel in; a switch not confirmed is dropped when Back closes it
		shownTab(main).findViewById(R.id.main_head_edit_rl).performClick();
		// mCurScreen 1 means the panel is open. The scroll is then one panel width, and the panel
		// is narrower than the layout, so part of the fund list stays visible.
		assertEquals(1, screens.mCurScreen);
		assertEquals(side.getWidth(), restingScroll(screens));
		assertTrue(side.getWidth() > 0 && side.getWidth() < screens.getWidth());
		tap(R.id.main_side_rl2);
		assertTrue(switchOn(R.id.main_side_img2));
		back();
		assertEquals(0, restingScroll(screens));
		// Back closes the panel instead of asking about exit, so no dialog appears, and reopening
		// shows the unconfirmed switch as off again.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shownTab(main).findViewById(R.id.main_head_edit_rl).performClick();
		assertFalse(switchOn(R.id.main_side_img1) || switchOn(R.id.main_side_img2));

		// only funds open for purchase: the 股票型 list is fetched again without the suspended one
		tap(R.id.main_side_rl1);
		// main_side_bt confirms the switches: the panel snaps shut, the list is fetched again, and
		// IsBuy is saved as "yes" while the untouched merge switch stays "" rather than "no".
		tap(R.id.main_side_bt);
		assertEquals(0, restingScroll(screens));
		waitFor(() -> !texts(shownTab(main)).contains("长泰消费股票") && texts(shownTab(main)).contains("华岳价值精选股票"));
		assertEquals("yes", habits.getIsBuy());
		assertEquals("", habits.getIsMerge_GH());

		// merging 货币型 and 理财型 reloads the money-fund page with both
		((ViewGroup) main.findViewById(R.id.mRadioGroup_content_fundType)).getChildAt(7).performClick();
		waitFor(() -> texts(shownTab(main)).contains("明瑞货币B"));
		assertFalse(texts(shownTab(main)).contains("明瑞月月盈理财"));
		shownTab(main).findViewById(R.id.main_head_edit_rl).performClick();
		// img1 still shows as on because the purchase switch was confirmed earlier and saved.
		assertTrue(switchOn(R.id.main_side_img1));
		tap(R.id.main_side_rl3);
		tap(R.id.main_side_bt);
		waitFor(() -> texts(shownTab(main)).contains("明瑞月月盈理财") && texts(shownTab(main)).contains("明瑞货币B"));
		assertEquals("yes", habits.getIsMerge_HL());
	}

	@Test
	public void backAsksBeforeExitAndConfirmSavesWatchListAndExits() throws Exception {
		String stock = "[{\"frontPurchaseCode\":\"100101\"},{\"frontPurchaseCode\":\"100102\"}]";
		// The watch list is saved before start and the three preference files are cleared after
		// it. The test can then only pass if confirming exit writes back what Main holds in
		// memory.
		PreferenceManager.save("InterestedStockFund", new Object[] { "InterestedStockFund", stock });
		startMain();
		for (String name : new String[] { "InterestedStockFund", "InterestedCurrencyFund", "IsHasInterestedFund" }) {
			app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
		}
		back();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出程序", shadowOf(ask).getTitle().toString());
		assertEquals("您确定要退出吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The negative button only dismisses the dialog; the activity keeps running.
		assertFalse(main.isFinishing());

		back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertEquals(stock, PreferenceManager.get("InterestedStockFund", new Object[] { "InterestedStockFund", "" }));
		// An empty currency watch list is written as "[]", and the flag is written as true because
		// the stock list is not empty.
		assertEquals("[]", PreferenceManager.get("InterestedCurrencyFund", new Object[] { "InterestedCurrencyFund", "" }));
		assertEquals(true, PreferenceManager.get("IsHasInterestedFund", new Object[] { "IsHasInterestedFund", false }));
	}

	@Test
	public void startupFindsNoUpdateAndServicesFillFundDictionary() throws Exception {
		// isBind is a static on Main that an earlier test in the same JVM may have left true. It
		// is forced to false so that the assertion below shows this start is the one that binds.
		Field bound = Main.class.getDeclaredField("isBind");
		bound.setAccessible(true);
		bound.set(null, false);
		startMain();
		settle(300);
		// After 300 ms of settling, no dialog means startup offered no update and raised no error.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(main.isFinishing());
		assertTrue((Boolean) bound.get(null));
		TreeSet<Object> names = new TreeSet<Object>();
		waitFor(() -> {
			// names is cleared on every poll so that rows seen across polls are not counted twice.
			// The TreeSet sorts the names, which keeps the string compared below stable.
			names.clear();
			for (Map<String, Object> row : FundDataDBHelper.getInstance(app).fuzzyQueryAll("长泰")) {
				names.add(row.get("abbrName"));
			}
			return names.size() >= 5;
		});
		assertEquals("[长泰中证分级A, 长泰中证分级B, 长泰增利债券, 长泰消费股票, 长泰稳健混合]", names.toString());
	}

	@Test
	public void navigationBroadcastsSwitchTabs() throws Exception {
		startMain();
		broadcast("GO_TO_MORE", 0);
		// GO_TO_MORE shows More, and tapping fund and then me shows More again, so the Me tab
		// keeps More while it is open.
		assertTrue(texts(shownTab(main)).startsWith("更多 | 版本更新"));
		tap(R.id.main_footbar_rb_fund);
		tap(R.id.main_footbar_rb_me);
		assertTrue(texts(shownTab(main)).startsWith("更多"));
		View more = shownTab(main);
		// GO_TO_MY sent with sender 5 puts Me back and removes More's view from the window.
		broadcast("GO_TO_MY", 5); // More's back
		assertTrue(texts(shownTab(main)).startsWith("我的 | 登录/注册"));
		assertFalse(more.isAttachedToWindow());

		// With the fund page index at 6, GO_TO_FUNDPANDECT opens the fund overview on that page,
		// whose list holds the bond fund waited for.
		FundFragment.currentItem = 6;
		broadcast("GO_TO_FUNDPANDECT", 0);
		waitFor(() -> texts(shownTab(main)).startsWith("基金 | 筛选") && texts(shownTab(main)).contains("明瑞纯债债券"));

		broadcast("GO_TO_FUNDINTEREST", 0);
		// GO_TO_FUNDINTEREST lands on the asset web page.
		assertEquals(HttpUtils.PAGE_ASSET_URL, shadowOf((WebView) shownTab(main).findViewById(R.id.web_view)).getLastLoadedUrl());

		broadcast("GO_TO_STOCKFUND", 0);
		assertTrue(texts(shownTab(main)).startsWith("基金 | 筛选"));
		broadcast("GO_TO_FUNDINTEREST", 0);
		broadcast("GO_TO_CURRENCYFUND", 0);
		assertTrue(texts(shownTab(main)).startsWith("基金 | 筛选"));
	}

	// More's back broadcast that reaches Main after it stopped (state saved) still leads to a fresh Me tab.
	@Test
	public void navigationBroadcastWhileStopped() throws Exception {
		// A controller is built directly instead of using startMain so that the activity can be
		// paused, have its state saved and be stopped between the two broadcasts.
		hostServices();
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class,
				new Intent(app, Main.class).putExtra("selection", "currentFundFragment")).setup();
		main = controller.get();
		broadcast("GO_TO_MORE", 0);
		controller.pause().saveInstanceState(new Bundle()).stop();
		// This broadcast arrives while Main is stopped; the Me tab only has to show after restart,
		// resume and an idle.
		broadcast("GO_TO_MY", 5);
		controller.restart().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(texts(shownTab(main)).startsWith("我的 | 登录/注册"));
	}
}
