/*
 * Robolectric tests of fund rules, run through the app's own HttpUtils and FundDao against the
 * backend that HttpUtils' service paths point to. They cover ranking queries under the side-panel
 * switches, how HttpUtils reshapes each kind of reply, the value range of a time series, search
 * checks, and the local follow tables. The helpers reply and codes start a request and then poll
 * with waitFor until the listener has stored the answer. The app's preferences and databases are
 * reached through getInstance singletons, so each value a test sets stays visible for the rest of
 * that test.
 */
package com.melrelix.transaction.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.google.gson.internal.LinkedTreeMap;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.UserHabitHelper;
import com.melrelix.transaction.AppTestBase;
import com.melrelix.transaction.bean.FundViewEn;
import com.melrelix.transaction.dbhelper.CommonFundBean;
import com.melrelix.transaction.dbhelper.CurrencyFundDBHelper;
import com.melrelix.transaction.dbhelper.StockFundDBHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Rules: filters, reply shapes, search checks, follow tables. */
public class FundRulesTest extends AppTestBase {
	/**
	 * Gives UserHabitHelper, the table helpers and FundDao the context they take.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A real set-up activity, because HttpUtils.getInstance and the FundDao queries are given an
	 * Activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Posts through HttpUtils as the app does and gives the reply its listener gets. */
	private String reply(String url, String flag) throws Exception {
		// A one-element array, because the listener lambda cannot assign a local; it stays null
		// until the reply arrives, which waitFor polls for.
		String[] got = new String[1];
		HashMap<String, String> header = new HashMap<String, String>();
		// The flag header is what HttpUtils echoes back in the reply, as the reply-shape test
		// checks.
		header.put("flag", flag);
		HttpUtils.getInstance(activity).get(url, header, r -> got[0] = r, null, false);
		waitFor(() -> got[0] != null);
		return got[0];
	}

	/** The codes a fund-type ranking query returns, with the restrictions FundDao builds. */
	private String codes(String type, boolean currency, boolean buy, boolean merge, boolean conceal) throws Exception {
		String[] got = new String[1];
		// Asks for entity Fund, rows 0 to 19, of the given type, returning frontPurchaseCode, with
		// the currency, buy, merge and conceal restrictions taken from the arguments.
		FundDao.findSingleTypeFund("Fund", 0, 20, type, "frontPurchaseCode", "latestYield", true, null, r -> got[0] = r,
				null, 1, activity, currency, buy, merge, conceal, "refreshListview", false);
		waitFor(() -> got[0] != null);
		// A TreeSet sorts the codes and collapses duplicates, so the result compares as a string
		// such as "[100101, 100102, 100201]" whatever order the server used.
		TreeSet<String> codes = new TreeSet<String>();
		for (Map<String, Object> fund : JsonUtils.jsonToList(got[0], "entities")) {
			codes.add((String) fund.get("frontPurchaseCode"));
		}
		return codes.toString();
	}

	private static CommonFundBean fund(String code, String tag, String nav) {
		CommonFundBean bean = new CommonFundBean();
		// Every bean gets id "1" and a name made of 基金 plus the code; only code, tag and net value
		// vary.
		bean.setId("1");
		bean.setFrontPurchaseCode(code);
		bean.setAbbrName("基金" + code);
		bean.setHbecTypeTag(tag);
		bean.setLatestNetPresentValue(nav);
		return bean;
	}

	@Test
	public void rankingRestrictionsFollowTheSidePanelSwitches() throws Exception {
		UserHabitHelper uher = UserHabitHelper.getInstance(app); // all switches off until set
		assertEquals("[000103, 100101, 100102, 100201]", codes("Stock", false, uher.IsBuy(), uher.IsMerge_GH(), uher.IsConceal_F()));
		uher.setIsBuy("yes");
		// Turning on the purchase switch drops 000103 from the stock ranking, so that fund is not
		// open for purchase.
		assertEquals("[100101, 100102, 100201]", codes("Stock", false, uher.IsBuy(), uher.IsMerge_GH(), uher.IsConceal_F()));
		uher.setIsMerge_GH("yes");
		// Merging adds 000303, 100301 and 100302 to the stock list; without merging they are
		// absent from it.
		assertEquals("[000303, 100101, 100102, 100201, 100301, 100302]",
				codes("Stock", false, uher.IsBuy(), uher.IsMerge_GH(), uher.IsConceal_F()));
		// Merge is passed as false for Index, so only the conceal switch shapes this list; turning
		// it on hides 150202.
		assertEquals("[100201, 100202, 150201, 150202]", codes("Index", false, uher.IsBuy(), false, uher.IsConceal_F()));
		uher.setIsConceal_F("yes");
		assertEquals("[100201, 100202, 150201]", codes("Index", false, uher.IsBuy(), false, uher.IsConceal_F()));

		assertEquals("[000703, 100701, 100702]", codes("Monetary", true, uher.IsBuy(), uher.IsMerge_HL(), uher.IsConceal_B()));
		uher.setIsConceal_B("yes");
		uher.setIsMerge_HL("yes");
		// With conceal B and merge HL both on, 100702 drops out and the financing funds 100801 and
		// 100802 join the money-fund list.
		assertEquals("[000703, 100701, 100801, 100802]", codes("Monetary", true, uher.IsBuy(), uher.IsMerge_HL(), uher.IsConceal_B()));
	}

