/*
 * Exercises the fund search screen. Typing into its text field fills a result list, which is read
 * back row by row through the list adapter. Results come from the backend, or from the local
 * dictionary in FundDataDBHelper once that has been filled. An empty field shows the stored search
 * history. The follow button on a result row saves the fund locally and on the server, and opening
 * a fund's details records it in history. Each test opens the screen through open(), and the
 * shared results in FundDataSet are cleared before each test.
 */
package com.melrelix.transaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melrelix.transaction.AppTestBase;
import com.melrelix.transaction.R;
import com.melrelix.transaction.common.FundDataSet;
import com.melrelix.transaction.dbhelper.CommonFundBean;
import com.melrelix.transaction.dbhelper.CurrencyFundDBHelper;
import com.melrelix.transaction.dbhelper.FundDataDBHelper;
import com.melrelix.transaction.dbhelper.StockFundDBHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Fund search as you type, history, follow from the results, details from search. */
public class FundSearchTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by open(). list(), type(), rows() and row() all read it, so they only work after open()
	 * has run.
	 */
	private FundSearch search;

	@Before
	public void noResultsYet() {
		// Empties the result list kept in FundDataSet; otherwise one test's results would carry
		// into the next.
		FundDataSet.getFundSearchResult().clear();
	}

	/** FundSearch as the header search button starts it. */
	private FundSearch open() {
		search = start(FundSearch.class, new Intent(app, FundSearch.class));
		return search;
	}

	private ListView list() {
		return (ListView) search.findViewById(R.id.fundsearch_list);
	}

	/** Each row the result list's adapter gives. */
	private List<View> rows() {
		List<View> rows = new ArrayList<View>();
		ListAdapter adapter = list().getAdapter();
		// The null check makes a list with no adapter yet give no rows instead of throwing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row view is built fresh from the adapter with no convert view, so rows are read
			// whether or not they are laid out.
			rows.add(adapter.getView(i, null, list()));
		}
		return rows;
	}

	private String shown() {
		StringBuilder sb = new StringBuilder();
		for (View row : rows()) {
			// Each row's texts are followed by "/ ". A single history row therefore reads as name,
			// code and follow label, then "/ ".
			sb.append(texts(row)).append("/ ");
		}
		return sb.toString();
	}

	private void type(String text) {
		((EditText) search.findViewById(R.id.fundsearch_textedit)).setText(text);
	}

	private View row(String code) {
		for (View row : rows()) {
			if (texts(row).contains(code)) {
				return row;
			}
		}
		// The failure message includes everything shown, so a missing result is easy to diagnose.
		throw new AssertionError(code + " not in " + shown());
	}

	@Test
	public void searchAsYouTypeFromTheBackendOrTheDictionaryWithHistory() throws Exception {
		CommonFundBean seen = new CommonFundBean();
		seen.setId("8");
		seen.setAbbrName("明瑞平衡混合");
		seen.setFrontPurchaseCode("100301");
		seen.setHbecTypeTag("[混合型]");
		// Stores one fund in history before the screen opens, so the empty field has something to
		// show.
		FundDataDBHelper.getInstance(app).insertHistory(seen);
		open();
		assertTrue(texts(search.getWindow().getDecorView()).contains("搜索历史 | 清除历史"));
		assertEquals("明瑞平衡混合 | 100301 | +关注 | / ", shown());

		// the dictionary is still empty: the backend answers, ended funds too
		type("保本");
		waitFor(() -> shown().contains("长泰保本一号 | 100503"));
		// The backend gives three results here, including the ended fund that the dictionary later
		// leaves out.
		assertEquals(3, rows().size());
		// deleting the text brings the stored history back
		type("");
		assertEquals("明瑞平衡混合 | 100301 | +关注 | / ", shown());

		// DownloadService fills the dictionary (ended funds left out); then it answers
		hostServices();
		// Waits until the dictionary has been filled, using the lookup of a single code as the
		// sign.
		waitFor(() -> FundDataDBHelper.getInstance(app).fuzzyQueryAll("100802").size() == 1);
		type("保本");
		waitFor(() -> !shown().contains("长泰保本一号"));
		// Once the dictionary answers, only the two funds that remain after ended ones are dropped
		// are listed.
		assertEquals("明瑞安心保本 | 100501 | +关注 | / 华岳稳利保本 | 100502 | +关注 | / ", shown());

		search.findViewById(R.id.fundsearch_cleanhistory).performClick();
		// Clearing history empties the list and the stored history, and hides the history header.
		assertEquals("", shown());
		assertTrue(FundDataDBHelper.getInstance(app).queryAll_list().isEmpty());
		assertFalse(search.findViewById(R.id.fundsearch_history).isShown());
		search.findViewById(R.id.fundsearch_cancl).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void followFromTheResultsLocallyAndOnTheServer() throws Exception {
		logIn("13800000001", "abc123");
		open();
		type("100101");
		waitFor(() -> shown().contains("明瑞成长股票 | 100101 | +关注"));
		// Follows the stock fund from its row, then searches for the money fund and follows it
		// too.
		row("100101").findViewById(R.id.fundsearch_btn_addinterest).performClick();
		type("100701");
		waitFor(() -> shown().contains("明瑞货币A | 100701 | +关注"));
		row("100701").findViewById(R.id.fundsearch_btn_addinterest).performClick();

		waitFor(() -> serverFollows("13800000001").size() == 2);
		// The server lists both follows. Locally, each fund goes to the table of its type, and the
		// shown row's label switches to 已关注.
		assertEquals("[100701:1, 100101:2]", serverFollows("13800000001").toString());
		assertEquals("100101", StockFundDBHelper.getInstance(app).queryAll().get(0).getFrontPurchaseCode());
		assertEquals("100701", CurrencyFundDBHelper.getInstance(app).queryAll().get(0).getFrontPurchaseCode());
		assertEquals("明瑞货币A | 100701 | 已关注 | / ", shown());
	}

	@Test
	public void openDetailsFromSearchRecordsHistory() throws Exception {
		open();
		type("灵活");
		waitFor(() -> shown().contains("华岳灵活配置混合 | 100302"));
		// Tapping the row's left part opens CommonFundDetails, with the fund's name, code and type
		// tag in the StockFundInfo bundle.
		row("100302").findViewById(R.id.fundsearch_item_left_ll).performClick();
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(CommonFundDetails.class.getName(), details.getComponent().getClassName());
		Bundle info = details.getBundleExtra("StockFundInfo");
		assertEquals("华岳灵活配置混合 100302 [混合型]", info.getCharSequence("abbrName") + " " + info.getCharSequence("frontPurchaseCode") + " "
				+ info.getStringArrayList("hbecTypeTag"));

		// Reopening with an empty field shows the opened fund, now stored in history.
		search.finish();
		open();
		assertEquals("华岳灵活配置混合 | 100302 | +关注 | / ", shown());
	}
}
