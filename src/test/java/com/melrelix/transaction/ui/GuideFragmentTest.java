/*
 * Tests the guide tab that Main shows at start: content loaded from the test backend, pull to
 * refresh, and the banner's autoplay, swipes and links. It also covers the hot-invest tabs, the
 * handpicked lists, the stable products and the header search. Taps are checked either through the
 * next started intent or by waiting for Main to show the fund tab with a given header and row.
 * FundFragment.currentItem is static and one test sets it, so it is reset after each test. One
 * test watches JVM threads to check that the banner's autoplay thread ends when the screen is
 * destroyed.
 */
package com.melrelix.transaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.transaction.AppTestBase;
import com.melrelix.transaction.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The guide tab (GuideFragment) as Main opens it at start. */
public class GuideFragmentTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by guide() and read by assertFundTabOn, which therefore only works after guide() has
	 * run.
	 */
	private Main main;

	@After
	public void resetFundPage() {
		// One test sets FundFragment.currentItem and taps can move it; without this reset, a later
		// test could open the fund tab on a page other than 0.
		FundFragment.currentItem = 0;
	}

	/** Main as AppStart opens it, with the guide tab loaded from the backend. */
	private View guide() throws Exception {
		main = start(Main.class, new Intent(app, Main.class).putExtra("selection", "currentFundFragment"));
		View guide = shownTab(main);
		// The guide layout only becomes visible once content has loaded, so this waits for the
		// backend answer.
		waitFor(() -> guide.findViewById(R.id.guide_layout).getVisibility() == View.VISIBLE);
		return guide;
	}

	private Intent next(Class<?> type) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Asserts the details screen was opened for the fund as the app passes it. */
	private void assertDetails(String code, String name, String type) {
		Bundle info = next(CommonFundDetails.class).getBundleExtra("StockFundInfo");
		assertEquals(code, info.getString("frontPurchaseCode"));
		assertEquals(name, info.getString("abbrName"));
		assertEquals(Arrays.asList(type), info.getStringArrayList("hbecTypeTag"));
	}

	/** Main shows the fund tab on the given page of 关注, 股票型 ... 理财型. */
	private void assertFundTabOn(String header, String listed) throws Exception {
		// Runs the queued main-thread work first, so the tab switch is done before the shown text
		// is polled.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> texts(shownTab(main)).startsWith(header) && texts(shownTab(main)).contains(listed));
	}

	private static void click(AdapterView<?> list, int position) {
		// Passes the child view at that position together with the position and id, as a real tap
		// would. The child must already be laid out, or null is passed.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/**
	 * A finger drag down the scroll view, further than the pull distance, starting below the
	 * banner (a banner caught mid-slide keeps the drag to itself, and here its slide never ends).
	 */
	private static void pull(View scroll) {
		// Starts 10 px below the banner, so the drag goes to the scroll view.
		int y = scroll.findViewById(R.id.banner_layout).getBottom() + 10;
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Two moves of 200 px each over 150 ms, 400 px in all, then the finger lifts.
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + 200, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y + 400, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y + 400, 0));
	}

	private static boolean focused(View dot) {
		// A dot counts as focused when its drawable was created from dot_focused.
		return shadowOf(((ImageView) dot).getDrawable()).getCreatedFromResId() == R.drawable.dot_focused;
	}

	@Test
	public void homeContentLoadsAndPullToRefreshReplacesIt() throws Exception {
		View guide = guide();
		String shown = texts(guide);
		assertTrue(shown.contains("股票热投 | 指数热投 | 债券热投"));
		assertTrue(shown.contains("明瑞成长股票 | +86.94% | 近1年 | 华岳价值精选股票"));
		assertTrue(shown.contains("混合精选 | 明瑞平衡混合 | 100301"));
		assertTrue(shown.contains("货币精选 | 明瑞货币A"));
		assertTrue(shown.contains("稳盈30天 | 5.20%"));
		assertTrue(shown.contains("稳盈90天 | 5.60%"));
		assertEquals(3, ((ViewGroup) guide.findViewById(R.id.guide_dots)).getChildCount());
		ListView handpicked = (ListView) guide.findViewById(R.id.handpicked_list);
		// Keeps the adapter so the test can show that a refresh installs a new one while the text
		// stays the same.
		Object before = handpicked.getAdapter();

		View scroll = guide.findViewById(R.id.pull_refresh_scrollview);
		pull(scroll);
		// Right after the drag, the refresh header's text comes first.
		assertTrue(texts(scroll).startsWith("正在刷新"));
		waitFor(() -> !texts(scroll).startsWith("正在刷新"));
		assertNotSame(before, handpicked.getAdapter());
		assertEquals(shown, texts(guide));
		assertEquals(3, ((ViewGroup) guide.findViewById(R.id.guide_dots)).getChildCount());

		// no answer: the pull ends and the content stays
		server.stop();
		Object loaded = handpicked.getAdapter();
		pull(scroll);
		assertTrue(texts(scroll).startsWith("正在刷新"));
		waitFor(() -> !texts(scroll).startsWith("正在刷新"));
		assertSame(loaded, handpicked.getAdapter());
		assertEquals(shown, texts(guide));
	}

	@Test
	public void bannerPlaysSwipesAndOpensItsLinks() throws Exception {
		View guide = guide();
		ViewPager banner = (ViewPager) guide.findViewById(R.id.guide_viewPager);
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.guide_dots);
		int first = banner.getCurrentItem();
		waitFor(() -> banner.getCurrentItem() > first); // autoplay, every 2 s
		int played = banner.getCurrentItem();
		// There are three banners but more virtual pages, so the dot index is the current page mod
		// 3. For example, page 5 focuses dot 2.
		assertTrue(focused(dots.getChildAt(played % 3)) && !focused(dots.getChildAt((played + 1) % 3)));
		int swiped = played + 4; // a swipe: virtual pages run on past the three banners
		banner.setCurrentItem(swiped);
		assertTrue(focused(dots.getChildAt(swiped % 3)) && !focused(dots.getChildAt(played % 3)));

		View[] images = new View[3];
		for (int i = 0; i < banner.getChildCount(); i++) {
			View image = banner.getChildAt(i).findViewById(R.id.image);
			// Each image carries its banner index in the currentItem tag, so images[] is ordered
			// by banner whatever the pager's child order.
			images[(Integer) image.getTag(R.id.currentItem)] = image;
		}
		images[0].performClick();
		assertEquals("http://m.broker.example/account/account/to_enter_phone_num.htm",
				next(WebViewActivity.class).getStringExtra("url"));
		images[1].performClick(); // touker://redirect?股票型
		// The second banner opens the fund tab on the stock page, so Main shows the ranking header
		// and a stock fund.
		assertFundTabOn("基金 | 筛选", "明瑞成长股票");
	}

	/** The threads now running the banner's autoplay loop. */
	private static Set<Thread> autoplayThreads() {
		Set<Thread> threads = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : t.getValue()) {
				// A thread counts if any frame on its stack belongs to a class named under
				// GuideFragment with a "$", that is, a nested or anonymous class.
				if (frame.getClassName().startsWith(GuideFragment.class.getName() + "$")) {
					threads.add(t.getKey());
				}
			}
		}
		return threads;
	}

	@Test
	public void bannerAutoplayEndsWithTheScreen() throws Exception {
		// Threads already running from earlier tests are left out, so only this screen's autoplay
		// thread is watched.
		Set<Thread> earlier = autoplayThreads();
		hostServices();
		// The activity is built through a controller so the test can later pause, stop and destroy
		// it.
		ActivityController<Main> screen = Robolectric.buildActivity(Main.class,
				new Intent(app, Main.class).putExtra("selection", "currentFundFragment")).setup();
		Set<Thread> autoplay = new HashSet<Thread>();
		waitFor(() -> {
			autoplay.addAll(autoplayThreads());
			autoplay.removeAll(earlier);
			// Waits until exactly one new autoplay thread is seen.
			return autoplay.size() == 1;
		});
		screen.pause().stop().destroy();
		Thread thread = autoplay.iterator().next();
		// Gives the thread up to 5 s to end after the screen is destroyed.
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void hotInvestTabsProductsAndMore() throws Exception {
		View guide = guide();
		ViewGroup tabs = (ViewGroup) guide.findViewById(R.id.guide_spot);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_viewPager_spot);
		// Tapping tab 1 moves the pager to page 1 and colors that tab light blue while the first
		// tab stays gray.
		tabs.getChildAt(1).performClick();
		assertEquals(1, pages.getCurrentItem());
		TextView index = (TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0);
		TextView stock = (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0);
		assertEquals(main.getResources().getColor(R.color.lightblue), index.getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.gray), stock.getCurrentTextColor());

		View page = null;
		// The index page is found by a fund it shows, because the pager's child order can differ
		// from page order.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (texts(pages.getChildAt(i)).contains("明瑞沪深300指数")) {
				page = pages.getChildAt(i);
			}
		}
		click((AdapterView<?>) page.findViewById(R.id.spot_gridview), 1);
		assertDetails("100202", "华岳中证500指数", "指数型");
		// After the page index is preset to 3, tapping more shows the fund tab with the watch
		// header 基金关注 and an index.
		FundFragment.currentItem = 3;
		page.findViewById(R.id.spot_more).performClick();
		assertFundTabOn("基金关注", "上证指数");
	}

	@Test
	public void handpickedProductsOpenDetailsAndMoreOpensFundType() throws Exception {
		View guide = guide();
		ListView categories = (ListView) guide.findViewById(R.id.handpicked_list);
		// Each category row holds its own inner list: row 0 holds the mixed funds and row 1 the
		// money funds.
		ListView hybrid = (ListView) categories.getChildAt(0).findViewById(R.id.listview_item_lv);
		click(hybrid, 1);
		assertDetails("100302", "华岳灵活配置混合", "混合型");
		ListView money = (ListView) categories.getChildAt(1).findViewById(R.id.listview_item_lv);
		assertEquals(3, money.getChildCount()); // two funds and 更多
		// The third child, 更多, opens the fund tab on the money ranking.
		money.getChildAt(2).performClick();
		assertFundTabOn("基金 | 筛选", "明瑞货币A");
	}

	@Test
	public void stableProductTapOpensBuyPage() throws Exception {
		View guide = guide();
		click((AdapterView<?>) guide.findViewById(R.id.guide_gridview), 1);
		// The buy page URL is the base constant followed by the product code.
		assertEquals(HttpUtils.PAGE_GS_BUY_URL + "S90001", next(WebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void headerSearchOpensFundSearch() throws Exception {
		guide().findViewById(R.id.main_head_search_rl_r).performClick();
		next(FundSearch.class);
	}
}
