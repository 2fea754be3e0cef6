/*
 * Drives the profile screens under Robolectric: each test logs an account in, builds BasicInfo,
 * ChangeName, AccountSetting or Cards, simulates taps, typed input and activity results, and then
 * checks shown text, started intents, toasts and the account record that server returns. The
 * helpers share one application, so its shadow's queue of started activities and latest popup
 * window carry over between taps within a test. Each call to next consumes one queued intent, so
 * checks must follow the order in which taps launched activities. Uploads and requests that finish
 * later are awaited with waitFor before anything is asserted.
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.AppTestBase;
import com.melrelix.transaction.R;
import com.melrelix.transaction.dbhelper.CommonFundBean;
import com.melrelix.transaction.dbhelper.StockFundDBHelper;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Basic info, avatar, nickname, log out, AccountSetting and Cards. */
public class ProfileTest extends AppTestBase {
	/**
	 * Every helper reads the started-activity queue and popup windows through this application's
	 * shadow, so they all see what any activity in the test launched.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** BasicInfo as the Me tab's avatar opens it for the logged-in user. */
	private ActivityController<BasicInfo> basicInfo(String phone, String password) throws Exception {
		// Logging in first means setup(), which runs create, start and resume, builds the screen
		// for an already logged-in user.
		logIn(phone, password);
		// The controller is returned instead of the activity so a test can drive lifecycle steps
		// later, as the nickname test does with pause and resume.
		return Robolectric.buildActivity(BasicInfo.class, new Intent(app, BasicInfo.class)).setup();
	}

	private static String text(Activity a, int id) {
		// The id must name a TextView or a subclass; any other view type throws
		// ClassCastException, and an id that is not in the layout gives a NullPointerException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Intent next(Class<?> type) {
		// Pops the oldest intent not yet consumed; when nothing was started it is null and the
		// getComponent call below throws.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The avatar row's menu: 拍照 or 从相册选择. */
	private void pick(BasicInfo info, int button) {
		// The tap opens the menu popup, and the button is looked up in the newest popup, so this
		// must run after any earlier popup in the test.
		info.findViewById(R.id.basicInfo_rl_headImage).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	/** Types text one character at a time at the end, as the keyboard does. */
	private static String typeEach(EditText field, String text) {
		for (char c : text.toCharArray()) {
			// Putting the cursor at the end before each append sends every character through the
			// field's input filters on its own, so rejected characters vanish; for example "a
			// b@-_中1." comes out as "ab-_中1".
			field.setSelection(field.length());
			field.getText().append(c);
		}
		return field.getText().toString();
	}

	@Test
	public void basicInfoShowsTheAccount() throws Exception {
		BasicInfo info = basicInfo("13800000001", "abc123").get();
		assertEquals("张三", text(info, R.id.basicinfo_name));
		assertEquals("13800000001", text(info, R.id.basicinfo_loginNo));
		// The expected customer number is read from the server's account record instead of a
		// literal, so it follows whatever id that record holds.
		assertEquals(server.account("13800000001").get("customerId").getAsString(), text(info, R.id.basicinfo_clientNo));
		// The status word differs by account: this one shows 修改, while the second test account
		// shows 未设置 in AccountSetting below.
		assertEquals("修改", text(info, R.id.accountsetting_tv_dealpwd_status));
	}

	@Test
	public void avatarFromTheAlbumOrCameraIsCroppedUploadedAndShown() throws Exception {
		BasicInfo info = basicInfo("13800000001", "abc123").get();
		ShadowActivity shadow = shadowOf(info);
		// With no external storage the album choice only shows a toast; the null check after it
		// proves nothing was started for a result.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		pick(info, R.id.btn_pick_photo);
		assertEquals("请插入手机存储卡!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadow.getNextStartedActivityForResult());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pick(info, R.id.btn_pick_photo);
		ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// receiveResult delivers the result to the activity's onActivityResult under the request
		// code of the intent it was started with.
		shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// The picked image's Uri goes straight on as the data of the next started activity, the
		// crop step, with no copy in between.
		assertEquals(picked, shadow.getNextStartedActivityForResult().intent.getData());

		// the camera writes its photo where the app asked; the app hands it to the crop through the media store
		pick(info, R.id.btn_take_photo);
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app chose this output Uri; as no camera runs, the test writes a real 400x300 JPEG at
		// its path so the app finds a file there.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data because the photo is already at the output path the app asked
		// for.
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Crop receives a content Uri, not the file Uri the camera wrote to.
		assertEquals("content", crop.intent.getData().getScheme());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// Crop returns its image as a Bitmap in the "data" extra; its 200-pixel width is checked
		// on the shown avatar below.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The upload finishes after the result is handled, so the success toast is awaited before
		// checking the server.
		waitFor(() -> "更新头像成功！".equals(ShadowToast.getTextOfLatestToast()));
		// the shot's media store entry does not stay in the gallery
		assertTrue(shadowOf(app.getContentResolver()).getDeletedUris().contains(crop.intent.getData()));

		// The same key has to land both in the server's record and in UserHelper's stored avatar
		// address.
		assertEquals("head_pic_key_10001.jpg", server.account("13800000001").get("headPicKey").getAsString());
		assertEquals("head_pic_key_10001.jpg", UserHelper.getInstance(app).getUserAvatarAddress());
		Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.baosicinfo_image_head)).getDrawable()).getBitmap();
		assertEquals(200, shown.getWidth());
		// The shown bitmap's shadow description must name the uploaded key; it is also the failure
		// message, so a failure prints what the description held.
		assertTrue(shadowOf(shown).getDescription(), shadowOf(shown).getDescription().contains("head_pic_key_10001.jpg"));
	}

