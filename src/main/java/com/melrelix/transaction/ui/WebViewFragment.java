/*
 * Hosts the app's web pages: a WebView with its own title bar, back, next and close buttons and a
 * popup menu, starting at the asset page with login cookies pushed in when the user is logged in.
 * Link taps are intercepted: a background HEAD request checks the target, then a main-thread
 * handler either flags a reload on 404 or loads the link unless it is a login URL. The static
 * isReload flag, updated by page events, makes onResume rebuild the WebView. onResponse handles
 * Volley replies for certificate actions, importing or checking a certificate through the security
 * plugin and calling back into the page with JavaScript.
 */
package com.melrelix.transaction.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.infosec.mobile.android.InfosecAndroidSecurity;

import com.android.volley.Response;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.R;
import com.melrelix.transaction.view.MyWebView;
import com.melrelix.transaction.widget.MenuPopupWindow;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class WebViewFragment extends BaseFragment implements View.OnClickListener,
		Response.Listener<String> {
	/**
	 * Static, so every instance shares it. It starts true and is set true on login URLs and 404s,
	 * and false once any other page finishes. onResume re-runs initWebView while it is true.
	 */
	public static boolean isReload = true;// 需要重新加载首页面？
	private boolean backBtnClickFinish = false;
	private String backBtnId = "";
	private String nextBtnUrl = "";
	private String nextBtnId = "";
	private String goBackURL = "";
	/**
	 * Cleared at each page start and set when a title is shown. onPageFinished uses the cached
	 * title only if onReceivedTitle has not fired for that load.
	 */
	private boolean isOnReceivedTitle;// 通过h5传递来的标题是否赋值
	private InfosecAndroidSecurity ias;
	/**
	 * Last title seen per URL, written by onReceivedTitle and read by onPageFinished. A revisited
	 * page that finishes without a title event still gets its stored title.
	 */
	private Map<String, Object> title_map = new HashMap<String, Object>();

	private RelativeLayout backRL;
	private RelativeLayout nextRL;
	private RelativeLayout closeRL;
	private TextView closeTxt;
	private TextView titleTxt;
	private TextView nextTxt;
	private MyWebView mWebView;
	private View WebViewframe;// 界面
	private ImageView webview_menu;// 菜单按钮
	private MenuPopupWindow menuWindow; // 点击弹出菜单
	private String displayRightBarButtonItem = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebViewframe = inflater
				.inflate(R.layout.webview_fragment, container, false);

		titleTxt = (TextView) WebViewframe.findViewById(R.id.webview_title_txt);
		closeTxt = (TextView) WebViewframe.findViewById(R.id.webview_close_txt);
		nextTxt = (TextView) WebViewframe.findViewById(R.id.webview_next_txt);

		backRL = (RelativeLayout) WebViewframe
				.findViewById(R.id.webview_back_rl);
		nextRL = (RelativeLayout) WebViewframe
				.findViewById(R.id.webview_next_rl);
		closeRL = (RelativeLayout) WebViewframe
				.findViewById(R.id.webview_close_rl);

		webview_menu = (ImageView) WebViewframe
				.findViewById(R.id.webview_menu);

		closeRL.setVisibility(View.GONE);

		nextRL.setOnClickListener(this);
		closeRL.setOnClickListener(this);
		backRL.setOnClickListener(this);
		webview_menu.setOnClickListener(this);

		mWebView = (MyWebView) WebViewframe.findViewById(R.id.web_view);
		// initWebView must come after the views above are found, because the clients it installs
		// write to titleTxt and backRL.
		initWebView();

		return WebViewframe;
	}

	/**
	 * May run several times, first from onCreateView and again from onResume while isReload is
	 * true. Each run installs new clients, wipes cookies, registers the bridge again and reloads
	 * the asset page.
	 */
	void initWebView() {
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		String userAgent = mWebView.getSettings().getUserAgentString();
		userAgent = userAgent + " Android-ToukerApp-1.1";
		mWebView.getSettings().setUserAgentString(userAgent);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String url) {

				HBECLog.i("shouldOverrideUrlLoading", url + "----");
				// Created inside a WebViewClient callback, which runs on the UI thread, so
				// handleMessage also runs there and may call view.loadUrl.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {

						// Only a 404 blocks the load. Any other status, including -1 from a failed
						// HEAD, loads the URL unless it contains "/account/login", so login links
						// are never opened from here.
						if (msg.what == 404) {
							HBECLog.e("onReceivedError", "404----");
							isReload = true;
						} else if (!url.contains("/account/login")) {
							view.loadUrl(url);
							// The cookie for the URL is read only to log whether one exists; its
							// value is not logged.
							CookieSyncManager
									.createInstance(getActivity());
							CookieManager cookieManager = CookieManager
									.getInstance();
							String cookie = cookieManager.getCookie(url);
							HBECLog.i("cookie", cookie == null ? "none" : "set");
						}
					}
				};
				// The HEAD check runs on a new thread because network calls are not allowed on the
				// main thread. getRespStatus is called twice here, so each tap sends two HEAD
				// requests.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						HBECLog.d("onReceivedError", getRespStatus(url) + "----");
						if (getRespStatus(url) == 404) {
							msg.what = 404;
						}
						handler.sendMessage(msg);
					}
				}).start();
				// Returning true stops the WebView from loading the URL itself; the load happens
				// later in the handler, after the status check.
				return true;
			}

			// A login URL is stopped before it loads and flags a reload. The back button is hidden
			// on the asset home page and shown on every other page.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				isOnReceivedTitle = false;
				HBECLog.i("onPageStarted", url);
				if (url.contains("/account/login")) {
					mWebView.stopLoading();
					isReload = true;
				}
				if (url.contains(HttpUtils.PAGE_ASSET_URL)) {
					backRL.setVisibility(View.GONE);
				} else {
					backRL.setVisibility(View.VISIBLE);
				}
			};

			@Override
			public void onPageFinished(WebView view, String url) {
				HBECLog.i("onPageFinished", url + "----");
				// Falls back to the cached title only when no title event has arrived for this
				// load.
				if (!isOnReceivedTitle) {
					if (title_map.get(url) != null) {
						titleTxt.setText(title_map.get(url).toString());
						isOnReceivedTitle = true;
					}
				}
				if (url.contains(HttpUtils.PAGE_ASSET_URL))
					backRL.setVisibility(View.GONE);
				else {
					backRL.setVisibility(View.VISIBLE);
				}
				// Finishing on a login page keeps isReload true, so the next onResume rebuilds the
				// WebView. Finishing on any other page clears the flag.
				if (url.contains("/account/login")) {
					isReload = true;
				} else {
					isReload = false;
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				HBECLog.i("onReceivedError", errorCode + "----");
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleTxt.setText(title);
				// getUrl can be null before a page is committed; in that case the title is shown
				// but not cached.
				if (mWebView.getUrl() != null)
					title_map.put(mWebView.getUrl(), title);
				isOnReceivedTitle = true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Replaces the browser alert with a native dialog. The page script stays blocked
				// until result.confirm() runs, and setCancelable(false) leaves OK as the only way
				// to close it. Returning true tells the WebView not to show its own alert.
				try {
					new AlertDialog.Builder(getActivity())
							.setTitle("JS提示")
							.setMessage(message)
							.setPositiveButton(android.R.string.ok,
									new AlertDialog.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											result.confirm();
										}
									}).setCancelable(false).create().show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// mWebView is set to null in onDestroy, and this check covers progress events that
				// arrive after that.
				if (mWebView != null) {
					mWebView.onProgressChanged(newProgress);
				}

			}
		});

		// Clears every stored cookie first. Then, only if the user is logged in and _B_ and _E_
		// are non-empty, writes the session cookies for the four page hosts.
		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();

		mWebView.addJavascriptInterface(new JsToJava(), "hbmobile");

		ias = new InfosecAndroidSecurity(getActivity());
		if (UserHelper.getInstance(getActivity()).isLogin()
				&& HttpUtils._B_ != null
				&& !"".equals(HttpUtils._B_)
				&& HttpUtils._E_ != null && !"".equals(HttpUtils._E_)) {
			synCookies(getActivity(), HttpUtils.PAGE_ASSET_URL);
			synCookies(getActivity(), HttpUtils.PAGE_ACCOUNT);
			synCookies(getActivity(), HttpUtils.PAGE_SOCIAL);
			synCookies(getActivity(), HttpUtils.PAGE_ACCOUNT2);
		}

		// false clears only the in-memory cache and keeps files on disk; onDestroy passes true to
		// clear both.
		mWebView.clearCache(false);
		mWebView.loadUrl(HttpUtils.PAGE_ASSET_URL);
	}

	@Override
	public void onResponse(String json) {
		@SuppressWarnings("rawtypes")
		LinkedTreeMap map = JsonUtils.fromJson(json, LinkedTreeMap.class);
		String value = null;
		// Dispatches on the reply's "flag"; the detail, id-list and delete flags currently do
		// nothing.
		switch (map.get("flag").toString()) {
		case "newCert":
			// "result" holds JSON text with certInfo.p7cert. An empty string or the literal text
			// "null" (what a JSON null turns into via toString) skips the import.
			value = map.get("result").toString();
			try {
				JSONObject jb = new JSONObject(value);
				jb = jb.getJSONObject("certInfo");
				String p7cert = jb.get("p7cert").toString();
				if (!"".equals(p7cert) && !"null".equals(p7cert)) {
					ias.ImportCert(p7cert, "1");// 调用证书导入插件
					// The plugin reports through getLastErrnum. The branch that reports success
					// calls the page's newCertSuccess(), and every other code calls
					// newCertfailed().
					if (ias.getLastErrnum.equals("00000000")) {
						Toast.makeText(getActivity(), "证书导入成功",
								Toast.LENGTH_LONG).show();
						mWebView.loadUrl("javascript:newCertSuccess()");
					} else {
						Toast.makeText(getActivity(), "证书导入失败",
								Toast.LENGTH_LONG).show();
						mWebView.loadUrl("javascript:newCertfailed()");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case "getCertList":
			value = map.get("message").toString();
			@SuppressWarnings({ "rawtypes", "unused" })
			List<Map> cert_content = JsonUtils.fromJson(value,
					new TypeToken<List<Map>>() {
					});
			break;
		case "checkCert":// 调用证书插件
			// A missing "result" is treated as empty, and an empty or "null" value does nothing.
			// "true" asks the plugin for signer certificate 1 and reports alreadyHasCert() or
			// noCert(); any other value calls noCert().
			if (map.get("result") != null) {
				value = map.get("result").toString();
			} else {
				value = "";
			}
			if ("".equals(value) || "null".equals(value)) {

			} else if ("true".equals(value)) {
				ias.GetSignerCertInfo(1);
				if (ias.getLastErrnum.equals("00000000")) {
					mWebView.loadUrl("javascript:alreadyHasCert()");
				} else {
					mWebView.loadUrl("javascript:noCert()");
				}

			} else {
				mWebView.loadUrl("javascript:noCert()");
			}
			break;
		case "getCertDetail":
			break;
		case "getCertListIds":
			break;
		case "deleteCert":// 删除证书
			break;
		}
	}

	/**
	 * Static, so it can be called without a fragment instance. It writes four cookies for url from
	 * HttpUtils' static session values, and only _E_ is URL-encoded. If that encoding throws, the
	 * _e_ cookie is skipped and the other three are still set.
	 */
	public static void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.setAcceptCookie(true);
		try {
			cookieManager.setCookie(url,
					"_e_=" + URLEncoder.encode(HttpUtils._E_, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		cookieManager.setCookie(url, "_b_=" + HttpUtils._B_);
		cookieManager.setCookie(url, "_t_=" + HttpUtils._T_);
		cookieManager.setCookie(url, "ssid=" + HttpUtils._SSID_);

		// Flushes the cookie changes so the WebView sees them on its next request.
		CookieSyncManager.getInstance().sync();
	};

	public class JsToJava {

	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		// Clears the cache including disk files and pauses the view. It then drops the reference,
		// so later callbacks see null.
		if (mWebView != null) {
			mWebView.clearCache(true);
			mWebView.onPause();
			mWebView = null;
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		HBECLog.i("onResume_Web", "onResume");
		// Rebuilds the WebView only when the last page was a login page, hit a 404, or nothing has
		// finished loading yet.
		if (isReload) {
			initWebView();
		}
		super.onResume();
	}

	@Override
	public void onResumePage() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.webview_back_rl:
			if (mWebView != null) {
				HBECLog.i("goBackURL", goBackURL);
				// A non-empty goBackURL takes priority over history. Otherwise the button goes
				// back only if there is history, so on the first page it does nothing.
				if (goBackURL.length() > 0) {
					mWebView.loadUrl(goBackURL);
				} else {
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					}
				}

			}
			break;
		case R.id.webview_next_rl:
			// A non-empty nextBtnUrl is loaded directly. Otherwise the button runs the onclick
			// handler of the page element whose id is nextBtnId; for an id "submit" it evaluates
			// document.getElementById('submit').onclick().
			if (nextBtnUrl != null && !"".equals(nextBtnUrl)) {
				mWebView.loadUrl(nextBtnUrl);
			} else {
				if (mWebView != null && nextBtnId != null
						&& !nextBtnId.equals(""))
					mWebView.loadUrl("javascript:eval(document.getElementById('"
							+ nextBtnId + "').onclick())");
			}
			break;
		case R.id.webview_menu:
			// A new popup is built on each tap. itemsOnClick dismisses menuWindow, which always
			// refers to the popup opened last.
			menuWindow = new MenuPopupWindow(getActivity(), itemsOnClick,
					displayRightBarButtonItem);
			menuWindow.showAtLocation(WebViewframe,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	// 菜单点击事件
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_refresh:// 点击 刷新
				// Refresh reloads the page currently shown, not the asset home page.
				mWebView.reload();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Blocking call, so it must run off the main thread. Returns the HTTP status of a HEAD
	 * request, or -1 when the request fails with an IOException.
	 */
	private int getRespStatus(String url) {
		int status = -1;
		try {
			HttpHead head = new HttpHead(url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse resp = client.execute(head);
			status = resp.getStatusLine().getStatusCode();
		} catch (IOException e) {

		}
		return status;
	}
}
