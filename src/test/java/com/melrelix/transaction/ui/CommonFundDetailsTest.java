/*
 * Robolectric tests of the CommonFundDetails screen, opened from a real ranking row or from an
 * intent built the same way, and of the HistoryDetailActivity reached from it. They check header
 * values, the comparison and net-worth charts, the touch readouts, following and unfollowing
 * through the backend, and the history's paging. Charts are drawn onto bitmaps by draw and driven
 * with synthetic MotionEvents; readout joins the chart's three labels so that one string can be
 * compared. Data arrives through Volley, so the tests poll with waitFor, and answered reads
 * Volley's private request set to tell when every request has been handled.
 */
package com.melrelix.transaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.transaction.AppTestBase;
import com.melrelix.transaction.ApplicationController;
import com.melrelix.transaction.R;
import com.melrelix.transaction.bean.HDFundBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/** Fund details and its NAV history. */
public class CommonFundDetailsTest extends AppTestBase {

	@Test
	public void rankingRowOpensDetailsWithValuesChartsAndReadout() throws Exception {
		// Starts on the guide tab and then switches to fund, so the ranking pager is built by that
		// tab switch.
		Main main = start(Main.class, new Intent().putExtra("selection", "currentGuideFragment"));
		main.findViewById(R.id.main_footbar_rb_fund).performClick();
		waitFor(() -> main.findViewById(R.id.pager) != null);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		waitFor(() -> {
			PullToRefreshListView list = main.findViewById(R.id.pull_refresh_list);
			return list != null && list.getRefreshableView().getCount() > 3;
		});
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The row's texts are kept so that its unit net value can be compared with the one shown
		// in the details.
		String row = texts(list.getChildAt(1));
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));

		CommonFundDetails details = startNext(CommonFundDetails.class);
		waitFor(() -> details.findViewById(R.id.fund_details_chart_common).isShown()
				&& details.findViewById(R.id.fund_details_chart_networth).isShown() && !"--".equals(text(details, R.id.fund_details_desc1_value)));
		assertEquals("明瑞成长股票", text(details, R.id.header_1p1_title));
		assertEquals("100101  股票型  高风险", text(details, R.id.fund_details_code));
		assertEquals("单位净值", text(details, R.id.fund_details_desc1_name));
		// The details' unit net value must appear in the row between the " | " separators.
		assertTrue(row, row.contains(" | " + text(details, R.id.fund_details_desc1_value) + " | "));
		assertTrue(text(details, R.id.fund_details_desc2_value).matches("[+-]?\\d+\\.\\d\\d%"));
		String latest = readout(details);
		// The latest readout pairs the fund's and the index's cumulative change with the last
		// date, 2015-06-30.
		assertTrue(latest, latest.matches("本基金 -?\\d+\\.\\d\\d% \\| 沪深300 -?\\d+\\.\\d\\d% \\| 2015-06-30"));
		View netWorth = details.findViewById(R.id.fund_details_chart_networth);
		// The first draw lays the chart out before any touch arrives.
		draw(netWorth);
		// Two fingers spreading zoom the net values in: the shown points still fit the chart.
		netWorth.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40));
		netWorth.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 120));
		ShadowCanvas drawn = shadowOf(draw(netWorth));
		assertTrue(drawn.getPathPaintHistoryCount() > 0);
		for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++) {
			RectF bounds = new RectF();
			drawn.getDrawnPath(i).computeBounds(bounds, true);
			// Each drawn path must end left of the chart's right edge after the zoom.
			assertTrue(bounds.toString(), bounds.right < netWorth.getWidth());
		}

		// Long press at the first day: both cumulative changes start at 0; lifting restores the latest.
		View chart = details.findViewById(R.id.fund_details_chart_common);
		longPress(chart, details);
		// The long press is held at x = 1, the left edge, which maps to the first day, where both
		// cumulative changes are 0.00%.
		assertEquals("本基金 0.00% | 沪深300 0.00% | 2015-06-01", readout(details));
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 50, 0));
		assertEquals(latest, readout(details));
	}

	@Test
	public void moneyAndFinancingFundsShowYieldChartsWithAccrualReadout() throws Exception {
		for (String[] fund : new String[][] { { "100701", "货币型" }, { "100801", "理财型" } }) {
			CommonFundDetails details = start(CommonFundDetails.class, rankingIntent("基金", fund[0], fund[1]));
			// The chart to watch depends on the type: money funds use the currency chart,
			// financing funds the financing chart.
			View chart = details.findViewById(fund[1].equals("货币型") ? R.id.fund_details_chart_currency : R.id.fund_details_chart_financing);
			waitFor(() -> chart.isShown() && !"--".equals(text(details, R.id.fund_details_desc1_value)));
			assertEquals(fund[0] + "  " + fund[1] + "  低风险", text(details, R.id.fund_details_code));
			assertEquals("万份收益 七日年化", text(details, R.id.fund_details_desc1_name) + " " + text(details, R.id.fund_details_desc2_name));
			assertTrue(!details.findViewById(R.id.fund_details_chart_common).isShown() && !details.findViewById(R.id.fund_details_networth_box).isShown());
			String latest = readout(details);
			assertEquals("七日年化 " + text(details, R.id.fund_details_desc2_value) + " | 万份收益 " + text(details, R.id.fund_details_desc1_value)
					+ " | 2015-06-30", latest);
			// The seven-day yield has three decimals and the accrual per ten thousand has four.
			assertTrue(latest, latest.matches("七日年化 \\d\\.\\d{3}% \\| 万份收益 \\d\\.\\d{4} \\| 2015-06-30"));

			longPress(chart, details);
			String first = readout(details);
			assertTrue(first, first.matches("七日年化 \\d\\.\\d{3}% \\| 万份收益 \\d\\.\\d{4} \\| 2015-06-01"));
			// Only the money fund's chart is checked for restoring the latest readout on lift.
			if (fund[1].equals("货币型")) {
				chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 50, 0));
				assertEquals(latest, readout(details));
			}
		}
	}

	@Test
	public void followAndUnfollowReachWatchListAndBackend() throws Exception {
		Main main = start(Main.class, new Intent().putExtra("selection", "currentGuideFragment"));
		main.findViewById(R.id.main_footbar_rb_free).performClick();
		// Login is started by the asset tab's login check and signs in the backend account used by
		// follows().
		logIn(startNext(Login.class), "13800000001", "abc123");
		main.findViewById(R.id.main_footbar_rb_fund).performClick();
		// the watch list's loads end before each change: a late answer rewrites the local follow table
		waitFor(() -> main.findViewById(R.id.pager) != null && answered());
		ViewPager pager = main.findViewById(R.id.pager);

		// The details are opened directly with a ranking intent, while Main's watch list keeps
		// running behind it.
		CommonFundDetails details = start(CommonFundDetails.class, rankingIntent("明瑞成长股票", "100101", "股票型"));
		TextView follow = details.findViewById(R.id.fund_details_follow_btn);
		assertEquals("+关注", follow.getText().toString());
		follow.performClick();
		// the server's answer reaches the app (it flags the watch list) before the user returns there
		waitFor(() -> follows().size() == 1 && InterestFragmentNew.InterestStateChanged);
		assertEquals("100101", follows().get(0).getAsJsonObject().get("bondCode").getAsString());
		assertEquals("取消关注", follow.getText().toString());
		// Switching to page 1 and back to page 0 makes the watch list load again and show the new
		// follow.
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		waitFor(() -> watchList(main).contains("明瑞成长股票 | 100101") && answered());

		// A second click unfollows; the backend's list must empty before the watch list is
		// checked.
		follow.performClick();
		waitFor(() -> follows().size() == 0 && InterestFragmentNew.InterestStateChanged);
		assertEquals("+关注", follow.getText().toString());
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		waitFor(() -> !watchList(main).contains("明瑞成长股票"));
	}

	@Test
	public void historyRefreshesAndLoadsMoreAndBuyOpensBuyPage() throws Exception {
		// The money fund's history uses the accrual and yield columns checked below.
		CommonFundDetails details = start(CommonFundDetails.class, rankingIntent("明瑞货币A", "100701", "货币型"));
		waitFor(() -> !"--".equals(text(details, R.id.fund_details_desc1_value)));
		details.findViewById(R.id.fund_details_history).performClick();
		HistoryDetailActivity history = startNext(HistoryDetailActivity.class);
		assertEquals("100701 货币型", history.getIntent().getStringExtra("code") + " " + history.getIntent().getStringExtra("type"));
		ListView list = history.findViewById(R.id.hd_listView);
		// The first page of history holds 15 rows.
		waitFor(() -> rows(list) == 15);
		String shown = texts(history.getWindow().getDecorView());
		assertTrue(shown, shown.contains("万份收益 | 七日年化 | "));
		// The history's newest row matches the details' two values, followed by the day before.
		assertTrue(shown, shown.contains("2015-06-30 | " + text(details, R.id.fund_details_desc1_value) + " | "
				+ text(details, R.id.fund_details_desc2_value) + " | 2015-06-29 | "));

		// A short pull-up at the end, less than the footer's height, loads nothing.
		scroll(list, 300);
		// The drag covers 40 px, less than the footer's height.
		drag(list, 300, 260);
		settle(500);
		assertEquals(15, rows(list));
		// Pull up at the end: the year before the last row (2015-06-10) is appended.
		scroll(list, 300);
		// A 200 px pull-up loads the next 15 rows, making 30; the first appended row is dated the
		// day before the last row of the first page.
		drag(list, 300, 100);
		waitFor(() -> rows(list) == 30);
		assertEquals("2015-06-09 00:00:00", ((HDFundBean) list.getItemAtPosition(16)).getTheDate());
		// Pull down at the top: the newest page replaces the list.
		scroll(list, -300);
		drag(list, 5, 400);
		waitFor(() -> rows(list) == 15);
		// No answer: each pull ends, so a pull once the server is back loads again.
		int port = server.port();
		// The port is kept so that the restarted backend answers on the same URLs the app already
		// uses.
		server.stop();
		scroll(list, -300);
		drag(list, 5, 400);
		// While the pull is waiting, the header shows its refreshing text.
		assertTrue(texts(list).startsWith("正在刷新"));
		settle(300);
		scroll(list, 300);
		drag(list, 300, 100);
		settle(300);
		server = BackendServer.start(port);
		// Scrolls to the top and back to the end before the final pull-up, which must load again
		// now that the backend is back.
		scroll(list, -300);
		scroll(list, 300);
		drag(list, 300, 100);
		waitFor(() -> rows(list) == 30);

		details.findViewById(R.id.fund_details_buy_btn).performClick();
		Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), buy.getComponent().getClassName());
		// The buy page URL is PAGE_BUYFUND followed by the fund's code.
		assertEquals(HttpUtils.PAGE_BUYFUND + "100701", buy.getStringExtra("url"));
	}

	/** Every request the app sent has been answered and handled (Volley's queue holds none). */
	private static boolean answered() throws Exception {
		// Reads ApplicationController's requestQueue and Volley's mCurrentRequests set through
		// reflection, since neither is public.
		Field queue = ApplicationController.class.getDeclaredField("requestQueue");
		Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
		queue.setAccessible(true);
		current.setAccessible(true);
		Object q = queue.get(ApplicationController.getInstance());
		// A null queue means no request has been sent yet, which counts as answered.
		Set<?> requests = q == null ? Collections.emptySet() : (Set<?>) current.get(q);
		// Volley adds and removes requests while holding this set's lock, so the set is read under
		// the same lock.
		synchronized (requests) {
			return requests.isEmpty();
		}
	}

	private JsonArray follows() {
		// The follows recorded by the backend for the account the test logged in with.
		return server.account("13800000001").getAsJsonArray("follows");
	}

	/** The followed stock funds InterestFragmentNew shows, empty while its list is hidden. */
	private static String watchList(Main main) {
		View list = main.findViewById(R.id.interest_listView);
		// isShown is false when the list or any ancestor is hidden, so the result stays empty
		// while another pager page covers it.
		return list.isShown() ? texts(list) : "";
	}

	/** The intent StockFundFragment and CurrencyFundFragment build for a ranking row. */
	private static Intent rankingIntent(String name, String code, String tag) {
		Bundle bundle = new Bundle();
		bundle.putCharSequence("abbrName", name);
		// The id is a double and the risk level is always 低风险, so only the money and financing
		// checks depend on the risk label.
		bundle.putDouble("id", 1.0);
		bundle.putCharSequence("frontPurchaseCode", code);
		bundle.putStringArrayList("hbecTypeTag", new ArrayList<String>(Arrays.asList(tag)));
		bundle.putCharSequence("hbecRiskLevel", "低风险");
		return new Intent(RuntimeEnvironment.getApplication(), CommonFundDetails.class).putExtra("StockFundInfo", bundle);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String readout(Activity details) {
		return text(details, R.id.fund_details_chart_value1) + " | " + text(details, R.id.fund_details_chart_value2) + " | "
				+ text(details, R.id.fund_details_chart_date);
	}

	/** Draws the chart as the system would on a frame; gives the canvas drawn on. */
	private static Canvas draw(View chart) {
		// The bitmap is sized from the view, so the chart must already be laid out; a zero width
		// makes createBitmap throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		return canvas;
	}

	/** Two fingers on a chart, gap pixels apart. */
	private static MotionEvent twoFingers(int action, float gap) {
		MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
		MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
		a.x = 20;
		b.x = 20 + gap;
		a.y = b.y = 50;
		// Pointer ids 0 and 1 sit at y = 50, with the first at x = 20 and the second gap pixels to
		// its right.
		return MotionEvent.obtain(0, 0, action, 2, new int[] { 0, 1 }, new MotionEvent.PointerCoords[] { a, b }, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Holds a finger at the chart's left edge, drawing each frame, until the long press shows its point. */
	private void longPress(View chart, Activity details) throws Exception {
		// The readout before the press is the baseline the wait compares against.
		String latest = readout(details);
		// No ACTION_UP is sent here, so the finger stays down and the caller decides when to lift
		// it.
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 50, 0));
		waitFor(() -> {
			draw(chart);
			return !latest.equals(readout(details));
		});
	}

	private static int rows(ListView list) {
		// Header and footer views are left out, so only data rows are counted.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Scrolls the list to its end (dy > 0) or top (dy < 0). */
	private static void scroll(ListView list, int dy) {
		// Five steps of dy pixels, for example 5 × 300 = 1500 px, are meant to reach the end or
		// the top of the list.
		for (int i = 0; i < 5; i++) {
			list.scrollListBy(dy);
		}
	}

	/** A finger drag on the list from y0 to y1. */
	private static void drag(View list, float y0, float y1) {
		// Down at y0, two moves to y1 at 10 ms and 15 ms, then up at 20 ms, all at x = 50.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, y1, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 15, MotionEvent.ACTION_MOVE, 50, y1, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, y1, 0));
	}
}