	@Test
	public void nicknameIsChangedOnTheBackend() throws Exception {
		ActivityController<BasicInfo> info = basicInfo("13800000001", "abc123");
		info.get().findViewById(R.id.basicInfo_rl_name).performClick();
		ChangeName change = startNext(ChangeName.class);
		EditText name = (EditText) change.findViewById(R.id.name);
		// ChangeName opens with the current nickname already in the field.
		assertEquals("张三", name.getText().toString());
		// This tap has to leave the field empty, since the saved nickname below is exactly the
		// typed text.
		change.findViewById(R.id.change_qc).performClick();
		typeEach(name, "小明_1");
		change.findViewById(R.id.bt_accomplish).performClick();
		// Saving goes to the backend first; the screen finishes only once that succeeds, so the
		// toast and server checks wait for it.
		waitFor(change::isFinishing);
		assertEquals("修改昵称成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("小明_1", server.account("13800000001").get("nickname").getAsString());
		// Pausing and resuming the existing BasicInfo must make it show the new name without
		// rebuilding the activity.
		info.pause().resume();
		assertEquals("小明_1", text(info.get(), R.id.basicinfo_name));
	}

	@Test
	public void nicknameInputRules() throws Exception {
		logIn("13800000001", "abc123");
		ChangeName change = start(ChangeName.class, new Intent(app, ChangeName.class));
		EditText name = (EditText) change.findViewById(R.id.name);
		name.setText("");
		// With an empty field the accomplish button is hidden; one kept character makes it visible
		// again.
		assertEquals(View.GONE, change.findViewById(R.id.bt_accomplish).getVisibility());
		// Space, @ and the period are dropped, while letters, digits, hyphen, underscore and
		// Chinese characters are kept.
		assertEquals("ab-_中1", typeEach(name, "a b@-_中1."));
		assertEquals(View.VISIBLE, change.findViewById(R.id.bt_accomplish).getVisibility());
		name.setText("");
		// Sixteen ASCII letters are cut to fourteen.
		assertEquals("abcdefghijklmn", typeEach(name, "abcdefghijklmnop"));
		name.setText("");
		// Two Chinese characters plus ten letters are kept, twelve characters in all: the
		// fourteen-unit limit holds if each Chinese character counts as two (2×2 + 10 = 14).
		assertEquals("中文abcdefghij", typeEach(name, "中文abcdefghijklmn"));
		// Only typing happened, with no submit, so the server still holds the old nickname.
		assertEquals("张三", server.account("13800000001").get("nickname").getAsString());
	}

	@Test
	public void logOutClearsTheUserAndOpensLogin() throws Exception {
		BasicInfo info = basicInfo("13800000001", "abc123").get();
		CommonFundBean fund = new CommonFundBean();
		fund.setFrontPurchaseCode("100101");
		// A stored fund row lets the test check below that logging out empties the local fund
		// table.
		StockFundDBHelper.getInstance(app).insert(fund);
		info.findViewById(R.id.quit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出登录吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peek looks without consuming, so next below can still pop the Login intent.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent login = next(Login.class);
		assertEquals("0", login.getStringExtra("flag"));
		assertTrue(info.isFinishing());
		UserHelper user = UserHelper.getInstance(app);
		assertFalse(user.isLogin());
		// Logging out leaves the user uid as an empty string, not null.
		assertEquals("", user.getUserUid());
		assertEquals(0, StockFundDBHelper.getInstance(app).queryAll().size());
		// The Login screen started from that intent shows the phone number of the user who just
		// logged out.
		assertEquals("13800000001", text(start(Login.class, login), R.id.login_input_phoneNum));
	}

	@Test
	public void accountSettingRowsFollowTheUserLevel() throws Exception {
		// This account has neither a trade password nor a bound bank card, so both rows read 未设置.
		logIn("13800000002", "abc456");
		AccountSetting setting = start(AccountSetting.class, new Intent(app, AccountSetting.class));
		assertEquals("未设置", text(setting, R.id.accountsetting_tv_dealpwd_status));
		assertEquals("未设置", text(setting, R.id.accountsetting_tv_depositoryBank_status));
		// Without a bound card this row shows a dialog naming the next setup step instead of
		// opening Cards.
		setting.findViewById(R.id.accountsetting_rl_DepositoryBank).performClick();
		assertEquals("继续开户操作，按顺序完成所有设置\n下一步是 安装证书",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Logging in as the fully set-up account in the same test shows the same screen switching
		// to 修改 and 已绑定.
		logIn("13800000001", "abc123");
		setting = start(AccountSetting.class, new Intent(app, AccountSetting.class));
		assertEquals("修改", text(setting, R.id.accountsetting_tv_dealpwd_status));
		assertEquals("已绑定", text(setting, R.id.accountsetting_tv_depositoryBank_status));
		setting.findViewById(R.id.accountsetting_rl_loginPwd_modify).performClick();
		// Both password rows open PwdModify; only the PwdModifyType extra tells login and trade
		// password apart.
		assertEquals("GO_TO LoginPwdModify", next(PwdModify.class).getStringExtra("PwdModifyType"));
		setting.findViewById(R.id.accountsetting_rl_dealPwd_modify).performClick();
		assertEquals("GO_TO DealPwdModify", next(PwdModify.class).getStringExtra("PwdModifyType"));
		setting.findViewById(R.id.accountsetting_rl_DepositoryBank).performClick();
		next(Cards.class);
	}

	@Test
	public void cardsListTheUsersBankCards() throws Exception {
		logIn("13800000001", "abc123");
		ListView list = (ListView) start(Cards.class, new Intent(app, Cards.class)).findViewById(R.id.list);
		// The adapter is set after the card request returns, so the test waits for both rows
		// instead of checking at once.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		String[] rows = { "工商银行 | 尾号7890 | ", "招商银行 | 尾号1234 | " };
		for (int i = 0; i < rows.length; i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i], texts(row));
			// Each row's bank icon has to be loaded as a bitmap drawable.
			assertTrue(((ImageView) row.findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable);
		}
	}
}
