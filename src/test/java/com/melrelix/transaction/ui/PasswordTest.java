/*
 * Walks the password flows through their screens against the test backend, then checks the
 * passwords the backend stored. login and basicInfo log in with flag "0", and basicInfo then opens
 * BasicInfo, which is the entry to the login-password and trade-password modify screens. sendCode
 * asks PwdFinder_1n2 for a code and reads it back from the backend's SMS outbox, so the reset flow
 * can continue to PwdFinder_3 and PwdChangeSucceed. Each test ends by comparing the stored
 * password fields, so refused steps can be shown to have left them unchanged.
 */
package com.melrelix.transaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.AppTestBase;
import com.melrelix.transaction.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password, login password, trade password and the account-opening dialog. */
public class PasswordTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Always uses flag "0". Callers wait for finishing or for a toast themselves.
	 */
	private Login login(String phone, String password) {
		Login login = start(Login.class, new Intent(app, Login.class).putExtra("flag", "0"));
		type(login, R.id.login_input_phoneNum, phone);
		type(login, R.id.login_input_pwd, password);
		login.findViewById(R.id.login_btn_doLogin).performClick();
		return login;
	}

	/**
	 * Waits for Login to finish so that BasicInfo opens with the user logged in.
	 */
	private BasicInfo basicInfo(String phone, String password) throws Exception {
		Login login = login(phone, password);
		waitFor(login::isFinishing);
		return start(BasicInfo.class, new Intent(app, BasicInfo.class));
	}

	/** Asks for the SMS code for phone and gives the code the backend sent. */
	private String sendCode(PwdFinder_1n2 finder, String phone) throws Exception {
		// The outbox size is taken before the request, so get(sent) reads this request's SMS even
		// when earlier tests or calls have already sent some.
		int sent = server.smsOutbox().size();
		type(finder, R.id.pwd_find_et_loginAccount, phone);
		finder.findViewById(R.id.pwd_find_get_verificationCode).performClick();
		// The status line becomes visible only after the backend answers the code request, so the
		// SMS is in the outbox once this wait ends.
		waitFor(() -> finder.sendStatusShow.getVisibility() == View.VISIBLE);
		JsonObject sms = server.smsOutbox().get(sent).getAsJsonObject();
		assertEquals(phone, sms.get("mobileNumber").getAsString());
		// tplParams is itself a JSON string, so it is parsed a second time to reach vCode.
		return JsonParser.parseString(sms.get("tplParams").getAsString()).getAsJsonObject().get("vCode").getAsString();
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		// The forgot-password link starts PwdFinder_1n2, which startNext then launches from the
		// started intent.
		start(Login.class, new Intent(app, Login.class).putExtra("flag", "0")).findViewById(R.id.login_tv_forgetPwd).performClick();
		PwdFinder_1n2 finder = startNext(PwdFinder_1n2.class);
		try {
			String code = sendCode(finder, "13800000002");
			assertEquals("已向手机13800000002发送验证码", text(finder, R.id.pwd_find_tv_sendStatusShow));
			// The countdown reaching 58 shows that the resend timer is running. While it runs, the
			// resend view has no click listener.
			waitFor(() -> "58".equals(text(finder, R.id.pwd_find_tv_resent_countdown_sec)));
			assertFalse(finder.findViewById(R.id.again).hasOnClickListeners());
			type(finder, R.id.pwd_find_et_verificationCode, code);
			finder.findViewById(R.id.pwd_find_submit_verificationCode).performClick();
			waitFor(finder::isFinishing);
		} finally {
			// Cancelled in finally so the countdown timer does not outlive the test, even when an
			// assertion above fails.
			finder.timer.cancel();
		}
		PwdFinder_3 reset = startNext(PwdFinder_3.class);
		assertEquals("13800000002", reset.getIntent().getStringExtra("phone"));
		// The new password contains & and +, which must survive form encoding. The stored value is
		// checked below.
		type(reset, R.id.pwd_find_et_newPwd_firstTime, "new&4+56");
		type(reset, R.id.pwd_find_et_newPwd_confirm, "new&4+56");
		reset.findViewById(R.id.pwd_find_btn_resetPwd).performClick();
		waitFor(reset::isFinishing);
		PwdChangeSucceed done = startNext(PwdChangeSucceed.class);
		assertEquals("密码修改成功", text(done, R.id.pwd_change_succeed_tv_content));
		assertEquals(View.VISIBLE, done.findViewById(R.id.pwd_change_succeed_btn_login).getVisibility());
		// After a reset, PwdChangeSucceed shows its login button and hides OK, which is the
		// opposite of what the modify flow shows.
		assertEquals(View.GONE, done.findViewById(R.id.pwd_change_succeed_btn_ok).getVisibility());
		assertEquals("new&4+56", server.account("13800000002").get("password").getAsString());

		// The old password is now refused, and the next Login still shows the phone number that
		// was typed.
		login("13800000002", "abc456");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		Login again = start(Login.class, new Intent(app, Login.class).putExtra("flag", "0"));
		assertEquals("13800000002", text(again, R.id.login_input_phoneNum));
		waitFor(login("13800000002", "new&4+56")::isFinishing);
		// No request logged under the "stringRequest" tag may carry a "password=" parameter.
		for (ShadowLog.LogItem request : ShadowLog.getLogsForTag("stringRequest")) {
			assertFalse(request.msg, request.msg.contains("password="));
		}
	}

	@Test
	public void forgottenPasswordChecks() throws Exception {
		PwdFinder_1n2 finder = start(PwdFinder_1n2.class, new Intent(app, PwdFinder_1n2.class));
		try {
			// A 10-digit number is rejected before any code is requested.
			type(finder, R.id.pwd_find_et_loginAccount, "1380000000");
			finder.findViewById(R.id.pwd_find_get_verificationCode).performClick();
			assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
			String code = sendCode(finder, "13900000009");
			// Picks a six-digit code that is sure to differ from the one that was sent.
			type(finder, R.id.pwd_find_et_verificationCode, code.equals("123456") ? "654321" : "123456");
			finder.findViewById(R.id.pwd_find_submit_verificationCode).performClick();
			assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
			type(finder, R.id.pwd_find_et_verificationCode, code);
			finder.findViewById(R.id.pwd_find_submit_verificationCode).performClick();
			// 13900000009 has no account. The correct code passes, but the backend reports that
			// the user does not exist, so the finder stays open.
			waitFor(() -> "用户不存在!".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(finder.isFinishing());
		} finally {
			finder.timer.cancel();
		}

		PwdFinder_3 reset = start(PwdFinder_3.class, new Intent(app, PwdFinder_3.class).putExtra("phone", "13800000002"));
		// Rows are new password, confirmation and expected toast: 5 characters, 21 characters,
		// then two entries that differ.
		String[][] cases = { { "abc12", "abc12", "密码格式错误" }, { "abcdefghij0123456789x", "abcdefghij0123456789x", "密码格式错误" },
				{ "abc123", "abc124", "两次输入的密码必须相同！" } };
		for (String[] c : cases) {
			type(reset, R.id.pwd_find_et_newPwd_firstTime, c[0]);
			type(reset, R.id.pwd_find_et_newPwd_confirm, c[1]);
			reset.findViewById(R.id.pwd_find_btn_resetPwd).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// After the refusals the reset screen stays open, and the stored password keeps its old
		// value.
		settle(200);
		assertFalse(reset.isFinishing());
		assertEquals("abc456", server.account("13800000002").get("password").getAsString());
	}

	@Test
	public void loginPasswordIsChanged() throws Exception {
		basicInfo("13800000001", "abc123").findViewById(R.id.accountsetting_rl_loginPwd_modify).performClick();
		PwdModify modify = startNext(PwdModify.class);
		// BasicInfo marks the screen's mode with this PwdModifyType extra, and the header title
		// follows the mode.
		assertEquals("GO_TO LoginPwdModify", modify.getIntent().getStringExtra("PwdModifyType"));
		assertEquals("登录密码修改", text(modify, R.id.header_1p1_title));
		type(modify, R.id.pwd_modify_et_currentPwd, "abc123");
		type(modify, R.id.pwd_modify_et_newPwd, "xyz789");
		modify.findViewById(R.id.pwd_modify_btn_submitPwd).performClick();
		waitFor(modify::isFinishing);
		PwdChangeSucceed done = startNext(PwdChangeSucceed.class);
		// In the modify flow OK is shown, unlike after a reset.
		assertEquals(View.VISIBLE, done.findViewById(R.id.pwd_change_succeed_btn_ok).getVisibility());
		assertEquals("xyz789", server.account("13800000001").get("password").getAsString());
		// The locally saved password is updated as well as the backend's.
		assertEquals("xyz789", UserHelper.getInstance(app).getUserPassWord());
	}

	/** The request names the user's own customer number (the backend checks it). */
	@Test
	public void tradePasswordIsChangedForTheUsersOwnAccount() throws Exception {
		basicInfo("13800000003", "abc789").findViewById(R.id.accountsetting_rl_dealPwd_modify).performClick();
		PwdModify modify = startNext(PwdModify.class);
		assertEquals("交易密码修改", text(modify, R.id.header_1p1_title));
		type(modify, R.id.pwd_modify_et_currentPwd, "112233");
		type(modify, R.id.pwd_modify_et_newPwd, "654321");
		modify.findViewById(R.id.pwd_modify_btn_submitPwd).performClick();
		waitFor(modify::isFinishing);
		assertEquals(View.VISIBLE, startNext(PwdChangeSucceed.class).findViewById(R.id.pwd_change_succeed_btn_ok).getVisibility());
		assertEquals("654321", server.account("13800000003").get("tradePassword").getAsString());
		// Account 1's trade password is unchanged, so the change reached only the logged-in user's
		// own account.
		assertEquals("123456", server.account("13800000001").get("tradePassword").getAsString());
	}

	/** Below level 4 the dialog's "确定" opens the account-opening page. */
	@Test
	public void belowLevelFourTheTradePasswordRowContinuesAccountOpening() throws Exception {
		// This account is below level 4, so its trade password shows as not set. The row opens a
		// dialog instead of PwdModify.
		BasicInfo info = basicInfo("13800000002", "abc456");
		assertEquals("未设置", text(info, R.id.accountsetting_tv_dealpwd_status));
		info.findViewById(R.id.accountsetting_rl_dealPwd_modify).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("继续开户操作，按顺序完成所有设置\n下一步是 安装证书", shadowOf(dialog).getMessage().toString());
		// The positive button opens the account-opening web page and closes BasicInfo.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(HttpUtils.PAGE_ACCOUNT_URL, next.getStringExtra("url"));
		assertTrue(info.isFinishing());
	}

	@Test
	public void passwordChangeChecks() throws Exception {
		basicInfo("13800000001", "abc123");
		PwdModify login = start(PwdModify.class, new Intent(app, PwdModify.class).putExtra("PwdModifyType", "GO_TO LoginPwdModify"));
		EditText newPwd = (EditText) login.findViewById(R.id.pwd_modify_et_newPwd);
		// The "#" is dropped by the field as it is appended, leaving "abc".
		newPwd.append("ab");
		newPwd.append("#");
		newPwd.append("c");
		assertEquals("abc", newPwd.getText().toString());
		PwdModify trade = start(PwdModify.class, new Intent(app, PwdModify.class).putExtra("PwdModifyType", "GO_TO DealPwdModify"));
		// Each row is the screen, current password, new password and expected toast. The login
		// rows are too short, too short, wrong current and unchanged. The trade rows are 5 digits,
		// a non-digit, unchanged and a wrong current password that the backend refuses.
		Object[][] cases = { { login, "abc12", "xyz789", "密码格式错误" }, { login, "abc123", "xyz78", "密码格式错误" },
				{ login, "abc124", "xyz789", "当前密码不正确！" }, { login, "abc123", "abc123", "新旧密码不能相同！" },
				{ trade, "12345", "654321", "密码格式错误" }, { trade, "123456", "65432a", "密码格式错误" },
				{ trade, "123456", "123456", "新旧密码不能相同！" }, { trade, "111111", "222222", "交易密码修改失败！" } };
		for (Object[] c : cases) {
			PwdModify modify = (PwdModify) c[0];
			// Reset before each case so the wait below ends on this case's toast and not an
			// earlier one.
			ShadowToast.reset();
			type(modify, R.id.pwd_modify_et_currentPwd, (String) c[1]);
			type(modify, R.id.pwd_modify_et_newPwd, (String) c[2]);
			modify.findViewById(R.id.pwd_modify_btn_submitPwd).performClick();
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(c[1] + "/" + c[2], c[3], ShadowToast.getTextOfLatestToast());
		}
		// Neither screen closes, and both stored passwords keep their starting values.
		assertFalse(login.isFinishing() || trade.isFinishing());
		JsonObject account = server.account("13800000001");
		assertEquals("abc123", account.get("password").getAsString());
		assertEquals("123456", account.get("tradePassword").getAsString());
	}
}
