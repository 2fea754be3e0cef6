package com.melrelix.transaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrelix.transaction.AppTestBase;
import com.melrelix.transaction.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CommonFundDetailsTest extends AppTestBase {

	@Test
	public void rankingRowOpensDetailsWithValuesChartsAndReadout() throws Exception {
		Main main = start(Main.class, new Intent().putExtra("selection", "currentGuideFragment"));
		main.findViewById(R.id.main_footbar_rb_fund).performClick();
		waitFor(() -> main.findViewById(R.id.pager) != null);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		waitFor(() -> {
			PullToRefreshListView list = main.findViewById(R.id.pull_refresh_list);
			return list != null && list.getRefreshableView().getCount() > 3;
		});
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		String row = texts(list.getChildAt(1));
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));

		CommonFundDetails details = startNext(CommonFundDetails.class);
		waitFor(() -> details.findViewById(R.id.fund_details_chart_common).getVisibility() == View.VISIBLE
				&& details.findViewById(R.id.fund_details_networth_box).getVisibility() == View.VISIBLE);
		System.out.println("ROW " + row);
		System.out.println("DETAILS " + texts(details.getWindow().getDecorView()));
		System.out.println("READOUT " + readout(details));
		draw(details.findViewById(R.id.fund_details_chart_networth));
		View chart = details.findViewById(R.id.fund_details_chart_common);
		longPress(chart, details);
		System.out.println("LONG " + readout(details));
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 50, 0));
		System.out.println("UP " + readout(details));
	}

	@Test
	public void moneyAndFinancingFundsShowYieldChartsWithAccrualReadout() throws Exception {
		for (String[] fund : new String[][] { { "明瑞货币A", "100701", "货币型" }, { "明瑞月月盈理财", "100801", "理财型" } }) {
			CommonFundDetails details = start(CommonFundDetails.class, rankingIntent(fund[0], fund[1], fund[2]));
			int chartId = fund[2].equals("货币型") ? R.id.fund_details_chart_currency : R.id.fund_details_chart_financing;
			waitFor(() -> details.findViewById(chartId).getVisibility() == View.VISIBLE);
			System.out.println("DETAILS " + texts(details.getWindow().getDecorView()));
			System.out.println("READOUT " + readout(details));
			View chart = details.findViewById(chartId);
			longPress(chart, details);
			System.out.println("LONG " + readout(details));
			chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 50, 0));
			System.out.println("UP " + readout(details));
		}
	}

	@Test
	public void followAndUnfollowReachWatchListAndBackend() throws Exception {
		Main main = start(Main.class, new Intent().putExtra("selection", "currentGuideFragment"));
		main.findViewById(R.id.main_footbar_rb_free).performClick();
		Login login = startNext(Login.class);
		((TextView) login.findViewById(R.id.login_input_phoneNum)).setText("13800000001");
		((TextView) login.findViewById(R.id.login_input_pwd)).setText("abc123");
		login.findViewById(R.id.login_btn_doLogin).performClick();
		waitFor(() -> login.isFinishing());
		System.out.println("T logged " + System.currentTimeMillis());
		main.findViewById(R.id.main_footbar_rb_fund).performClick();
		waitFor(() -> main.findViewById(R.id.pager) != null);
		ViewPager pager = main.findViewById(R.id.pager);
		System.out.println("T pager " + System.currentTimeMillis());

		CommonFundDetails details = start(CommonFundDetails.class, rankingIntent("明瑞成长股票", "100101", "股票型"));
		TextView follow = details.findViewById(R.id.fund_details_follow_btn);
		System.out.println("BTN " + follow.getText());
		follow.performClick();
		waitFor(() -> server.account("13800000001").getAsJsonArray("follows").size() == 1);
		System.out.println("BTN " + follow.getText() + " " + server.account("13800000001").getAsJsonArray("follows"));
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		waitFor(() -> watchList(main).contains("明瑞成长股票"));
		System.out.println("WATCH " + watchList(main));

		follow.performClick();
		waitFor(() -> server.account("13800000001").getAsJsonArray("follows").size() == 0);
		System.out.println("BTN " + follow.getText());
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		waitFor(() -> !watchList(main).contains("明瑞成长股票"));
		System.out.println("WATCH " + watchList(main));
	}

	@Test
	public void historyListsRefreshesAndLoadsMoreAndBuyOpensBuyPage() throws Exception {
		CommonFundDetails details = start(CommonFundDetails.class, rankingIntent("明瑞货币A", "100701", "货币型"));
		details.findViewById(R.id.fund_details_history).performClick();
		HistoryDetailActivity history = startNext(HistoryDetailActivity.class);
		ListView list = history.findViewById(R.id.hd_listView);
		waitFor(() -> rows(list) > 0);
		System.out.println("HIST " + rows(list) + " h" + list.getHeaderViewsCount() + " f" + list.getFooterViewsCount() + " c" + list.getChildCount() + " " + texts(history.getWindow().getDecorView()));
		System.out.println("H " + list.getHeight() + " req " + list.isLayoutRequested() + " attached " + list.isAttachedToWindow());
		scrollTo(list, list.getCount() - 1);
		System.out.println("first " + list.getFirstVisiblePosition() + " last " + list.getLastVisiblePosition());
		drag(list, 300, 100);
		waitFor(() -> rows(list) > 15);
		System.out.println("MORE " + rows(list) + " " + texts(list));
		scrollTo(list, 0);
		drag(list, 5, 400);
		waitFor(() -> rows(list) == 15);
		System.out.println("REFRESH " + rows(list));

		details.findViewById(R.id.fund_details_buy_btn).performClick();
		Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("BUY " + buy + " " + buy.getStringExtra("url"));
	}

	/** Scrolls the list to a position and lays it out, as the next frame would. */
	private static void scrollTo(ListView list, int position) {
		list.setSelection(position);
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A finger drag on the list from y0 to y1, as the pull gestures are made. */
	private static void drag(View list, float y0, float y1) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, y1, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, y1, 0));
	}

	/** The followed stock funds InterestFragmentNew shows, empty while its list is hidden. */
	private static String watchList(Main main) {
		View list = main.findViewById(R.id.interest_listView);
		return list.isShown() ? texts(list) : "";
	}

	/** The intent StockFundFragment and CurrencyFundFragment build for a ranking row. */
	private static Intent rankingIntent(String name, String code, String tag) {
		Bundle bundle = new Bundle();
		bundle.putCharSequence("abbrName", name);
		bundle.putDouble("id", 1.0);
		bundle.putCharSequence("frontPurchaseCode", code);
		bundle.putStringArrayList("hbecTypeTag", new ArrayList<String>(Arrays.asList(tag)));
		bundle.putCharSequence("hbecRiskLevel", "低风险");
		return new Intent(RuntimeEnvironment.getApplication(), CommonFundDetails.class).putExtra("StockFundInfo", bundle);
	}

	private static String readout(Activity details) {
		return ((TextView) details.findViewById(R.id.fund_details_chart_value1)).getText() + " | "
				+ ((TextView) details.findViewById(R.id.fund_details_chart_value2)).getText() + " | "
				+ ((TextView) details.findViewById(R.id.fund_details_chart_date)).getText();
	}

	/** Draws the chart as the system would on a frame. */
	private static void draw(View chart) {
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Holds a finger at the chart's left edge, drawing each frame, until the long press shows its point. */
	private void longPress(View chart, Activity details) throws Exception {
		String latest = readout(details);
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 50, 0));
		waitFor(() -> {
			draw(chart);
			return !latest.equals(readout(details));
		});
	}
}
