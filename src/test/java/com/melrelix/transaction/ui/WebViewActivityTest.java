/*
 * Drives WebViewActivity under Robolectric by calling its WebViewClient and WebChromeClient
 * through the shadow WebView, and by calling the bridge object registered as "hbmobile" the same
 * way page script would. open starts the activity with a url extra and plays the page's start and
 * finish callbacks, so each test begins with a loaded page. Tests then act through the bridge, the
 * title bar, the menu popup, keys and touch, and check the last loaded URL, started activities,
 * toasts, dialogs, cookies and the account record server returns. Bridge calls that change views
 * post their work, so tests idle the main looper before checking. Gallery answers media queries
 * with one file path, and chooser builds file-input parameters for onShowFileChooser.
 */
package com.melrelix.transaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.PlatformCommonCrypt;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.AppManager;
import com.melrelix.transaction.AppTestBase;
import com.melrelix.transaction.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WebViewActivityTest extends AppTestBase {
	/**
	 * Phone number of the account most tests log in with.
	 */
	private static final String P1 = "13800000001";

	/** Opens the web container with the url extra as the app's callers do; the WebView reports the page loaded. */
	private WebViewActivity open(String url) {
		WebViewActivity a = start(WebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url));
		// The shadow WebView runs no page, so the client callbacks are called by hand in the order
		// a real load fires them.
		shadowOf(web(a)).getWebViewClient().onPageStarted(web(a), url, null);
		shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), url);
		return a;
	}

	private static String next() {
		// Pops the next started intent and returns its class name; it throws when nothing was
		// started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	private static WebView web(Activity a) {
		// The layout holds a PullToRefreshWebView; the WebView that owns the clients and the
		// bridge is its refreshable view.
		return ((PullToRefreshWebView) a.findViewById(R.id.web_view)).getRefreshableView();
	}

	private static WebViewActivity.JsToJava page(Activity a) {
		// Returns the object added under the "hbmobile" name, cast to the activity's bridge class.
		return (WebViewActivity.JsToJava) shadowOf(web(a)).getJavascriptInterface("hbmobile");
	}

	private static String loaded(Activity a) {
		// This includes javascript: URLs passed to loadUrl, which is how calls into the page are
		// checked.
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	private void tapMenu(Activity a, int item) {
		a.findViewById(R.id.webview_menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		// Menu actions post their work to the main looper, so idling lets them run before the
		// caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// A page that needs the session sends the logged-out user to native Login, which reopens it with the session cookies.
	@Test
	public void loginRedirectReopensPageWithSession() throws Exception {
		String url = HttpUtils.PAGE_MYACCOUNT_URL;
		WebViewActivity web = open(url);
		assertEquals(url, loaded(web));
		// Before login there is no cookie for the page.
		assertNull(CookieManager.getInstance().getCookie(url));
		// On this page a login URL finishes the container and opens native Login with flag "2".
		shadowOf(web(web)).getWebViewClient().shouldOverrideUrlLoading(web(web), "https://m.broker.example/account/login.htm");
		assertTrue(web.isFinishing());
		Login login = startNext(Login.class);
		assertEquals("2", login.getIntent().getStringExtra("flag"));
		logIn(login, P1, "abc123");
		// After logging in, Login reopens the page in a new container, which then loads it with
		// cookies.
		WebViewActivity again = startNext(WebViewActivity.class);
		assertEquals(url, loaded(again));
		String cookie = CookieManager.getInstance().getCookie(url);
		assertTrue(cookie, cookie.contains("_b_=" + HttpUtils._B_) && cookie.contains("ssid=" + HttpUtils._SSID_));
	}

	// On the guess and community pages Login opens over the page (flag 3); other links on the app's hosts load in place, an outside link opens in the browser; a load error.
	@Test
	public void redirectsOnGuessPageAndPlainLinks() throws Exception {
		WebViewActivity web = open(HttpUtils.PAGE_GUESS_URL);
		// On the guess page the login URL opens Login with flag "3" and the page stays open below
		// it.
		shadowOf(web(web)).getWebViewClient().shouldOverrideUrlLoading(web(web), "http://e.broker.example/account/login?from=guess");
		assertFalse(web.isFinishing());
		assertEquals("3", startNext(Login.class).getIntent().getStringExtra("flag"));
		// A URL on the app's host loads in the same WebView.
		shadowOf(web(web)).getWebViewClient().shouldOverrideUrlLoading(web(web), "http://e.broker.example/m/guess/rank");
		assertEquals("http://e.broker.example/m/guess/rank", loaded(web));
		// A URL on another host is not loaded here; the last loaded URL stays the same and an
		// ACTION_VIEW intent goes to the browser.
		shadowOf(web(web)).getWebViewClient().shouldOverrideUrlLoading(web(web), "https://news.example.com/a.htm");
		assertEquals("http://e.broker.example/m/guess/rank", loaded(web));
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://news.example.com/a.htm", browser.getDataString());
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; any load error shows the failure toast.
		shadowOf(web(web)).getWebViewClient().onReceivedError(web(web), -2, "host", "http://e.broker.example/m/x");
		assertEquals("当加载失败...", ShadowToast.getTextOfLatestToast());
	}

	// The page sets up the title bar; next loads the page's next URL, close leaves.
	@Test
	public void titleBarFromPage() throws Exception {
		// The app's tracked activities are exited first, so closing the page below starts from an
		// empty stack and leads to Main.
		AppManager.getAppManager().AppExit(RuntimeEnvironment.getApplication());
		WebViewActivity web = open(HttpUtils.PAGE_MYACCOUNT_URL);
		// By the cases in this file, the first argument shows close, the fifth is a URL for next,
		// the sixth a page button id for next, the eighth a URL for back, and the last makes back
		// finish.
		page(web).initTitleBar(true, "true", true, "分享", "https://m.broker.example/next.htm", "", "", "", "标题", "", false);
		// initTitleBar changes views through posted work, so the looper is idled before the title
		// bar is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, web.findViewById(R.id.webview_close_rl).getVisibility());
		web.findViewById(R.id.webview_next_rl).performClick();
		assertEquals("https://m.broker.example/next.htm", loaded(web));
		web.findViewById(R.id.webview_close_rl).performClick();
		assertTrue(web.isFinishing());
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertEquals("currentFundFragment", main.getStringExtra("selection"));
	}

	// Next clicks the page's button; back goes to the page's URL, then history, then finishes; menu refresh; hardware MENU and BACK.
	@Test
	public void backNextAndHardwareKeys() throws Exception {
		WebViewActivity web = open(HttpUtils.PAGE_MYACCOUNT_URL);
		page(web).initTitleBar(false, "", true, "", "", "btnNext", "", "https://m.broker.example/list.htm", "", "", false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, web.findViewById(R.id.webview_close_rl).getVisibility());
		web.findViewById(R.id.webview_next_rl).performClick();
		// With a button id instead of a URL, next runs that button's onclick in the page through a
		// javascript: URL.
		assertEquals("javascript:eval(document.getElementById('btnNext').onclick())", loaded(web));
		web.findViewById(R.id.webview_back_rl).performClick();
		// A back URL from the page is loaded in place of history.
		assertEquals("https://m.broker.example/list.htm", loaded(web));
		// Clearing the back URL makes back use the WebView history when it has any.
		page(web).initTitleBar(false, "", true, "", "", "", "", "", "", "", false);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(web(web)).setCanGoBack(true);
		web.findViewById(R.id.webview_back_rl).performClick();
		assertEquals(1, shadowOf(web(web)).getGoBackInvocations());
		assertFalse(web.isFinishing());
		page(web).initTitleBar(false, "", true, "", "", "", "", "", "", "", true);
		shadowOf(Looper.getMainLooper()).idle();
		// With the last argument true, back finishes the activity even though history may remain.
		web.findViewById(R.id.webview_back_rl).performClick();
		assertTrue(web.isFinishing());

		WebViewActivity other = open(HttpUtils.PAGE_MYACCOUNT_URL);
		tapMenu(other, R.id.btn_refresh);
		assertEquals(1, shadowOf(web(other)).getReloadInvocations());
		// The hardware MENU key opens the same popup as the menu button, and BACK here finishes.
		other.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(other.isFinishing());
	}

	// A Moments share from the guess page earns the task reward; "去领奖" opens the points page.
	@Test
	public void momentsShareFromGuessPageEarnsReward() throws Exception {
		logIn(P1, "abc123");
		WebViewActivity web = open(HttpUtils.PAGE_GUESS_URL);
		// The fourth argument gives the page's share a non-empty text, which a Moments share
		// needs; an empty text fails in the next test.
		page(web).initTitleBar(false, "true", true, "猜涨跌赢大奖", "", "", "", "", "", "", false);
		shadowOf(Looper.getMainLooper()).idle();
		tapMenu(web, R.id.btn_share_WechatMoments);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The server records exactly one task-points entry for this share.
		assertEquals(1, server.account(P1).getAsJsonArray("taskPoints").size());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's first text line holds the reward message; the split keeps only that.
		assertEquals("分享成功！进入体验金频道领取任务奖金吧！", texts(dialog.getWindow().getDecorView()).split(" \\| ")[0]);
		// OK in the reward dialog loads the points page in the same WebView.
		dialog.getWindow().findViewById(R.id.btn_ok).performClick();
		assertEquals(HttpUtils.PAGE_JIFEN_URL, loaded(web));
	}

	// The page's share menu; a share with no text fails; a second Moments share the same day earns nothing.
	@Test
	public void shareOutcomes() throws Exception {
		logIn(P1, "abc123");
		WebViewActivity web = open(HttpUtils.PAGE_GUESS_URL);
		// An empty share text makes the Wechat share fail with a toast.
		page(web).showShareMenu("http://guess.app.example/s", "");
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_share_Wechat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
		page(web).initTitleBar(false, "true", true, "猜涨跌赢大奖", "", "", "", "", "", "", false);
		shadowOf(Looper.getMainLooper()).idle();
		tapMenu(web, R.id.btn_share_WechatMoments);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_cancel).performClick();
		// Clearing toasts means the wait below only sees a toast from the second share.
		ShadowToast.reset();
		tapMenu(web, R.id.btn_share_WechatMoments);
		waitFor(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The second Moments share the same day shows success but adds no entry, so the count
		// stays one.
		assertEquals(1, server.account(P1).getAsJsonArray("taskPoints").size());
	}

	// The page logs the app in and sends the user to native pages.
	@Test
	public void pageSyncsLoginAndRedirects() throws Exception {
		WebViewActivity web = open(HttpUtils.PAGE_MYACCOUNT_URL);
		// The page passes the password 3DES-ECB encrypted; UserHelper then returns it decrypted as
		// the plain password.
		page(web).synchronizeUserLoginInfo("b1", "e1", "13800000002", PlatformCommonCrypt.encryptThreeDESECB("abc456"), "s1");
		UserHelper user = UserHelper.getInstance(web);
		assertTrue(user.isLogin());
		assertEquals("13800000002", user.getUserPhone());
		assertEquals("abc456", user.getUserPassWord());
		// The page login also sets the static change flag on MeFragment.
		assertTrue(MeFragment.change);
		// Page code "11" finishes the container and opens BasicInfo; "7" finishes it without
		// starting anything.
		page(web).redirctToPage("11");
		assertTrue(web.isFinishing());
		assertEquals(BasicInfo.class.getName(), next());
		WebViewActivity other = open(HttpUtils.PAGE_MYACCOUNT_URL);
		page(other).redirctToPage("7");
		assertTrue(other.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		WebViewActivity third = open(HttpUtils.PAGE_MYACCOUNT_URL);
		// Code "10" with a URL takes its mobile parameter as the login name and opens Login with
		// flag "0".
		page(third).redirctToPage("10", "https://m.broker.example/reg.htm?mobile=13800000001&from=web");
		assertEquals(P1, UserHelper.getLoginName());
		assertEquals("0", startNext(Login.class).getIntent().getStringExtra("flag"));
	}

	// Certificates from the page: new (a 2048-bit key, imported into the store), has, list, get, delete; every bridge method is callable from JS.
	@Test
	public void certificatesFromPage() throws Exception {
		logIn(P1, "abc123");
		String uid = UserHelper.getInstance(RuntimeEnvironment.getApplication()).getUserUid();
		WebViewActivity web = open(HttpUtils.PAGE_MYACCOUNT_URL);
		WebViewActivity.JsToJava page = page(web);
		assertFalse(page.hasCert());
		// Creating a certificate runs in the background; success is known by the import toast and
		// a call into the page.
		page.newCert();
		waitFor(() -> "证书导入成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("javascript:newCertSuccess()", loaded(web));
		JsonArray certs = server.account(P1).getAsJsonArray("certs");
		assertEquals(1, certs.size());
		String certId = certs.get(0).getAsJsonObject().get("certId").getAsString();
		X509Certificate issued = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(Base64.getDecoder().decode(certs.get(0).getAsJsonObject().get("p7cert").getAsString())));
		assertEquals(2048, ((RSAPublicKey) issued.getPublicKey()).getModulus().bitLength());
		assertTrue(page.hasCert());
		// The success toast names the new certificate's id.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(certId));
		page.listCerts(uid);
		page.listCertIds(uid);
		page.getCert(certId);
		page.delCert(uid, certId);
		// Deletion reaches the server later, so the test waits until the account has no
		// certificates.
		waitFor(() -> server.account(P1).getAsJsonArray("certs").size() == 0);
		// From API 17 on, WebView only exposes methods marked @JavascriptInterface to page script,
		// so each public bridge method must carry the annotation.
		for (Method m : WebViewActivity.JsToJava.class.getDeclaredMethods()) {
			if (Modifier.isPublic(m.getModifiers())) {
				assertTrue(m.getName(), m.isAnnotationPresent(JavascriptInterface.class));
			}
		}
	}

	// Error path: a logged-out user's new certificate is refused; nothing is imported.
	@Test
	public void newCertificateRefusedWhenLoggedOut() throws Exception {
		WebViewActivity web = open(HttpUtils.PAGE_MYACCOUNT_URL);
		page(web).newCert();
		// Waits long enough for any background request to end, so the absence of a toast shows the
		// request was refused.
		settle(1500);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(page(web).hasCert());
		assertEquals(0, server.account(P1).getAsJsonArray("certs").size());
	}

	/** The gallery's media provider: one picture at the given file path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because the provider instance is made by Robolectric; the test sets the path
		 * before the app queries it.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Whatever the Uri, the query returns one row whose DATA column is the given file
			// path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static WebChromeClient.FileChooserParams chooser(boolean capture) {
		// Only the accept types and the capture flag matter here; the other methods return null.
		return new WebChromeClient.FileChooserParams() {
			public int getMode() {
				return MODE_OPEN;
			}

			public String[] getAcceptTypes() {
				return new String[] { "image/*" };
			}

			public boolean isCaptureEnabled() {
				return capture;
			}

			public CharSequence getTitle() {
				return null;
			}

			public String getFilenameHint() {
				return null;
			}

			public Intent createIntent() {
				return null;
			}
		};
	}

	// A file input opens the picker; the chosen picture reaches the page's callback.
	@Test
	public void fileInputGetsPickedPicture() throws Exception {
		File picture = File.createTempFile("pick", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = picture.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		WebViewActivity web = open(HttpUtils.PAGE_MYACCOUNT_URL);
		Uri[][] got = new Uri[1][];
		// A one-slot array lets the lambda record what the page's callback received.
		ValueCallback<Uri[]> callback = v -> got[0] = v;
		// Returning true means the activity took the callback and will answer it.
		assertTrue(shadowOf(web(web)).getWebChromeClient().onShowFileChooser(web(web), callback, chooser(false)));
		Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(web).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertNotNull(got[0]);
		// The page gets a Uri whose path is a non-empty file on disk.
		assertTrue(new File(got[0][0].getPath()).length() > 0);
	}

	// A capture input takes a photo; a cancelled pick gives the page null.
	@Test
	public void photoCaptureAndCancelledPick() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WebViewActivity web = open(HttpUtils.PAGE_MYACCOUNT_URL);
		Uri[][] got = new Uri[1][];
		WebChromeClient chrome = shadowOf(web(web)).getWebChromeClient();
		chrome.onShowFileChooser(web(web), v -> got[0] = v, chooser(true));
		Intent camera = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(web).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		assertTrue(new File(got[0][0].getPath()).length() > 0);
		// The slot is set non-null first, so the null checked below must come from the cancelled
		// pick.
		got[0] = new Uri[0];
		chrome.onShowFileChooser(web(web), v -> got[0] = v, chooser(false));
		shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(got[0]);
	}

	// Pulling the page down reloads it; the indicator goes when the page has loaded.
	@Test
	public void pullDownReloadsPage() throws Exception {
		WebViewActivity web = open(HttpUtils.PAGE_MYACCOUNT_URL);
		PullToRefreshWebView pull = web.findViewById(R.id.web_view);
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 120 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
		// Releasing after the pull reloads the WebView once.
		assertEquals(1, shadowOf(web(web)).getReloadInvocations());
		assertTrue(texts(pull).contains("正在刷新"));
		// Progress at 100 marks the page loaded and ends the refreshing indicator.
		shadowOf(web(web)).getWebChromeClient().onProgressChanged(web(web), 100);
		assertFalse(texts(pull).contains("正在刷新"));
	}
}
