/*
 * Drives the Login screen against the test backend held by the base class, checking what each
 * login flag leads to. The login helper starts Login with a flag extra, types the phone and
 * password and clicks the login button, and fund builds the local follow records. Tests cover a
 * login with flag "1" that uploads follows from the stock and currency fund tables, local field
 * checks, a refused login, and the register link.
 */
package com.melrelix.transaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.AppTestBase;
import com.melrelix.transaction.R;
import com.melrelix.transaction.dbhelper.CommonFundBean;
import com.melrelix.transaction.dbhelper.CurrencyFundDBHelper;
import com.melrelix.transaction.dbhelper.StockFundDBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in and the register page. */
public class LoginTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns as soon as the click is made, without waiting, so each caller waits for the outcome
	 * itself: finishing on success or a toast on refusal.
	 */
	private Login login(String flag, String phone, String password) {
		Login login = start(Login.class, new Intent(app, Login.class).putExtra("flag", flag));
		((EditText) login.findViewById(R.id.login_input_phoneNum)).setText(phone);
		((EditText) login.findViewById(R.id.login_input_pwd)).setText(password);
		login.findViewById(R.id.login_btn_doLogin).performClick();
		return login;
	}

	/**
	 * Sets only the purchase code and the type tag, which are the two values the upload test reads
	 * back from the backend's follows list.
	 */
	private static CommonFundBean fund(String code, String tag) {
		CommonFundBean fund = new CommonFundBean();
		fund.setFrontPurchaseCode(code);
		fund.setHbecTypeTag(tag);
		return fund;
	}

	/** Main's "我的资产" tab sends flag 1: the guest's local follows go up and My Assets opens. */
	@Test
	public void logInUploadsLocalFollowsAndOpensMyAssets() throws Exception {
		// Puts one guest follow in each local table. After login the account's follows must hold
		// both: the stock-table fund as bondType 2 and the currency-table fund as bondType 1.
		StockFundDBHelper.getInstance(app).insert(fund("100101", "股票型"));
		CurrencyFundDBHelper.getInstance(app).insert(fund("100701", "货币型"));
		Login login = login("1", "13800000001", "abc123");
		// Login finishes only after the remote login and the upload, so waiting on isFinishing
		// puts every assertion below after both.
		waitFor(login::isFinishing);

		UserHelper user = UserHelper.getInstance(app);
		assertTrue(user.isLogin());
		assertEquals("10001", user.getUserUid());
		assertEquals("张三", user.getUserInfo().getNickname());
		assertEquals("5", user.getUserLevel());
		assertTrue(MeFragment.isOpen);
		JsonArray follows = server.account("13800000001").getAsJsonArray("follows");
		assertEquals(2, follows.size());
		assertTrue(follows.toString(), follows.toString().contains("\"bondType\":\"2\",\"bondCode\":\"100101\""));
		assertTrue(follows.toString(), follows.toString().contains("\"bondType\":\"1\",\"bondCode\":\"100701\""));
		// Flag 1 answers through a broadcast carrying GO_TO_FUNDINTEREST, read here from the last
		// broadcast sent. No activity is started, which the next assertion checks.
		Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertTrue(sent.getBooleanExtra("GO_TO_FUNDINTEREST", false));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void fieldChecksAndRefusedLogin() throws Exception {
		// Each row holds a phone, a password and the toast expected. The rows are an empty phone,
		// a phone beginning 108, a 10-digit phone, an empty password, a 5-character password and a
		// 21-character password.
		String[][] cases = { { "", "abc123", "请输入手机号码" }, { "10800000001", "abc123", "手机号格式错误" },
				{ "1380000000", "abc123", "手机号格式错误" }, { "13800000001", "", "请输入登录密码" },
				{ "13800000001", "abc12", "密码格式错误" }, { "13800000001", "abcdefghij0123456789x", "密码格式错误" } };
		for (String[] c : cases) {
			Login login = login("0", c[0], c[1]);
			// A short settle is enough here because no backend reply is awaited. Login must stay
			// open after each rejected case.
			settle(100);
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
			assertFalse(login.isFinishing());
		}
		// Clears the validation toasts so that the wait below ends only on the toast from the
		// refused login.
		ShadowToast.reset();
		// The phone belongs to an existing account, but the password is wrong.
		Login login = login("0", "13800000001", "abc999");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(UserHelper.getInstance(app).isLogin());
		// the next visit keeps the number typed
		assertEquals("13800000001", ((EditText) start(Login.class, new Intent(app, Login.class).putExtra("flag", "0"))
				.findViewById(R.id.login_input_phoneNum)).getText().toString());
	}

	@Test
	public void registerOpensTheRegisterPage() {
		Login login = start(Login.class, new Intent(app, Login.class).putExtra("flag", "0"));
		// Register opens WebViewActivity at the register page URL and closes Login.
		login.findViewById(R.id.login_input_doRegister).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(HttpUtils.PAGE_REGISTER_URL, next.getStringExtra("url"));
		assertTrue(login.isFinishing());
	}
}
