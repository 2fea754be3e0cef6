/*
 * Covers Main's Find tab and its my-assets tab under Robolectric. The Find test taps each of three
 * rows, pops each started WebViewActivity intent and matches its url extra against the HttpUtils
 * page constant; the red dot must then be hidden, even in a newly built Main. For my-assets,
 * myAssets logs in, opens Main, taps the tab and idles the main looper before looking for the
 * visible WebViewFragment. The other two tests call the shadow WebView's clients directly to play
 * page events and then check the tab's title and back views, loaded URLs and dialogs.
 */
package com.melrelix.transaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.UserHabitHelper;
import com.melrelix.transaction.AppTestBase;
import com.melrelix.transaction.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The Find tab's web pages and the my-assets tab (WebViewFragment) in Main. */
public class WebPagesTest extends AppTestBase {

	private Main main(String selection) {
		// The "selection" extra picks the tab Main shows first; both tab names used here appear in
		// this file.
		return start(Main.class, new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("selection", selection));
	}

	/** Logs in on the Login screen, then opens Main and taps the my-assets tab. */
	private View myAssets() throws Exception {
		logIn("13800000001", "abc123");
		Main main = main("currentFundFragment");
		main.findViewById(R.id.main_footbar_rb_free).performClick();
		// Idling runs the pending fragment transaction from the tab tap, so the fragment list
		// below includes the my-assets fragment.
		shadowOf(Looper.getMainLooper()).idle();
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Fragments can be added yet hidden; only the visible WebViewFragment counts as the
			// shown tab.
			if (f instanceof WebViewFragment && f.isVisible()) {
				return f.getView();
			}
		}
		throw new AssertionError("my-assets tab not shown");
	}

	// The Find tab opens the guess, community and graded-fund pages; the red dot goes after the first visit.
	@Test
	public void findTabPagesAndRedDot() throws Exception {
		UserHabitHelper.getInstance(RuntimeEnvironment.getApplication()).setIsClick("no"); // as AppStart sets it on first run
		Main main = main("currentFindFragment");
		// The dot shows only because the habit flag was set to "no" just above.
		assertEquals(View.VISIBLE, main.findViewById(R.id.view_oval).getVisibility());
		int[] rows = { R.id.frame_find_rl1, R.id.frame_find_rl2, R.id.frame_find_rl3 };
		String[] urls = { HttpUtils.PAGE_GUESS_URL, HttpUtils.PAGE_SQ_URL, HttpUtils.PAGE_FJFUND_URL };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			// Each tap starts one intent, popped here before the next row is tapped so rows and
			// URLs stay paired by index.
			Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(urls[i], page.getStringExtra("url"));
		}
		assertEquals(View.GONE, main.findViewById(R.id.view_oval).getVisibility());
		// A freshly started Main also hides the dot, so the visit is stored outside the activity.
		assertEquals(View.GONE, main("currentFindFragment").findViewById(R.id.view_oval).getVisibility());
	}

	// The my-assets tab loads the assets page with the session cookies; the page gives the title.
	@Test
	public void myAssetsPageWithSession() throws Exception {
		View tab = myAssets();
		WebView web = tab.findViewById(R.id.web_view);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(HttpUtils.PAGE_ASSET_URL, shadow.getLastLoadedUrl());
		// The assets page is loaded with the session cookies already set for its URL, holding both
		// the _b_ and ssid values.
		String cookie = CookieManager.getInstance().getCookie(HttpUtils.PAGE_ASSET_URL);
		assertTrue(cookie, cookie.contains("_b_=" + HttpUtils._B_) && cookie.contains("ssid=" + HttpUtils._SSID_));
		shadow.getWebViewClient().onPageStarted(web, HttpUtils.PAGE_ASSET_URL, null);
		shadow.getWebChromeClient().onReceivedTitle(web, "我的资产");
		assertEquals("我的资产", ((TextView) tab.findViewById(R.id.webview_title_txt)).getText().toString());
		// On the assets page itself the back row stays hidden.
		assertEquals(View.GONE, tab.findViewById(R.id.webview_back_rl).getVisibility());
	}

	// A link loads if the server has it, a missing one (404) does nothing; back, menu refresh, JS alert.
	@Test
	public void myAssetsLinksBackMenuAndAlert() throws Exception {
		View tab = myAssets();
		WebView web = tab.findViewById(R.id.web_view);
		ShadowWebView shadow = shadowOf(web);
		shadow.getWebViewClient().onPageFinished(web, HttpUtils.PAGE_ASSET_URL);
		// A link the server does not have must not be loaded; the tab only sets its reload flag.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, HttpUtils.service_path + "/trade/none.htm");
		// isReload is static, so it is read without a fragment instance.
		waitFor(() -> WebViewFragment.isReload); // the tab reloads its page when shown again
		// The last loaded URL is still the assets page, so the missing link was never loaded.
		assertEquals(HttpUtils.PAGE_ASSET_URL, shadow.getLastLoadedUrl());
		String link = HttpUtils.service_path + "/hbec/healthCheck.htm";
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, link);
		// The existing link is loaded only after the server answers, so the test waits for it.
		waitFor(() -> link.equals(shadow.getLastLoadedUrl()));
		shadow.getWebViewClient().onPageStarted(web, link, null);
		// Once a page other than the assets page starts, the back row becomes visible.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.webview_back_rl).getVisibility());
		// With history available the back row calls goBack instead of leaving; one call is
		// counted.
		shadow.setCanGoBack(true);
		tab.findViewById(R.id.webview_back_rl).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		tab.findViewById(R.id.webview_menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_refresh)
				.performClick();
		assertEquals(1, shadow.getReloadInvocations());
		// A JavaScript alert from the page shows as a native AlertDialog titled JS提示 with the
		// page's message.
		shadow.getWebChromeClient().onJsAlert(web, link, "保存成功", new JsResult(null));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("JS提示", shadowOf(alert).getTitle().toString());
		assertEquals("保存成功", shadowOf(alert).getMessage().toString());
	}
}