	@Test
	public void httpUtilsRewritesEachReplyShapeAndEchoesTheFlag() throws Exception {
		String sp = HttpUtils.service_path;
		// result "1" with an array: the bare array
		String indices = reply(sp + "/stockService.getMarketDP?follow={'followType':'4','bondType':20}", "getMarketDP");
		// The flag is absent from a bare array because there is no object to put it into.
		assertTrue(indices, indices.startsWith("[") && indices.contains("上证指数") && !indices.contains("flag"));
		// result "1" with keyed objects: the data object with the flag put in
		String q = "{'entityName':'Fund','firstResult':0,'maxResults':2,'returnFieldNames':['frontPurchaseCode'],"
				+ "'restriction':{'op':'has','fieldName':'hbecTypeTag','value':'Monetary'},'orders':{'latest7daysYearsYield':true}}";
		String entities = reply(HttpUtils.fund_service_url + q, "refreshListview");
		// For a keyed data object the flag is written into that object, next to its entities.
		assertEquals("refreshListview", JsonUtils.fromJson(entities, LinkedTreeMap.class).get("flag"));
		assertEquals(2, JsonUtils.jsonToList(entities, "entities").size());
		String series = reply(HttpUtils.fundTimeSerie_sservice_url
				+ "{'entityName':'FundTimeSeries','restriction':{'op':'eq','fieldName':'frontPurchaseCode','value':'100101'},'lastMode':'day','n':3}", "FundTimeSeries");
		// The series reply ends with the flag as its last key.
		assertTrue(series, series.contains("\"timeSeries\"") && series.endsWith("\"flag\":\"FundTimeSeries\"}"));
		// result "1" with a plain value or no data, and a failure: the whole reply, flag appended
		String hasComplete = reply(sp + "/openCustmAttrService.hasComplete?flowPointCode=quest&accId=10001", "");
		// With an empty flag header, the reply keeps data true and its flag field reads "flag".
		assertEquals("true flag", JsonUtils.fromJson(hasComplete, LinkedTreeMap.class).get("data") + " "
				+ JsonUtils.fromJson(hasComplete, LinkedTreeMap.class).get("flag"));
		String failed = reply(sp + "/followService.portalFollowtype?qJson={'userId':'1','followType':'2','bondCode':'100101'}", "uploadingFund");
		// A failed call keeps result false and carries the flag that was sent.
		assertEquals("false uploadingFund", JsonUtils.fromJson(failed, LinkedTreeMap.class).get("result") + " "
				+ JsonUtils.fromJson(failed, LinkedTreeMap.class).get("flag"));
	}

	@Test
	public void seriesRangeSpansTheChartGrid() throws Exception {
		// 100101's last month of cumulative change, as the details chart asks for it, runs below and above 0
		String[] got = new String[1];
		// Asks for 100101 over a month, with the chart's flag, as the details chart does.
		FundDao.findTimeSeries(r -> got[0] = r, "100101", "month", 1, 0, "FundTimeSeries0", activity);
		waitFor(() -> got[0] != null);
		FundViewEn view = new FundViewEn();
		FundDao.parseSeriesResponse(got[0], "timeSeries", "timeWeightedCumulativeNetPresentValue", "mobileTheDate", view);
		assertTrue(view.getMinValue() < 0 && view.getMaxValue() > 0);
		// getLatitudeNum equals the span between max and min; since min is below 0 and max above,
		// the span crosses zero.
		assertEquals(view.getMaxValue() - view.getMinValue(), view.getLatitudeNum());
	}

