/*
 * Drives the follow-list edit screen from start to finish. Three follows are saved locally, and
 * after logging in the test waits until the backend holds all three. FundEdit is then opened, and
 * its stock and money lists are clicked to select, select all and delete. The delete button's
 * visibility and its bracketed count follow the selection. Confirming the dialog must remove the
 * chosen funds from the server's follows, from both local tables and from the scroll view's text.
 */
package com.melrelix.transaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.melrelix.transaction.AppTestBase;
import com.melrelix.transaction.R;
import com.melrelix.transaction.common.FundDao;
import com.melrelix.transaction.dbhelper.CommonFundBean;
import com.melrelix.transaction.dbhelper.CurrencyFundDBHelper;
import com.melrelix.transaction.dbhelper.StockFundDBHelper;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Edit follows: select, select all, delete locally and on the backend. */
public class FundEditTest extends AppTestBase {
	/**
	 * The Robolectric application, used as context for the DAO, the database helpers and the
	 * intents.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the adapter index of the row whose front purchase code equals code, so clicks do not
	 * depend on list order. If no row has that code, it fails the test with the code as the
	 * message.
	 */
	private static int position(ListView list, String code) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((CommonFundBean) list.getAdapter().getItem(i)).getFrontPurchaseCode().equals(code)) {
				return i;
			}
		}
		throw new AssertionError(code);
	}

	@Test
	public void selectSelectAllAndDeleteLocallyAndOnTheBackend() throws Exception {
		FundDao.saveFund(fund("100101", "明瑞成长股票", "[股票型]", null), app);
		FundDao.saveFund(fund("100102", "华岳价值精选股票", "[股票型]", null), app);
		FundDao.saveFund(fund("100701", "明瑞货币A", "[货币型]", null), app);
		logIn("13800000001", "abc123");
		// Polls until the backend lists all three follows, so the later delete has something to
		// remove there.
		waitFor(() -> serverFollows("13800000001").size() == 3);

		FundEdit edit = start(FundEdit.class, new Intent(app, FundEdit.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
		// Waits for the money fund to appear, so both lists have loaded before the shown text is
		// read.
		waitFor(() -> texts(edit.findViewById(R.id.fund_edit_scrollview)).contains("明瑞货币A"));
		String shown = texts(edit.findViewById(R.id.fund_edit_scrollview));
		assertTrue(shown, shown.contains("明瑞成长股票 | 100101") && shown.contains("华岳价值精选股票 | 100102"));
		ListView stock = (ListView) edit.findViewById(R.id.fund_edit_listView);
		ListView money = (ListView) edit.findViewById(R.id.fund_edit_listView2);
		Button delete = (Button) edit.findViewById(R.id.fund_edit_del_btn);
		// With nothing selected, the delete button stays hidden.
		assertFalse(delete.isShown());

		stock.performItemClick(null, position(stock, "100102"), 0);
		assertTrue(delete.isShown());
		assertEquals("删除（1）", delete.getText().toString());
		// Select all picks both stock funds and the money fund, 3 in all. A second click clears
		// every selection and hides the button again.
		edit.findViewById(R.id.fund_edit_checkbox_all).performClick();
		assertEquals("删除（3）", delete.getText().toString());
		edit.findViewById(R.id.fund_edit_checkbox_all).performClick();
		assertFalse(delete.isShown());

		// Selects one stock fund and the only money fund (position 0), which leaves 100101 as the
		// one follow to keep.
		stock.performItemClick(null, position(stock, "100102"), 0);
		money.performItemClick(null, 0, 0);
		assertEquals("删除（2）", delete.getText().toString());
		delete.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除所选关注基金？", shadowOf(confirm).getMessage().toString());
		// Confirming starts the deletion. The wait polls until the backend is down from three
		// follows to one.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> serverFollows("13800000001").size() == 1);

		assertEquals("[100101:2]", serverFollows("13800000001").toString());
		// Locally, the stock table keeps one row and the money table is emptied, which matches the
		// server.
		assertEquals(1, StockFundDBHelper.getInstance(app).queryAll().size());
		assertTrue(CurrencyFundDBHelper.getInstance(app).queryAll().isEmpty());
		shown = texts(edit.findViewById(R.id.fund_edit_scrollview));
		assertTrue(shown, shown.contains("明瑞成长股票") && !shown.contains("华岳价值精选股票") && !shown.contains("明瑞货币A"));
	}
}
