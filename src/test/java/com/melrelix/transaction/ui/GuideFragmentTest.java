package com.melrelix.transaction.ui;

import static org.junit.Assert.assertEquals;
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

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 8-13: the guide tab (GuideFragment) as Main opens it at start. */
public class GuideFragmentTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	private Main main;

	@After
	public void resetFundPage() {
		FundFragment.currentItem = 0;
	}

	/** Main as AppStart opens it, with the guide tab loaded from the backend. */
	private View guide() throws Exception {
		main = start(Main.class, new Intent(app, Main.class).putExtra("selection", "currentFundFragment"));
		View guide = shown();
		waitFor(() -> guide.findViewById(R.id.guide_layout).getVisibility() == View.VISIBLE);
		return guide;
	}

	private View shown() {
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_fragment_details);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
				return tabs.getChildAt(i);
			}
		}
		return null;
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
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> texts(shown()).startsWith(header) && texts(shown()).contains(listed));
	}

	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** A finger drag down the scroll view, further than the pull distance. */
	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	private static boolean focused(View dot) {
		return shadowOf(((ImageView) dot).getDrawable()).getCreatedFromResId() == R.drawable.dot_focused;
	}

	@Test
	public void homeContentLoadsAndPullToRefreshReplacesIt() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = new java.io.PrintStream(System.out) { public void println(String x) { super.println(System.currentTimeMillis() + " " + x); } };
		System.out.println("DBG start " + System.currentTimeMillis());
		View guide = guide();
		System.out.println("DBG loaded " + System.currentTimeMillis() + " uptime=" + SystemClock.uptimeMillis());
		String shown = texts(guide);
		assertTrue(shown.contains("股票热投 | 指数热投 | 债券热投"));
		assertTrue(shown.contains("明瑞成长股票 | +86.94% | 近1年 | 华岳价值精选股票"));
		assertTrue(shown.contains("混合精选 | 明瑞平衡混合 | 100301"));
		assertTrue(shown.contains("货币精选 | 明瑞货币A"));
		assertTrue(shown.contains("稳盈30天 | 5.20%"));
		assertTrue(shown.contains("稳盈90天 | 5.60%"));
		assertEquals(3, ((ViewGroup) guide.findViewById(R.id.guide_dots)).getChildCount());
		ListView handpicked = (ListView) guide.findViewById(R.id.handpicked_list);
		Object before = handpicked.getAdapter();

		View scroll = guide.findViewById(R.id.pull_refresh_scrollview);
		android.widget.ScrollView sv = ((com.handmark.pulltorefresh.library.PullToRefreshScrollView) scroll).getRefreshableView();
		java.lang.reflect.Field fs = android.widget.ScrollView.class.getDeclaredField("mScroller"); fs.setAccessible(true);
		System.out.println("DBG pull1 " + System.currentTimeMillis() + " finished=" + ((android.widget.OverScroller) fs.get(sv)).isFinished() + " scrollY=" + sv.getScrollY() + " h=" + sv.getHeight() + " focus=" + main.getCurrentFocus());
		java.lang.reflect.Field fr = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mRefreshing"); fr.setAccessible(true);
		java.lang.reflect.Field fst = ViewPager.class.getDeclaredField("mScrollState"); fst.setAccessible(true);
		System.out.println("DBG before item=" + ((ViewPager) guide.findViewById(R.id.guide_viewPager)).getCurrentItem() + " uptime=" + SystemClock.uptimeMillis() + " refreshing=" + fr.get(scroll) + " pagerState=" + fst.get(guide.findViewById(R.id.guide_viewPager)) + " spotState=" + fst.get(guide.findViewById(R.id.guide_viewPager_spot)) + " ptrH=" + scroll.getHeight() + " svTop=" + sv.getTop());
		pull(scroll);
		System.out.println("DBG after refreshing=" + fr.get(scroll) + " text=" + texts(scroll).substring(0, 20));
		assertTrue(texts(scroll).startsWith("正在刷新"));
		waitFor(() -> !texts(scroll).startsWith("正在刷新"));
		System.out.println("DBG pull1 done " + System.currentTimeMillis());
		assertNotSame(before, handpicked.getAdapter());
		assertEquals(shown, texts(guide));
		assertEquals(3, ((ViewGroup) guide.findViewById(R.id.guide_dots)).getChildCount());

		// no answer: the pull ends and the content stays
		server.stop();
		System.out.println("DBG stopped " + System.currentTimeMillis());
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
		assertEquals(0, banner.getCurrentItem());
		assertTrue(focused(dots.getChildAt(0)));
		settle(2300);
		assertEquals(1, banner.getCurrentItem());
		assertTrue(focused(dots.getChildAt(1)) && !focused(dots.getChildAt(0)));
		banner.setCurrentItem(5); // a swipe: virtual page 5 is banner 3
		assertTrue(focused(dots.getChildAt(2)) && !focused(dots.getChildAt(1)));

		View[] images = new View[3];
		for (int i = 0; i < banner.getChildCount(); i++) {
			View image = banner.getChildAt(i).findViewById(R.id.image);
			images[(Integer) image.getTag(R.id.currentItem)] = image;
		}
		images[0].performClick();
		assertEquals("http://m.broker.example/account/account/to_enter_phone_num.htm",
				next(WebViewActivity.class).getStringExtra("url"));
		images[1].performClick(); // touker://redirect?股票型
		assertFundTabOn("基金 | 筛选", "明瑞成长股票");
	}

	@Test
	public void hotInvestTabsProductsAndMore() throws Exception {
		View guide = guide();
		ViewGroup tabs = (ViewGroup) guide.findViewById(R.id.guide_spot);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_viewPager_spot);
		tabs.getChildAt(1).performClick();
		assertEquals(1, pages.getCurrentItem());
		TextView index = (TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0);
		TextView stock = (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0);
		assertEquals(main.getResources().getColor(R.color.lightblue), index.getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.gray), stock.getCurrentTextColor());

		View page = null;
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (texts(pages.getChildAt(i)).contains("明瑞沪深300指数")) {
				page = pages.getChildAt(i);
			}
		}
		click((AdapterView<?>) page.findViewById(R.id.spot_gridview), 1);
		assertDetails("100202", "华岳中证500指数", "指数型");
		FundFragment.currentItem = 3;
		page.findViewById(R.id.spot_more).performClick();
		assertFundTabOn("基金关注", "上证指数");
	}

	@Test
	public void handpickedProductsOpenDetailsAndMoreOpensFundType() throws Exception {
		View guide = guide();
		ListView categories = (ListView) guide.findViewById(R.id.handpicked_list);
		ListView hybrid = (ListView) categories.getChildAt(0).findViewById(R.id.listview_item_lv);
		click(hybrid, 1);
		assertDetails("100302", "华岳灵活配置混合", "混合型");
		ListView money = (ListView) categories.getChildAt(1).findViewById(R.id.listview_item_lv);
		assertEquals(3, money.getChildCount()); // two funds and 更多
		money.getChildAt(2).performClick();
		assertFundTabOn("基金 | 筛选", "明瑞货币A");
	}

	@Test
	public void stableProductTapOpensBuyPage() throws Exception {
		View guide = guide();
		click((AdapterView<?>) guide.findViewById(R.id.guide_gridview), 1);
		assertEquals(HttpUtils.PAGE_GS_BUY_URL + "S90001", next(WebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void headerSearchOpensFundSearch() throws Exception {
		guide().findViewById(R.id.main_head_search_rl_r).performClick();
		next(FundSearch.class);
	}
}
