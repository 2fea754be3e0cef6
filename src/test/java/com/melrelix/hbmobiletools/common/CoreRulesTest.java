package com.melrelix.hbmobiletools.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.garnobex.androidcharts.entity.DateValueEntity;

import com.android.volley.Response;
import com.melrelix.transaction.AppTestBase;
import com.melrelix.transaction.bean.FundViewEn;
import com.melrelix.transaction.common.CommonDao;
import com.melrelix.transaction.common.FundDao;
import com.melrelix.transaction.common.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The core helpers' rules as the app's callers use them. */
public class CoreRulesTest extends AppTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	/** Sends a request the way its caller does and gives the reply the listener gets. */
	private String reply(Consumer<Response.Listener<String>> request) throws Exception {
		String[] got = new String[1];
		request.accept(r -> got[0] = r);
		waitFor(() -> got[0] != null);
		return got[0];
	}

	@Test
	public void signedRequestsAreAcceptedAndForgedSignatureRefused() throws Exception {
		// CommonDao signs and encrypts the login itself.
		String login = reply(l -> CommonDao.apiLogin(l, null, HttpUtils._T_, "13800000001", "abc123", "apiLogin", app));
		assertTrue(login, login.contains("\"result\":\"1\"") && login.contains("\"_b_\""));
		// HttpUtils moves a qJson query (here with Chinese) into _appSign_/_appCrypt_.
		String query = reply(l -> HttpUtils.getInstance(app).get(HttpUtils.fund_service_url
				+ "{'entityName':'Fund','returnFieldNames':['abbrName'],'restriction':{'op':'has','fieldName':'hbecTypeTag','value':'理财型'}}",
				new HashMap<String, String>(), l, null, false));
		assertTrue(query, query.contains("明瑞月月盈理财") && query.contains("华岳双周理财") && !query.contains("明瑞货币A"));
		// The same login parameters under the signature of other text are refused.
		HashMap<String, String> forged = new HashMap<String, String>();
		forged.put("_appCrypt_", PlatformCommonCrypt.encryptThreeDESECB("username=13800000001&password=abc123"));
		forged.put("_appSign_", PlatformCommonCrypt.sha1("username=13800000001&password=abc124"));
		String refused = reply(l -> HttpUtils.getInstance(app).post(HttpUtils.service_path + "/apiLogin", forged, l, null, false));
		assertTrue(refused, refused.contains("\"result\":\"false\"") && refused.contains("非法请求"));
	}

	@Test
	public void numberAndBlankChecks() throws Exception {
		// A blank flag (spaces too) becomes HttpUtils.DEFAULT_FLAG in the reply.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("flag", "  ");
		String reply = reply(l -> HttpUtils.getInstance(app).get(HttpUtils.service_path + "/hbec/healthCheck.htm", params, l, null, false));
		assertTrue(reply, reply.contains("\"flag\":\"flag\""));
		assertTrue(StringUtils.isBlank(null) && StringUtils.isBlank("") && StringUtils.isBlank(" \t"));
		assertTrue(StringUtils.isNotBlank(" a "));
		// Ids and values as gson prints them (DownloadService, AppStart, the list adapters).
		for (String number : new String[] { "12", "12.0", "-0.3", "1.2345678E7", "5.0E-4" }) {
			assertTrue(number, StringUtils.isNum(number));
		}
		for (String text : new String[] { null, "", "abc", "1.2.3", "12a", "-" }) {
			assertFalse(text, StringUtils.isNum(text));
		}
	}

	@Test
	public void dateForms() throws Exception {
		// FundDao reads series days as yyyyMMdd ints: a day, a day with time, and no day (0).
		String series = "{\"timeSeries\":{\"100101\":{\"0\":{\"mobileTheDate\":\"2015-06-01\",\"netPresentValue\":1.5},"
				+ "\"1\":{\"mobileTheDate\":\"2015-06-02 00:00:00\",\"netPresentValue\":1.25},\"2\":{\"netPresentValue\":1.0}}}}";
		List<DateValueEntity> points = FundDao.parseSeriesResponse(series, "timeSeries", "netPresentValue", "mobileTheDate", new FundViewEn());
		assertEquals(3, points.size());
		assertEquals("20150601 20150602 0", points.get(0).getDate() + " " + points.get(1).getDate() + " " + points.get(2).getDate());
		// The charts' readout turns them back; text that is no date stays as it is.
		assertEquals("2015-06-01", DateUtil.parseDateStr("yyyy-MM-dd", "yyyyMMdd", "20150601"));
		assertEquals("0", DateUtil.parseDateStr("yyyyMMdd", "yyyy-MM-dd", "0"));
		assertEquals("2015-06-09", DateUtil.dateFormat.format(new SimpleDateFormat("yyyyMMdd").parse("20150609")));
		// HttpUtils' "time" parameter: today at midnight.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse(today), DateUtil.dateToDate("yyyy-MM-dd", 1));
		// JsonUtils reads back a date in the form its toJson writes, or in the pattern it is given.
		Date day = new SimpleDateFormat("yyyy-MM-dd").parse("2015-06-01");
		assertEquals(day, JsonUtils.fromJson(JsonUtils.toJson(day), Date.class));
		assertEquals(day, JsonUtils.fromJson("\"2015/06/01\"", Date.class, "yyyy/MM/dd"));
	}

	@Test
	public void listRepliesOfAnotherShapeGiveNoRows() {
		// The list screens read "entities" with jsonToList: a reply that is no object, or whose
		// entities are an array, gives no rows, as a reply without entities does.
		assertEquals(null, JsonUtils.jsonToList("[{\"id\":1}]", "entities"));
		assertEquals(null, JsonUtils.jsonToList("{\"result\":\"1\",\"entities\":[{\"id\":1}]}", "entities"));
		assertEquals(1, JsonUtils.jsonToList("{\"entities\":{\"0\":{\"id\":1}}}", "entities").size());
	}

	@Test
	public void preferencesKeepMainsTypes() {
		// First run: the defaults Main compares against.
		assertEquals("defValue", PreferenceManager.get("InterestedStockFund", new Object[] { "InterestedStockFund", "defValue" }));
		assertEquals(false, PreferenceManager.get("IsHasInterestedFund", new Object[] { "IsHasInterestedFund", false }));
		// What the exit saves comes back with its type.
		PreferenceManager.save("InterestedStockFund", new Object[] { "InterestedStockFund", "[{\"frontPurchaseCode\":\"100101\"}]" });
		PreferenceManager.save("IsHasInterestedFund", new Object[] { "IsHasInterestedFund", true });
		assertEquals("[{\"frontPurchaseCode\":\"100101\"}]", PreferenceManager.get("InterestedStockFund", new Object[] { "InterestedStockFund", "defValue" }));
		assertEquals(Boolean.TRUE, PreferenceManager.get("IsHasInterestedFund", new Object[] { "IsHasInterestedFund", false }));
	}
}