	@Test
	public void searchComparisonKeepsTypedFundsAndFindsFollows() throws Exception {
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		// The middle row has a null type tag and is filtered out, which leaves 2 of the 3 rows.
		for (String[] row : new String[][] { { "100101", "[股票型]" }, { "100999", null }, { "100701", "[货币型]" } }) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("frontPurchaseCode", row[0]);
			map.put("hbecTypeTag", row[1]);
			results.add(map);
		}
		assertEquals(2, FundSearchComparison.filterFundType_Search(results).size());

		// saveFund files a fund by its tag. Stock and index tags go to the stock table and money
		// and financing tags to the currency table, so each table gets 2; the 其他 tag is refused
		// with false.
		assertTrue(FundDao.saveFund(fund("100101", "[股票型]", ""), app));
		assertTrue(FundDao.saveFund(fund("100201", "指数型,股票型", ""), app));
		assertTrue(FundDao.saveFund(fund("100701", "[货币型]", ""), app));
		assertTrue(FundDao.saveFund(fund("100801", "理财型", ""), app));
		assertFalse(FundDao.saveFund(fund("999999", "其他", ""), app));
		assertTrue(FundSearchComparison.isFundInterested("100101", app));
		assertTrue(FundSearchComparison.isFundInterested("100801", app));
		assertFalse(FundSearchComparison.isFundInterested("100102", app));
		assertEquals(2, FundSearchComparison.getInterestedStockFundCodes(app).length);
		assertEquals(2, FundSearchComparison.getInterestedCurrencyFundCodes(app).length);
		// The search result list is a shared static, so it is cleared after use to keep later
		// tests unaffected.
		FundDataSet.getFundSearchResult().addAll(results); // 100101 and 100701, both followed
		assertEquals("[true, true]", Arrays.toString(FundSearchComparison.getIsSearchFundInterested(app)));
		FundDataSet.getFundSearchResult().clear();
		for (CommonFundBean row : StockFundDBHelper.getInstance(app).queryAll()) {
			// The stored tags show that the brackets around [股票型] are stripped on save, while the
			// comma-joined tag is kept as given.
			assertEquals(row.getFrontPurchaseCode().equals("100101") ? "股票型" : "指数型,股票型", row.getHbecTypeTag());
		}
	}

	@Test
	public void followTablesInsertOncePerCodeUpdateOrInsertAndDelete() throws Exception {
		StockFundDBHelper stock = StockFundDBHelper.getInstance(app);
		assertTrue(stock.insert(fund("100101", "股票型", "1.0")));
		// A second insert for the same code is refused, and the stored 1.0 stays until the update.
		assertFalse(stock.insert(fund("100101", "股票型", "2.0")));
		assertTrue(stock.update(fund("100101", "股票型", "3.0")));
		// update also inserts a code it does not find, so 100102 becomes a second row.
		assertTrue(stock.update(fund("100102", "股票型", "4.0")));
		List<CommonFundBean> rows = stock.queryAll();
		assertEquals(2, rows.size());
		for (CommonFundBean row : rows) {
			assertEquals(row.getFrontPurchaseCode().equals("100101") ? "3.0" : "4.0", row.getLatestNetPresentValue());
		}
		assertEquals(1, stock.deleteById("100101"));
		// deleteById returns the number of rows removed: 1 the first time, then 0.
		assertEquals(0, stock.deleteById("100101"));
		assertTrue(stock.checkByCode(new String[] { "100102" }));
		stock.clear();
		assertTrue(stock.queryAll().isEmpty());

		CurrencyFundDBHelper currency = CurrencyFundDBHelper.getInstance(app);
		CommonFundBean money = fund("100701", "货币型", "");
		assertTrue(currency.insert(money));
		assertFalse(currency.insert(money));
		money.setLatest10kAccrual("1.2345");
		List<CommonFundBean> update = new ArrayList<CommonFundBean>();
		update.add(money);
		update.add(fund("000703", "货币型", ""));
		// updateAll updates 100701 with its new accrual and inserts the missing 000703, giving 2
		// rows.
		currency.updateAll(update);
		assertEquals(2, currency.queryAll().size());
		assertTrue(FundDao.deleteNativeFund("000703", "货币型", app));
		assertEquals("1.2345", currency.queryAll().get(0).getLatest10kAccrual());
		// An empty code is refused with false.
		assertFalse(FundDao.deleteNativeFund("", "货币型", app));
	}
}
