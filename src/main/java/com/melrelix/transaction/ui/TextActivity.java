/*
 * Shows one of four static help pages in a WebView, chosen by the integer extra "cs". Values 1 to
 * 4 each set a header title and load one path under HttpUtils.STATIC_PAGE_HOST. Any other value
 * sets no header and loads nothing. The WebView runs JavaScript, bypasses the cache and sends an
 * extended user agent.
 */
package com.melrelix.transaction.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.transaction.R;
import com.melrelix.transaction.base.BaseActivity;

/**
 * 关于我们、 安全保障、 新手必读、免责声明
 * 
 * @param cs
 *            1：关于我们 2：安全保障 3：新手必读 4：免责声明
 * 
 * 
 */
public class TextActivity extends BaseActivity {

	private WebView mWebView;
	private TextView tv;
	SpannableString msp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView; Android throws if the
		// window feature is requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.text);

		tv = (TextView) findViewById(R.id.text);
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(new WebViewClient());

		String userAgent = mWebView.getSettings().getUserAgentString();
		// Appends a fixed app tag to the default user agent string, the same tag that
		// WebViewFragment adds to its own WebView.
		userAgent = userAgent + " Android-ToukerApp-1.1";
		mWebView.getSettings().setUserAgentString(userAgent);

		// getExtras() is used without a check, so the activity must be started with a "cs" extra.
		// For example, cs=3 sets the header "新手必读" and loads STATIC_PAGE_HOST + "must-read".
		switch (getIntent().getExtras().getInt("cs")) {
		case 1:
			super.initHeaderView(this, true, "关于我们");
			mWebView.loadUrl(HttpUtils.STATIC_PAGE_HOST + "about");
			break;
		case 2:
			super.initHeaderView(this, true, "安全保障");
			mWebView.loadUrl(HttpUtils.STATIC_PAGE_HOST + "security");
			break;
		case 3:
			super.initHeaderView(this, true, "新手必读");
			mWebView.loadUrl(HttpUtils.STATIC_PAGE_HOST + "must-read");
			break;
		case 4:
			super.initHeaderView(this, true, "免责声明");
			mWebView.loadUrl(HttpUtils.STATIC_PAGE_HOST + "disclaimer");
			break;
		default:

			break;
		}

		// Registers the bridge under the name "hbmobile"; JsToJava declares no methods, so page
		// scripts reach an object with nothing to call.
		mWebView.addJavascriptInterface(new JsToJava(), "hbmobile");

	}

	public class JsToJava {

	}
}
