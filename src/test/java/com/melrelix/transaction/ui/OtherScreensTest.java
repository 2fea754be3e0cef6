package com.melrelix.transaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.melrelix.transaction.AppTestBase;
import com.melrelix.transaction.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** VersionActivity and AccountScanActivity, started by intent. */
public class OtherScreensTest extends AppTestBase {

	private void startVersion() {
		Application app = RuntimeEnvironment.getApplication();
		start(VersionActivity.class, new Intent(app, VersionActivity.class));
	}

	// After the terminal-info reply the check offers 1.1.0 to the 1.0.0 app;
	// 确定 downloads the file at the update URL; it is not a signed APK of this app, so the signature
	// check refuses it and no install starts.
	@Test
	public void versionCheckOffersUpdateAndDownloads() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		startVersion();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
		assertEquals("新版本1.1.0：基金详情页改版", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(pd.isShowing()); // 正在下载更新
		waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(pd.getMax() > 0 && pd.getProgress() == pd.getMax());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	// An app already at the latest version is offered nothing.
	@Test
	public void upToDateAppIsOfferedNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
		startVersion();
		settle(2000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	// The stock account screen shows the account as opened; tapping it starts nothing.
	@Test
	public void accountScanShowsOpenedAccount() {
		Application app = RuntimeEnvironment.getApplication();
		AccountScanActivity scan = start(AccountScanActivity.class, new Intent(app, AccountScanActivity.class));
		assertTrue(texts(scan.getWindow().getDecorView()).contains("已开户"));
		scan.findViewById(R.id.accountscan_ll2).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
