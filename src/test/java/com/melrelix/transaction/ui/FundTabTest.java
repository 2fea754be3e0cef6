/*
 * Tests the Fund tab of Main: its category strip and pager, the watch list page and the ranking
 * page for each fund type. The helpers reach that tab through FundFragment.newInstance(null) and
 * read its view and child fragments from there. The before method resets a static page index and
 * two change flags, so each test starts on the watch page. Other helpers find views by exact text,
 * read list rows through the adapter, and fake touch drags for pull to refresh and load more.
 * Network loss is faked by clearing the shadow connectivity manager's active network, and the
 * saved network is put back afterwards.
 */
package com.melrelix.transaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrelix.hbmobiletools.common.UserHabitHelper;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.AppTestBase;
import com.melrelix.transaction.R;
import com.melrelix.transaction.common.FundDao;
import com.melrelix.transaction.dbhelper.CommonFundBean;
import com.melrelix.transaction.dbhelper.CurrencyFundDBHelper;
import com.melrelix.transaction.dbhelper.StockFundDBHelper;
import com.melrelix.transaction.view.MyScrollLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Fund tab, its watch list page and the fund-type ranking pages. */
public class FundTabTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by fundTab() or directly by a test. It is used where Main's own views are needed, such
	 * as the side panel and the scroll layout.
	 */
	private Main main;

	@Before
	public void firstPage() {
		// FundFragment.currentItem is static, so without this reset a test that left another page
		// selected would make the next test start there.
		FundFragment.currentItem = 0;
		// Marks login as unchanged and the follow state as changed, so the watch page sees its
		// follows as changed when it is first shown.
		InterestFragmentNew.setLoginStateChanged(false);
		InterestFragmentNew.setInterestStateChanged(true);
	}

	/** Main as AppStart opens it, then the Fund tab in the bottom bar. */
	private View fundTab() throws Exception {
		main = start(Main.class, new Intent(app, Main.class).putExtra("selection", "currentFundFragment"));
		main.findViewById(R.id.main_footbar_rb_fund).performClick();
		// Lets the tab switch and its fragments settle before the view is read.
		settle(200);
		return FundFragment.newInstance(null).getView();
	}

	private View watchPage() {
		// The watch page is the child fragment tagged InterestFragmentNew0, at pager index 0.
		return FundFragment.newInstance(null).getChildFragmentManager().findFragmentByTag("InterestFragmentNew0").getView();
	}

	/** Taps a category of the strip and gives that page's view. */
	private View page(String category, String tag) throws Exception {
		// Page tags join the fragment class name with the strip index. For example, 混合型 is fourth
		// on the strip at index 3, which gives StockFundFragment3, and 货币型 at index 7 gives
		// CurrencyFundFragment7.
		View strip = FundFragment.newInstance(null).getView().findViewById(R.id.mRadioGroup_content_fundType);
		((View) find(strip, category).getParent()).performClick();
		settle(100);
		return FundFragment.newInstance(null).getChildFragmentManager().findFragmentByTag(tag).getView();
	}

	/**
	 * Depth-first search for the first TextView whose text equals text exactly. It returns null
	 * when nothing matches, which callers either click through or poll on.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** The texts of each fund row the list's adapter gives (the pull indicator row left out). */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			String row = texts(adapter.getView(i, null, list));
			// Keeps only rows that start with digits followed by " | ". This drops the pull
			// indicator row, while ranking rows begin with their rank, as in "1 | 明瑞成长股票 | 100101
			// | ...".
			if (row.matches("\\d+ \\| .*")) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private Intent next(Class<?> type) {
		// Takes the next started activity intent from the shadow application and checks its target
		// class. Each call consumes one intent from the queue.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** A drag on the page's list: dy > 0 pulls down at its top, dy < 0 pulls up at its end. */
	private void pull(View page, float dy) throws Exception {
		// For an upward pull, the list first jumps to its last row, so the drag happens at the end
		// of the list.
		if (dy < 0) {
			list(page).setSelection(list(page).getCount() - 1);
			settle(100);
		}
		View v = page.findViewById(R.id.pull_refresh_list);
		long t = SystemClock.uptimeMillis();
		// Four events 10 ms apart: down at y 300, a move to half the distance, a move to the full
		// distance, then up. With dy 400, the y values are 300, 500, 700 and 700.
		float[] ys = { 300, 300 + dy / 2, 300 + dy, 300 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 10, ys[i], 0));
		}
	}

	@Test
	public void categoryStripPagerAndHeaderActions() throws Exception {
		View fund = fundTab();
		// The strip has nine categories with 关注 first, so each pager index matches its strip
		// position.
		assertEquals("关注 | 股票型 | 指数型 | 混合型 | QDII型 | 保本型 | 债券型 | 货币型 | 理财型 | ",
				texts(fund.findViewById(R.id.mRadioGroup_content_fundType)));
		assertEquals("基金关注", text(fund, R.id.main_head_title));
		assertEquals("编辑", text(fund, R.id.main_head_edit));
		fund.findViewById(R.id.main_head_edit_rl).performClick();
		// On the watch page, the edit header button opens FundEdit without animation, and the
		// search header opens FundSearch.
		assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, next(FundEdit.class).getFlags());
		fund.findViewById(R.id.main_head_search_rl).performClick();
		next(FundSearch.class);

		// On a ranking page, the title becomes 基金 and the right button becomes 筛选.
		View hybrid = page("混合型", "StockFundFragment3");
		assertEquals(3, ((ViewPager) fund.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("基金", text(fund, R.id.main_head_title));
		assertEquals("筛选", text(fund, R.id.main_head_edit));
		waitFor(() -> rows(list(hybrid)).toString().contains("明瑞平衡混合 | 100301"));
		fund.findViewById(R.id.main_head_edit_rl).performClick();
		// On a ranking page, 筛选 moves Main's MyScrollLayout to screen 1.
		assertEquals(1, ((MyScrollLayout) main.findViewById(R.id.main_layout)).mCurScreen);
	}

	@Test
	public void watchListShowsIndicesAndTheServersFollowsWhenLoggedIn() throws Exception {
		logIn("13800000001", "abc123");
		main = start(Main.class, new Intent(app, Main.class).putExtra("selection", "currentFundFragment"));
		String uid = UserHelper.getInstance(app).getUserUid();
		// Uploads three follows directly through FundDao with the logged-in uid, then waits until
		// the server account holds them before the tab is opened.
		FundDao.uploadingFund(main, uid, "[股票型]", "100101");
		FundDao.uploadingFund(main, uid, "[货币型]", "100701");
		FundDao.uploadingFund(main, uid, "[混合型]", "100301");
		waitFor(() -> server.account("13800000001").getAsJsonArray("follows").size() == 3);

		main.findViewById(R.id.main_footbar_rb_fund).performClick();
		settle(100);
		View watch = watchPage();
		// Waits for the money fund in both the local table and the page, so the server's follows
		// have reached the local tables.
		waitFor(() -> CurrencyFundDBHelper.getInstance(app).queryAll().size() == 1 && texts(watch).contains("明瑞货币A"));
		String shown = texts(watch);
		assertTrue(shown, shown.contains("上证指数") && shown.contains("深证成指"));
		assertTrue(shown, shown.contains("明瑞成长股票 | 100101") && shown.contains("明瑞平衡混合 | 100301"));
		assertTrue(shown, shown.contains("明瑞货币A | 100701"));
		assertFalse(shown, shown.contains("您还没有关注基金"));
		// The stock fund and the mixed fund both land in the stock table, which gives 2.
		assertEquals(2, StockFundDBHelper.getInstance(app).queryAll().size());
	}

	@Test
	public void watchListHeadersRequeryValuesCancelSortAndButtons() throws Exception {
		fundTab();
		View watch = watchPage();
		// With no follows, the watch page shows the empty message, and its add button opens
		// FundSearch.
		waitFor(() -> texts(watch).contains("您还没有关注基金"));
		watch.findViewById(R.id.interest_addfund).performClick();
		next(FundSearch.class);

		// follows as the search screen leaves them, then back to the tab
		StockFundDBHelper.getInstance(app).insert(fund("100101", "明瑞成长股票", "股票型", ""));
		StockFundDBHelper.getInstance(app).insert(fund("100102", "华岳价值精选股票", "股票型", ""));
		CurrencyFundDBHelper.getInstance(app).insert(fund("100701", "明瑞货币A", "货币型", ""));
		// Flags the follows as changed, then switches tabs away and back, so the watch page loads
		// the rows inserted above.
		InterestFragmentNew.setInterestStateChanged(true);
		main.findViewById(R.id.main_footbar_rb_guide).performClick();
		main.findViewById(R.id.main_footbar_rb_fund).performClick();
		// the load re-queries their values, the money fund's last
		waitFor(() -> texts(watch).contains("华岳价值精选股票") && texts(watch).contains("明瑞货币A")
				&& CurrencyFundDBHelper.getInstance(app).queryAll().get(0).getLatest10kAccrual().matches("\\d.*"));

		// Sets 100101's net value to 9.9999 locally. The wait below expects the sort click to
		// re-query that value and overwrite it.
		StockFundDBHelper.getInstance(app).update(fund("100101", "明瑞成长股票", "股票型", "9.9999"));
		watch.findViewById(R.id.interest_listView_head_desc1_ll).performClick();
		assertEquals("取消排序", text(watch, R.id.main_head_edit));
		assertEquals(View.VISIBLE, watch.findViewById(R.id.interest_listView_head_desc1_img).getVisibility());
		waitFor(() -> !"9.9999".equals(stockNav("100101")));
		assertFalse(texts(watch).contains("9.9999"));

		// While a sort is active, the header button first cancels the sort and restores 编辑 without
		// starting anything. Only the second click opens FundEdit.
		watch.findViewById(R.id.main_head_edit_rl).performClick();
		assertEquals("编辑", text(watch, R.id.main_head_edit));
		assertNull(shadowOf(app).getNextStartedActivity());
		watch.findViewById(R.id.main_head_edit_rl).performClick();
		next(FundEdit.class);
	}

	private String stockNav(String code) {
		for (CommonFundBean row : StockFundDBHelper.getInstance(app).queryAll()) {
			if (row.getFrontPurchaseCode().equals(code)) {
				return row.getLatestNetPresentValue();
			}
		}
		return null;
	}

	@Test
	public void fundTypeRankingByPeriodWithFiltersRefreshPagingAndOfflineRetry() throws Exception {
		// With "yes", the stock ranking lists three funds without 长泰消费股票. After switching to "no"
		// and refreshing, that fourth fund appears.
		UserHabitHelper.getInstance(app).setIsBuy("yes");
		fundTab();
		View stock = page("股票型", "StockFundFragment1");
		waitFor(() -> rows(list(stock)).size() == 3);
		List<String> halfYear = rows(list(stock));
		assertTrue(halfYear.toString(), halfYear.get(0).startsWith("1 | 明瑞成长股票 | 100101 | "));
		assertFalse(halfYear.toString(), halfYear.toString().contains("长泰消费股票"));
		find(stock, "近1年").performClick();
		// Switching the period reloads the list with different rows but the same count.
		waitFor(() -> !rows(list(stock)).equals(halfYear));
		assertEquals(3, rows(list(stock)).size());

		UserHabitHelper.getInstance(app).setIsBuy("no");
		// A pull down refreshes under the new setting. A later pull up finds no more pages and
		// shows a toast, keeping the 4 rows.
		pull(stock, 400);
		waitFor(() -> rows(list(stock)).toString().contains("长泰消费股票"));
		assertEquals(4, rows(list(stock)).size());
		pull(stock, -400);
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, rows(list(stock)).size());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Clearing the active network makes the mixed page fail to load. The saved network info is
		// restored before the second retry.
		shadowOf(cm).setActiveNetworkInfo(null);
		View hybrid = page("混合型", "StockFundFragment3");
		View retry = (View) find(hybrid, "网络连接失败，点击重试").getParent();
		// Gives the failed load time to bring up the retry view.
		settle(700);
		assertTrue(retry.isShown());
		// A retry while still offline only shows the network error toast. After the network is
		// restored, retry loads rows and hides the view.
		retry.performClick();
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);
		retry.performClick();
		waitFor(() -> rows(list(hybrid)).toString().contains("明瑞平衡混合"));
		assertFalse(retry.isShown());
	}

	@Test
	public void moneyRankingsByPeriodHeaderSortAndPaging() throws Exception {
		fundTab();
		View money = page("货币型", "CurrencyFundFragment7");
		waitFor(() -> rows(list(money)).size() == 3);
		for (String row : rows(list(money))) {
			// Each money row holds the rank, the name, a six-digit code and a signed percentage
			// with three decimals.
			assertTrue(row, row.matches("\\d \\| \\S+ \\| \\d{6} \\| \\+\\d\\.\\d{3}% \\| "));
		}
		// 万份收益 twice: descending, then ascending; each sorted first page replaces the list
		money.findViewById(R.id.stockfund_head_desc1_ll).performClick();
		// The first sort click shows accrual values in place of percentages.
		waitFor(() -> !rows(list(money)).get(0).contains("%"));
		money.findViewById(R.id.stockfund_head_desc1_ll).performClick();
		waitFor(() -> rows(list(money)).get(0).contains("华岳现金宝货币"));
		List<String> byAccrual = rows(list(money));
		assertEquals(3, byAccrual.size());
		double previous = 0;
		for (String row : byAccrual) {
			// The fourth field is the accrual value. The loop checks that it never drops, so the
			// list is ascending.
			double accrual = Double.parseDouble(row.split(" \\| ")[3]);
			assertTrue(byAccrual.toString(), accrual >= previous);
			previous = accrual;
		}
		// Sorting by the second header brings the percentages back.
		money.findViewById(R.id.stockfund_head_desc2_ll).performClick();
		waitFor(() -> rows(list(money)).get(0).contains("%"));
		assertEquals(3, rows(list(money)).size());

		find(money, "近1年").performClick();
		// The 近1年 period shows a four-decimal value and a signed percentage in each row. Load more
		// then finds no further page.
		waitFor(() -> rows(list(money)).get(0).matches(".* \\| \\d\\.\\d{4} \\| -?\\d+\\.\\d{3}% \\| "));
		pull(money, -400);
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, rows(list(money)).size());
	}

	/** Confirms the side panel with the switch of that row turned over (筛选 on a ranking page). */
	private void filter(int row) {
		// The header button on a ranking page brings up the side panel, the row click flips that
		// row's switch, and the side button confirms.
		FundFragment.newInstance(null).getView().findViewById(R.id.main_head_edit_rl).performClick();
		main.findViewById(row).performClick();
		main.findViewById(R.id.main_side_bt).performClick();
	}

	/** The fund codes the list shows, each once. */
	private static boolean noRowTwice(ListView list) {
		Set<String> codes = new HashSet<String>();
		for (String row : rows(list)) {
			// Field 2 of a ranking row is the fund code, e.g. 100101 in "1 | 明瑞成长股票 | 100101 |
			// ...". A code seen twice fails the check.
			if (!codes.add(row.split(" \\| ")[2])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Offline, a pull either way on the ranking page ends at once, and confirming the filters with
	 * that switch turned over shows the error view; back online, taps its retry.
	 */
	private void offlinePullsThenRetry(View page, int filterRow) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(page, 400);
		// While offline, the refreshing and loading labels are not on the page after each drag.
		assertFalse(texts(page).contains("正在刷新"));
		pull(page, -400);
		assertFalse(texts(page).contains("正在加载"));
		filter(filterRow);
		// find gives null until the error view exists, so null is checked before isShown.
		waitFor(() -> find(page, "网络连接失败，点击重试") != null && find(page, "网络连接失败，点击重试").isShown());
		shadowOf(cm).setActiveNetworkInfo(online);
		((View) find(page, "网络连接失败，点击重试").getParent()).performClick();
	}

	@Test
	public void rankingsOfflinePullsEndAndRetryAfterAnOfflineFilterReloads() throws Exception {
		UserHabitHelper.getInstance(app).setIsBuy("no");
		fundTab();
		View stock = page("股票型", "StockFundFragment1");
		waitFor(() -> rows(list(stock)).toString().contains("长泰消费股票"));

		offlinePullsThenRetry(stock, R.id.main_side_rl1);
		// After the retry under the switched filter, 长泰消费股票 is gone and three rows remain, none
		// repeated.
		waitFor(() -> !rows(list(stock)).toString().contains("长泰消费股票"));
		assertEquals(3, rows(list(stock)).size());
		assertTrue(rows(list(stock)).toString(), noRowTwice(list(stock)));

		View money = page("货币型", "CurrencyFundFragment7");
		waitFor(() -> rows(list(money)).toString().contains("明瑞货币B"));
		offlinePullsThenRetry(money, R.id.main_side_rl3);
		// For money, the switched filter brings 明瑞月月盈理财 into the list after the retry.
		waitFor(() -> rows(list(money)).toString().contains("明瑞月月盈理财"));
		assertTrue(rows(list(money)).toString(), noRowTwice(list(money)));
	}

	@Test
	public void fundDetailsOpenFromTheWatchListAndTheRankings() throws Exception {
		StockFundDBHelper.getInstance(app).insert(fund("100102", "华岳价值精选股票", "股票型", ""));
		fundTab();
		View watch = watchPage();
		waitFor(() -> texts(watch).contains("华岳价值精选股票"));
		((ListView) watch.findViewById(R.id.interest_listView)).performItemClick(null, 0, 0);
		Bundle info = next(CommonFundDetails.class).getBundleExtra("StockFundInfo");
		// The id extra is read as a double, so it prints with a decimal part.
		assertEquals("华岳价值精选股票 100102 [股票型] 2.0", info.getCharSequence("abbrName") + " " + info.getCharSequence("frontPurchaseCode")
				+ " " + info.getStringArrayList("hbecTypeTag") + " " + info.getDouble("id"));

		View stock = page("股票型", "StockFundFragment1");
		waitFor(() -> rows(list(stock)).size() > 1);
		// List positions run one ahead of rows(), because position 0 is the pull indicator row.
		// Item 2 is therefore rows() index 1, the rank 2 fund.
		list(stock).performItemClick(null, 2, 0);
		info = next(CommonFundDetails.class).getBundleExtra("StockFundInfo");
		assertTrue(rows(list(stock)).get(1).startsWith("2 | " + info.getCharSequence("abbrName") + " | " + info.getCharSequence("frontPurchaseCode")));
		assertEquals("高风险", info.getCharSequence("hbecRiskLevel"));

		View money = page("货币型", "CurrencyFundFragment7");
		waitFor(() -> rows(list(money)).size() > 1);
		// For the same reason, item 1 of the money list is the rank 1 fund at rows() index 0.
		list(money).performItemClick(null, 1, 0);
		info = next(CommonFundDetails.class).getBundleExtra("StockFundInfo");
		assertEquals("[货币型]", info.getStringArrayList("hbecTypeTag").toString());
		assertTrue(rows(list(money)).get(0).startsWith("1 | " + info.getCharSequence("abbrName") + " | " + info.getCharSequence("frontPurchaseCode")));
	}
}
