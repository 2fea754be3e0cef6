/*
 * Shows a web page flow inside a pull-to-refresh WebView and connects it to native login,
 * digital-certificate and WeChat sharing features. onCreate takes the start URL from the launching
 * intent and sets up the WebView. onResume runs initWebView, which installs the clients, clears
 * and re-adds session cookies, and loads the page. It runs on first resume, and again after a
 * login redirect sets isInitWebView back to true. Pages call into Java through the "hbmobile"
 * object (JsToJava), and certificate requests come back through onResponse. The title bar,
 * hardware keys and popup menu act on fields that JsToJava and the page callbacks fill, such as
 * goBackURL, nextBtnUrl and the Share strings.
 */
package com.melrelix.transaction.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.infosec.mobile.android.InfosecAndroidSecurity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.PlatformCommonCrypt;
import com.melrelix.hbmobiletools.common.ToastT;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.AppManager;
import com.melrelix.transaction.R;
import com.melrelix.transaction.base.BaseActivity;
import com.melrelix.transaction.common.CertificateDao;
import com.melrelix.transaction.common.CommonDao;
import com.melrelix.transaction.widget.MenuPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽象业务逻辑页面
 * 
 */
@SuppressLint("JavascriptInterface")
public class WebViewActivity extends BaseActivity implements View.OnClickListener,
		Response.Listener<String> {

	/**
	 * 定义全局的URL
	 */
	public static String PAGE_HOME_URL;
	/**
	 * Set in onPageStarted to the page now loading. initWebView reloads it unless it is null or a
	 * login URL, and onPageFinished and the share listener use it to decide which page family is
	 * shown.
	 */
	private String PAGE_LOADING_URL;
	/**
	 * WebView对象
	 */
	private PullToRefreshWebView mPullRefreshWebView;
	/**
	 * The refreshable child of mPullRefreshWebView, which does all loading. onDestroy sets it to
	 * null, so the callbacks that check it for null then do nothing.
	 */
	private WebView mWebView;
	/**
	 * 文件选择回调
	 */
	private ValueCallback<Uri> mUploadMessage;

	/**
	 * The activity itself, kept for anonymous callbacks that need a Context.
	 */
	private Context context;

	private TextView titleTxt;
	// 关闭按钮布局
	private RelativeLayout closeRL;
	// 下一步按钮布局
	private RelativeLayout nextRL;
	// 下一步按钮内容
	private TextView nextTxt;
	// 关闭按钮内容
	private TextView closeTxt;
	// 返回按钮布局
	private RelativeLayout backRL;

	private ImageView webview_menu;

	/**
	 * Set by initTitleBar. When true and goBackURL is empty, the back button finishes the activity
	 * instead of walking the WebView history.
	 */
	private boolean backBtnClickFinish = false;

	private boolean isShare = false;

	/**
	 * Filled by initTitleBar. nextBtnUrl takes precedence over nextBtnId when the next button is
	 * clicked.
	 */
	private String backBtnId = "";
	private String nextBtnUrl = "";
	private String nextBtnId = "";

	/**
	 * Request codes passed to startActivityForResult by onShowFileChooser and matched in
	 * onActivityResult.
	 */
	private int FILECHOOSER_CHOOSERFILE = 1;
	private int FILECHOOSER_TAKEPICTURE = 2;

	/**
	 * Maps a page URL to the title last reported for it, so onPageFinished can restore the title
	 * when onReceivedTitle did not fire for that load.
	 */
	private Map<String, Object> title_map = new HashMap<String, Object>();

	/**
	 * When non-empty, the back button loads this URL before any history or finish logic runs.
	 */
	private String goBackURL = "";

	/**
	 * Mode string handed to MenuPopupWindow by the menu button and the menu key. It is set from
	 * initTitleBar, or to "false" for some community pages in onPageFinished.
	 */
	private String displayRightBarButtonItem = "";

	private MenuPopupWindow menuWindow;
	private InfosecAndroidSecurity ias;

	/**
	 * Reset to false in onPageStarted and set to true once a title is shown for the current load.
	 */
	private boolean isOnReceivedTitle;

	/**
	 * True at first. The login interception sets it to true again, so the next onResume
	 * reinitializes the WebView and loads the page again with fresh cookies.
	 */
	private boolean isInitWebView = true;

	String TAG = "WebViewActivity";

	/**
	 * Content for the share dialogs. onPageFinished fills defaults per page, initTitleBar may
	 * replace ShareStr, and showShareMenu may replace ShareUrl.
	 */
	String ShareStr = "";
	String ShareImageUrl = "";
	String ShareUrl = "";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		context = this;

		// The launching intent must carry extras with a "url" string. The value goes into a public
		// static field, so each new instance overwrites it.
		PAGE_HOME_URL = getIntent().getExtras().getString("url");

		// 初始化控件
		this.titleTxt = (TextView) this.findViewById(R.id.webview_title_txt);
		this.closeTxt = (TextView) this.findViewById(R.id.webview_close_txt);
		this.nextTxt = (TextView) this.findViewById(R.id.webview_next_txt);

		this.backRL = (RelativeLayout) this.findViewById(R.id.webview_back_rl);
		this.nextRL = (RelativeLayout) this.findViewById(R.id.webview_next_rl);
		this.closeRL = (RelativeLayout) this
				.findViewById(R.id.webview_close_rl);

		this.webview_menu = (ImageView) this.findViewById(R.id.webview_menu);

		this.nextRL.setOnClickListener(this);
		this.closeRL.setOnClickListener(this);
		this.backRL.setOnClickListener(this);
		this.webview_menu.setOnClickListener(this);

		mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.web_view);
		// All loading, settings and JavaScript calls below go through this inner WebView, not the
		// pull-to-refresh wrapper.
		mWebView = mPullRefreshWebView.getRefreshableView();
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Each load bypasses the WebView cache, so pages are fetched fresh every time.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存

		// 优化WebView
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);// 关闭硬件加速
		mWebView.getSettings().setAllowFileAccess(true);

		// 最高渲染优先级
		mWebView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);

		// 添加useragent
		String userAgent = mWebView.getSettings().getUserAgentString();
		// The marker is appended directly to the default user agent with no separator, so requests
		// from this screen can be recognized by the server.
		userAgent += "ToukerAppMobileUserAgent-Fund-Android";
		mWebView.getSettings().setUserAgentString(userAgent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag makes client setup and the first load run only on the first resume. Returning
		// to this activity does not reload the page unless the login interception reset the flag.
		if (isInitWebView) {
			initWebView();
			isInitWebView = false;
		}
	}

	private void initWebView() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				HBECLog.d("mWebView_shouldOverrideUrlLoading", url + "----");
				HBECLog.d("mWebView_shouldOverrideUrlLoading",
						PAGE_LOADING_URL + "----");
				// A URL containing "/account/login" is never loaded here; the native Login screen
				// takes over. PAGE_LOADING_URL is reset to the home URL, so a later initWebView
				// loads the home page. Guess and SQ home pages send flag "3" and keep this
				// activity alive underneath. All other pages send flag "2" and finish this
				// activity.
				if (url.contains("/account/login")) {
					isInitWebView = true;
					PAGE_LOADING_URL = PAGE_HOME_URL;
					if (!PAGE_HOME_URL.contains(HttpUtils.PAGE_GUESS_URL)
							&& !PAGE_HOME_URL.contains(HttpUtils.PAGE_SQ_URL)) {
						Intent intent = new Intent(context, Login.class);
						intent.putExtra("flag", "2");
						intent.putExtra("url", PAGE_HOME_URL);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(context, Login.class);
						intent.putExtra("flag", "3");
						intent.putExtra("url", PAGE_HOME_URL);
						startActivity(intent);
					}

				} else {
					// 本应用的站点（与会话cookie同一主机）在本页打开；站外链接交给浏览器，不带会话和hbmobile接口
					boolean ownHost = !url.startsWith("http");
					for (String page : new String[] { PAGE_HOME_URL, HttpUtils.PAGE_ACCOUNT,
							HttpUtils.PAGE_SOCIAL, HttpUtils.PAGE_ACCOUNT2, HttpUtils.PAGE_ACCOUNT3 }) {
						ownHost |= TextUtils.equals(Uri.parse(page).getHost(), Uri.parse(url).getHost());
					}
					if (ownHost) {
						view.loadUrl(url);
					} else {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}
				// Returning true means the WebView never navigates by itself. Every allowed page
				// goes through view.loadUrl above.
				return true;

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				HBECLog.d("mWebView_onPageStarted", url + "----"
						+ HttpUtils.PAGE_GUESS_URL);
				// Updated at page start so that onPageFinished chooses share content for this
				// page, and so that initWebView resumes here after a reinit.
				PAGE_LOADING_URL = url;
				isOnReceivedTitle = false;
				// Stops the pull-to-refresh indicator as soon as a new load begins.
				mPullRefreshWebView.onRefreshComplete();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				HBECLog.d("mWebView_onPageFinished", url + "----");
				// Restores a cached title only when the chrome client has not already reported one
				// for this load.
				if (!isOnReceivedTitle) {
					if (null != title_map.get(url)) {
						titleTxt.setText(title_map.get(url) != null ? title_map
								.get(url).toString() : "投客");
						isOnReceivedTitle = true;
					}
				}

				// Pages under PAGE_SQ_URL whose URL has neither "article" nor "question" in it
				// switch the menu mode to "false" for the next time the menu opens.
				if (url.contains(HttpUtils.PAGE_SQ_URL) && !url.contains("article") && !url.contains("question")) {
					displayRightBarButtonItem="false";
				}

				// Share content is picked from the current page in this order: guess pages,
				// recommend.htm, SQ pages, then a default. The guess and SQ branches leave
				// ShareStr as it was, and the recommend branch leaves ShareUrl as it was, so those
				// values carry over from earlier pages or from the JavaScript calls.
				if (PAGE_LOADING_URL.contains(HttpUtils.PAGE_GUESS_URL)) {
					ShareImageUrl = "http://static.app.example/app_dl/s/g/guess-h5-fx.png";// 有奖竞猜
					// 分享配图
					ShareUrl = "http://guess.app.example";

				} else if (PAGE_LOADING_URL.contains("recommend.htm")) {
					HBECLog.i("PAGE_LOADING_URL1_PAGE_LOADING_URL",
							PAGE_LOADING_URL);
					ShareStr = "这么多钱要怎么花？花不出去放着好心痛啊！送你……";
					ShareImageUrl = "http://static.app.example/app_dl/s/g/tiyanjinShare.png";// 体验金分享配图

				} else if (PAGE_LOADING_URL.contains(HttpUtils.PAGE_SQ_URL)) {
					HBECLog.i("PAGE_LOADING_URL1_PAGE_LOADING_URL",
							PAGE_LOADING_URL);
					ShareImageUrl = "https://static.app.example/app_dl/s/g/logo.png";// 分享配图
					ShareUrl = PAGE_LOADING_URL;

				} else {

					ShareStr = "投客易富宝";
					ShareImageUrl = "http://static.app.example/app_dl/s/g/logo.png";// 分享配图
					ShareUrl = "http://www.app.example/";
				}

				// 测试cookie是否生效
				CookieSyncManager.createInstance(context);
				CookieManager cookieManager = CookieManager
						.getInstance();
				String cookie = cookieManager.getCookie(url);
				HBECLog.d("mWebView_onPageFinished", url + "----");
				HBECLog.i("cookie", cookie != null ? "present" : "null");
				HBECLog.i("cookie2", "  _SSID_:" + (HttpUtils._SSID_ != null)
						+ "  _B_:" + (HttpUtils._B_ != null) + "  _E_:"
						+ (HttpUtils._E_ != null));
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Shows a toast on any load error and also stops the refresh indicator, which may
				// still be running.
				ToastT.show(WebViewActivity.this, "当加载失败...", Toast.LENGTH_SHORT);
				mPullRefreshWebView.onRefreshComplete();
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				HBECLog.i("onReceivedTitle", title);
				// A title that contains both of these words is replaced with the fixed community
				// label before it is shown and cached.
				if (title.contains("投客") && title.contains("社区")) {
					title = "投客社区";
				}
				titleTxt.setText(title);
				// Caches the title under the WebView's current URL so onPageFinished can find it
				// later.
				if (null != mWebView && null != mWebView.getUrl()) {
					title_map.put(mWebView.getUrl(), title);
				}
				isOnReceivedTitle = true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {

				HBECLog.d("onJsAlert", message);
				// Shows the page's alert() as a native dialog. Because the dialog cannot be
				// cancelled, the OK button is the only way result.confirm is reached and the
				// script continues. Returning true tells the WebView the alert has been handled.
				try {
					new AlertDialog.Builder(WebViewActivity.this)
							.setTitle("提示")
							.setMessage(message)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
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
				// Forwards load progress to the pull-to-refresh view for display.
				if (mPullRefreshWebView != null) {
					mPullRefreshWebView.onProgressChanged(newProgress);
				}
			}

			@Override
			public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
				// Wraps the array callback in a single-Uri callback, so onActivityResult can
				// answer with one Uri, or with null to cancel.
				mUploadMessage = new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri uri) {
						filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
					}
				};
				// When the page asks for capture, the camera opens. Otherwise the gallery picker
				// opens, and the matching request code routes the result.
				if (params.isCaptureEnabled()) {
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), FILECHOOSER_TAKEPICTURE);
				} else {
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), FILECHOOSER_CHOOSERFILE);
				}
				return true;
			}
			
			// Writes page console output to the log together with its source position.
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				HBECLog.d("onConsoleMessage", message + " -- From line "
						+ lineNumber + " of "
				+ sourceID);
			}
		});

		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// All existing cookies are cleared before the session cookies below are written. The
		// WebView then holds only those cookies and any that pages set later.
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		// 设置与Js交互的权限
		mWebView.addJavascriptInterface(new JsToJava(), "hbmobile");

		// 调用证书
		ias = new InfosecAndroidSecurity(this);

		// Session cookies are written only when the user is logged in and both _B_ and _E_ are
		// non-empty. They go to the home URL and the four known account and social pages.
		if (UserHelper.getInstance(this).isLogin()
				&& null != HttpUtils._B_
				&& !"".equals(HttpUtils._B_)
				&& null != HttpUtils._E_ && !"".equals(HttpUtils._E_)) {
			synCookies(this, PAGE_HOME_URL);
			synCookies(this, HttpUtils.PAGE_ACCOUNT);
			synCookies(this, HttpUtils.PAGE_SOCIAL);
			synCookies(this, HttpUtils.PAGE_ACCOUNT2);
			synCookies(this, HttpUtils.PAGE_ACCOUNT3);
		}

		// Loads the home URL on first start and after a login redirect. Otherwise it loads the
		// last page that started loading.
		mWebView.loadUrl((PAGE_LOADING_URL == null || PAGE_LOADING_URL
				.contains("/account/login")) ? PAGE_HOME_URL : PAGE_LOADING_URL);
	}

	/**
	 * 回调文件选择
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Results only matter while the WebView is waiting for a file; any other result is
		// ignored.
		if (null == mUploadMessage) {
			return;
		}

		// 取得sdcard文件路径
		File androidSDCard = Environment.getExternalStorageDirectory();
		// Both branches write to the same temporary PNG file, so each upload overwrites the
		// previous one.
		File cacheFilePath = new File(androidSDCard,
				"HBStockWarning/temp");
		// 如果路径不存在，则去生成
		if (!cacheFilePath.exists()) {
			cacheFilePath.mkdirs();
		}

		// 缓存文件对象
		File cacheFile = new File(cacheFilePath, "filechoosertmp.png");
		Uri result = null;

		// For a gallery pick, the content Uri is resolved to a file path through the DATA column,
		// decoded, and written as PNG to the temporary file. Android ignores the quality value for
		// lossless PNG. If the pick is cancelled, data is null; the exception is caught and null
		// is sent.
		if (requestCode == FILECHOOSER_CHOOSERFILE) {

			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(cacheFile);
				Uri chooseFileUri = data.getData();

				// 获取文件Uri
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(
						chooseFileUri, filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor
						.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();

				Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
				fos = new FileOutputStream(cacheFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
				fos.close();

				result = Uri.fromFile(cacheFile);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// 回调函数，可直接回调null来忽略本次上传请求
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}

		// For the camera, an image is kept only when the result is RESULT_OK and external storage
		// is mounted. Because no output file was requested, the camera returns only the small
		// thumbnail found in the "data" extra.
		if (requestCode == FILECHOOSER_TAKEPICTURE) {
			if (null != mUploadMessage) {
				if (resultCode == RESULT_OK) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {

						FileOutputStream fos = null;

						try {
							// 从相机这边得到的是一个 Bitmap，就是一个小的预览图。
							Bitmap bitmap = (Bitmap) data.getExtras()
									.get("data");
							fos = new FileOutputStream(cacheFile);
							bitmap.compress(
									Bitmap.CompressFormat.PNG, 80, fos);
							fos.close();

							result = Uri.fromFile(cacheFile);

						} catch (Exception ex) {
							HBECLog.e("e", String.format(
									"处理TakePicture图片数据出错.%s",
									ex.getMessage()));

						} finally {
							// Closes the stream even if compressing failed partway. A failure to
							// close is only logged.
							if (null != fos) {

								try {
									fos.close();
								} catch (IOException ex) {
									HBECLog.e(
											"e",
											String.format(
													"关闭TakePicture图片数据出错.%s",
													ex.getMessage()));
								}

							}
						}

					}

				}

				// 回调函数，可直接回调null来忽略本次上传请求
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}
	}

	/*
	 * @see com.android.volley.Response.Listener#onResponse(java.lang.Object)
	 */
	@Override
	public void onResponse(String response) {
		// 数据解析
		LinkedTreeMap<String, Object> jsonMap = JsonUtils.fromJson(response,
				LinkedTreeMap.class);
		// The flag is the tag string that JsToJava passed to CertificateDao, so it tells which
		// request this response answers.
		switch (jsonMap.get("flag").toString()) {

		// 获得证书信息
		case "getCertDetail":

			// Responses with this flag, getCertListIds or deleteCert are accepted without further
			// action.
			break;
		// 判断是否安装证书
		case "checkCert": {
			String messageInfo = jsonMap.get("result") != null ? jsonMap.get(
					"result").toString() : "";

			// An empty or "null" result gives the page no callback. "true" makes the code check
			// the local signer certificate, and the page gets alreadyHasCert only if the error
			// number afterwards equals the literal used across this file. Any other result gets
			// noCert.
			if (!"".equals(messageInfo) && !"null".equals(messageInfo)) {
				if ("true".equals(messageInfo)) {
					// 调用证书
					ias.GetSignerCertInfo(1);
					if (ias.getLastErrnum.equals("00000000")) {
						mWebView.loadUrl("javascript:alreadyHasCert()");
					} else {
						mWebView.loadUrl("javascript:noCert()");
					}
				} else {
					mWebView.loadUrl("javascript:noCert()");
				}
			}
		}

			break;
		// 获得证书列表
		case "getCertList": {
			List<Map> mapList = JsonUtils.fromJson(jsonMap.get(
					"message").toString(),
					new TypeToken<List<Map>>() {
					});
		}
			break;
		// 获得证书id列表
		case "getCertListIds":

			break;
		// 删除证书
		case "deleteCert":

			break;
		// 创建证书
		case "newCert": {

			// The result holds a JSON string. Its certInfo.p7cert value is passed to ImportCert,
			// and the outcome is shown as a toast and reported to the page. Malformed JSON is only
			// logged, and the page gets no callback.
			String certInfoString = jsonMap.get("result").toString();
			try {
				JSONObject newObj;

				newObj = new JSONObject(certInfoString);
				certInfoString = newObj.getJSONObject("certInfo")
						.get("p7cert").toString();
				if (!"".equals(certInfoString) && !"null".equals(certInfoString)) {
					// 证书安装
					ias.ImportCert(certInfoString, "1");
					if (ias.getLastErrnum.equals("00000000")) {
						Toast.makeText(getApplicationContext(), "证书导入成功",
								Toast.LENGTH_LONG).show();
						mWebView.loadUrl("javascript:newCertSuccess()");
					} else {
						Toast.makeText(getApplicationContext(), "证书导入失败",
								Toast.LENGTH_LONG).show();
						mWebView.loadUrl("javascript:newCertfailed()");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}
		default:

			break;
		}
	}

	/**
	 * cookie
	 * 
	 * @param context
	 * @param url
	 */
	public static void synCookies(Context context, String url) {
		// Static so it can be called with any Context. Only _e_ is URL-encoded as UTF-8; for
		// example "a b" becomes "a+b". The other three values are written as they are.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		try {
			cookieManager.setCookie(url,
					"_e_=" + URLEncoder.encode(HttpUtils._E_, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		cookieManager.setCookie(url, "_b_=" + HttpUtils._B_);
		cookieManager.setCookie(url, "_t_=" + HttpUtils._T_);
		cookieManager.setCookie(url, "ssid=" + HttpUtils._SSID_);
		// Flushes the cookies written above so the WebView uses them on its next request.
		CookieSyncManager.getInstance().sync();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		HBECLog.i(TAG, "onDestroy");
		if (mWebView != null) {
			// Pauses the WebView and drops the reference; the callbacks that check mWebView for
			// null then skip their work.
			mWebView.onPause();
			mWebView = null;
		}
		super.onDestroy();
	}

	/**
	 * 供JS调用的Java方法
	 * 
	 */
	public class JsToJava {
		// 获取证书列表（带证书主题）
		@JavascriptInterface
		public void listCerts(String userId) {
			// Methods marked @JavascriptInterface run on a WebView thread, not the UI thread. The
			// CertificateDao calls pass this activity as the listener, and their tag string comes
			// back as the flag that onResponse switches on.
			CertificateDao.listCerts(WebViewActivity.this, userId,
					"getCertList", WebViewActivity.this);
		}

		// 判断证书是否存在，直接返回给js
		@JavascriptInterface
		public boolean hasCert() {
			// Answers the page directly: true when GetSignerCertInfo(1) leaves the error number
			// equal to the common literal. In that case fields 1 to 5 are also shown in a toast.
			boolean result = true;
			ias.GetSignerCertInfo(1);
			if (ias.getLastErrnum.equals("00000000")) {
				Toast.makeText(
						getApplicationContext(),
						ias.GetSignerCertInfo(1) + ias.GetSignerCertInfo(2)
								+ ias.GetSignerCertInfo(3)
								+ ias.GetSignerCertInfo(4)
								+ ias.GetSignerCertInfo(5), Toast.LENGTH_LONG)
						.show();
			} else {
				result = false;
			}
			return result;
		}

		// 创建证书
		@JavascriptInterface
		public void newCert() {
			// 创建证书
			String certCsr = ias
					.CreateP10(
							"CN=Touker Trust NetWork，O=Touker.com Corporation",
							"SHA256WithRSA", "2048", "1");
			// CreateP10 builds a request from the subject, algorithm, key size and flag strings.
			// If the error number matches the common literal, the request goes to CertificateDao
			// with the user uid under the flag newCert, and onResponse then imports the issued
			// certificate. On failure, the page callback is posted to the UI thread because
			// loadUrl must run there.
			if (ias.getLastErrnum.equals("00000000")) {
				CertificateDao.newCert(WebViewActivity.this, UserHelper
						.getInstance(WebViewActivity.this).getUserUid(),
						"Android", certCsr, "newCert", WebViewActivity.this);
			} else {
				Toast.makeText(getApplicationContext(), "数字证书创建失败",
						Toast.LENGTH_SHORT).show();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:newCertfailed()");
					}
				});
			}
		}

		// 删除证书
		@JavascriptInterface
		public void delCert(String userId, String certId) {
			CertificateDao.delCert(WebViewActivity.this, userId, certId,
					"deleteCert", WebViewActivity.this);
		}

		// 获取证书
		@JavascriptInterface
		public void getCert(String certId) {
			CertificateDao.getCert(WebViewActivity.this, certId,
					"getCertDetail", WebViewActivity.this);
		}

		// 获取证书列表（只有证书序列号）
		@JavascriptInterface
		public void listCertIds(String userId) {
			CertificateDao.listCertIds(WebViewActivity.this, userId,
					"getCertListIds", WebViewActivity.this);
		}

		// 跳转到原生页面
		@JavascriptInterface
		public void redirctToPage(String num) {
			// Every call ends in finish(); "11" also opens BasicInfo first.
			if (num != null && !"".equals(num)) {
				if ("7".equals(num)) {
					finish();
				} else if ("10".equals(num)) {
					finish();
				} else if ("11".equals(num)) {// 个人基本信息
					Intent intent = new Intent();
					intent.setClass(WebViewActivity.this, BasicInfo.class);
					startActivity(intent);
					finish();
				}
			}
			finish();
		}

		// 手机号跳转到原生页面
		@JavascriptInterface
		public void redirctToPage(String num, String url) {
			String mobile = "";
			if (url != null && !"".equals(url) && url.contains("mobile=")) {
				// Takes the value after the first "mobile=", which is 7 characters, up to the next
				// "&" or the end. For example "p?mobile=123&x=1" gives "123". If the parameter is
				// missing, the login name is set to an empty string.
				int start = url.indexOf("mobile=") + 7;
				int end = url.indexOf("&", start);
				if (end >= 0) {
					mobile = url.substring(start, end);
				} else {
					mobile = url.substring(start);
				}
			}
			UserHelper.getInstance(WebViewActivity.this).setLoginName(mobile);
			Intent intent = new Intent(WebViewActivity.this, Login.class);
			intent.putExtra("flag", "0");
			startActivity(intent);
			finish();
		}

		@JavascriptInterface
		public void initTitleBar(final boolean displayCloseBarButton,
								 final String displayRightBarButtonItem, final boolean displayLeftBarButtonItem,
								 final String rButtonText, final String rButtonUrl, final String rightBtnJSClickId,
								 final String leftBtnJSClickId, final String mgoBackURL, final String title,
								 final String requestUrl, final boolean mbackBtnClickFinish) {
			// Posted to the UI thread because it changes views. The JavaScript argument order
			// differs from the activity method's order, so the arguments are reordered in this
			// call.
			WebViewActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebViewActivity.this.initTitleBar(title, displayLeftBarButtonItem, displayCloseBarButton,
							displayRightBarButtonItem, rButtonText, leftBtnJSClickId, rightBtnJSClickId,
							rButtonUrl, mgoBackURL, mbackBtnClickFinish);
				}
			});
		}

		@JavascriptInterface
		public void synchronizeUserLoginInfo(String _b_, String _e_, String phone, String password, String ssid) {
			HBECLog.e("synchronizeUserLoginInfo", "called");
			UserHelper.getInstance(WebViewActivity.this).setUserPhone(phone);
			UserHelper.getInstance(WebViewActivity.this).setLoginName(phone);
			// The phone is stored as both phone and login name, and the password is stored after
			// decryptThreeDESECB. The session values go into the HttpUtils statics that synCookies
			// and initWebView read; MeFragment.change is also set.
			UserHelper.getInstance(WebViewActivity.this).setUserPassWord(PlatformCommonCrypt.decryptThreeDESECB(password));
			HttpUtils._B_ = _b_;
			HttpUtils._E_ = _e_;
			HttpUtils._SSID_ = ssid;

			MeFragment.change = true;
		}

		@JavascriptInterface
		public void showShareMenu(String mshareUrl,String shareTitle) {
			HBECLog.i("showShareMenu", mshareUrl);
			// Replaces only ShareUrl, then opens the menu in "doubleShare" mode.
			ShareUrl = mshareUrl;
			openMenuPopupWindow("doubleShare");
		}

	}

	public void initTitleBar(String title, boolean displayLeftBarButtonItem,
							 boolean displayCloseBarButton,
							 String displayRightBarButtonItem, String rButtonText,
							 String leftBtnJSClickId, String rightBtnJSClickId,
							 String rButtonUrl, String mgoBackURL, boolean mbackBtnClickFinish) {

		HBECLog.e("initTitleBartitle123", title + "---");
		HBECLog.e("initTitleBarrButtonText", rButtonText + "---");
		HBECLog.e("initTitleBarrButtonUrl", rButtonUrl + "---");
		HBECLog.e("initTitleBarleftBtnJSClickId", leftBtnJSClickId + "---");
		HBECLog.e("vrightBtnJSClickId", rightBtnJSClickId + "---");
		HBECLog.e("initTitleBarmgoBackURL", mgoBackURL + "---");
		HBECLog.e("initTitleBarmbackBtnClickFinish", mbackBtnClickFinish + "---");
		HBECLog.e("initTitleBardisplayRightBarButtonItem", displayRightBarButtonItem);


		backBtnClickFinish = mbackBtnClickFinish;

		if (rButtonText != null) {
			ShareStr = rButtonText;
		}
		// mgoBackURL must not be null here. An empty value clears any earlier back URL.
		if (mgoBackURL.length() > 0) {
			goBackURL = mgoBackURL;
		} else {
			goBackURL = "";
		}

		if (displayCloseBarButton) {
			HBECLog.e("closeBarButton", "true");
		} else {
			HBECLog.e("closeBarButton", "false");
		}

		if (displayLeftBarButtonItem) {
			HBECLog.e("displayLeftBarButtonItem", "true");
		} else {
			HBECLog.e("displayLeftBarButtonItem", "false");
		}

		// Saved for onClick, which uses the right-button URL and element id.
		backBtnId = leftBtnJSClickId;
		nextBtnUrl = rButtonUrl;
		nextBtnId = rightBtnJSClickId;

		// The back button is only ever made visible here and is never hidden again.
		if (displayLeftBarButtonItem) {
			this.backRL.setVisibility(View.VISIBLE);
		}

		// Unlike the back button, the close button is shown or hidden on every call.
		if (displayCloseBarButton) {

			this.closeRL.setVisibility(View.VISIBLE);

		} else {
			this.closeRL.setVisibility(View.GONE);
		}
		HBECLog.i("PAGE_LOADING_URL", PAGE_LOADING_URL);

		// Stored for the next time the menu button or menu key opens the popup.
		this.displayRightBarButtonItem = displayRightBarButtonItem;

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// 点击返回按钮
			case R.id.webview_back_rl:
				if (null != mWebView) {
					HBECLog.i("goBackURL", goBackURL);
					// The back button tries, in order: goBackURL, then finishing when
					// backBtnClickFinish is set, then WebView history, then finishing. Before
					// finishing, if AppManager reports an empty activity stack, Main is started
					// with selection currentFundFragment.
					if (goBackURL.length() > 0) {
						mWebView.loadUrl(goBackURL);
					} else if (backBtnClickFinish) {
						// 重新返回主页
						if (AppManager.getAppManager().activityStackSize() == 0) {
							Intent intent = new Intent(context, Main.class);
							intent.putExtra("selection", "currentFundFragment");
							startActivity(intent);
						}

						finish();
					} else {
						if (mWebView.canGoBack()) {
							mWebView.goBack();
						} else {

							// 重新返回主页
							if (AppManager.getAppManager().activityStackSize() == 0) {
								Intent intent = new Intent(context, Main.class);
								intent.putExtra("selection",
										"currentFundFragment");
								startActivity(intent);
							}

							finish();
						}
					}

				}
				break;
			// 关闭当前页面返回主界面
			case R.id.webview_close_rl:
				if (AppManager.getAppManager().activityStackSize() == 0) {
					Intent intent = new Intent(context, Main.class);
					intent.putExtra("selection", "currentFundFragment");
					startActivity(intent);
				}

				finish();
				break;
			// 点击下一步
			case R.id.webview_next_rl:

				// A non-empty nextBtnUrl is loaded directly. Otherwise the onclick handler of the
				// element whose id is nextBtnId is run through a javascript: URL, with the id
				// inserted into the script text as it is.
				if (nextBtnUrl != null && !"".equals(nextBtnUrl)) {
					mWebView.loadUrl(nextBtnUrl);
				} else {
					if (null != mWebView) {
						if (nextBtnId != null && !nextBtnId.equals("")) {
							mWebView.loadUrl("javascript:eval(document.getElementById('"
									+ nextBtnId + "').onclick())");
						}
					}
				}
				break;

			// 右上角的按钮
			case R.id.webview_menu:
				// The popup receives whatever mode initTitleBar or onPageFinished set last.
				openMenuPopupWindow(displayRightBarButtonItem);

				break;

			default:
				break;
		}
	}

	private void showShare_WechatMoments() {

		// Shares the current page as a web link using the Share fields. The listener reports
		// cancel, success and failure with toasts.
		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);

		sp.setTitle(ShareStr);
		sp.setText(ShareStr);
		sp.setImageUrl(ShareImageUrl);
		sp.setUrl(ShareUrl);
		HBECLog.i("PAGE_LOADING_URL2", ShareStr + "/" + ShareImageUrl + "/"
				+ ShareUrl);

		Platform wx = ShareSDK.getPlatform(WechatMoments.NAME);
		wx.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onCancel(Platform arg0, int arg1) {
				// 取消
				HBECLog.i("showShare_WX", "onCancel");
				ToastT.showD(context, "分享取消！", Toast.LENGTH_SHORT);
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
								   HashMap<String, Object> arg2) {
				// 成功
				HBECLog.i("showShare_WX", "onComplete");

				// After a successful share, a logged-in user (non-empty uid) on a guess page is
				// sent to addTaskPoint, which decides the message. Everyone else sees a plain
				// success toast.
				if (!UserHelper.getInstance(context).getUserUid().equals("") && PAGE_LOADING_URL.contains(HttpUtils.PAGE_GUESS_URL)) {
					addTaskPoint();
				} else {
					ToastT.showD(context, "分享成功！", Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				// 失败
				HBECLog.i("showShare_WX", "onError" + arg0.toString() + "/"
						+ arg1 + "/" + "getMessage:" + arg2.getMessage() + "/"
						+ arg2.toString());
				ToastT.showD(context, "分享失败！", Toast.LENGTH_SHORT);
			}
		});
		wx.share(sp);
	}

	private void showShare_Wechat() {

		// Same parameters as the Moments share but sent to a WeChat friend; success is only
		// logged, not shown as a toast.
		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);

		sp.setTitle(ShareStr);
		sp.setText(ShareStr);
		sp.setImageUrl(ShareImageUrl);
		sp.setUrl(ShareUrl);

		Platform wx = ShareSDK.getPlatform(Wechat.NAME);
		wx.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onCancel(Platform arg0, int arg1) {
				// 取消
				HBECLog.i("showShare_WX", "onCancel");
				ToastT.showD(context, "分享取消！", Toast.LENGTH_SHORT);

			}

			@Override
			public void onComplete(Platform arg0, int arg1,
								   HashMap<String, Object> arg2) {
				// 成功
				HBECLog.i("showShare_WX", "onComplete");

			}

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				// 失败
				HBECLog.i("showShare_WX", "onError" + arg0.toString() + "/"
						+ arg1 + "/" + "getMessage:" + arg2.getMessage() + "/"
						+ arg2.toString());
				ToastT.showD(context, "分享失败！", Toast.LENGTH_SHORT);

			}
		});
		wx.share(sp);
	}

	private void showAlert() {

		// The dialog's content is replaced with a custom layout after show(). This dialog appears
		// only after addTaskPoint reports success.
		final AlertDialog dlg = new AlertDialog.Builder(WebViewActivity.this)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口里的内容,记得放到show后面
		window.setContentView(R.layout.dialog_sample);
		TextView tv1 = (TextView) window.findViewById(R.id.tilie);
		TextView tv2 = (TextView) window.findViewById(R.id.str);
		tv1.setText("分享成功！进入体验金频道领取任务奖金吧！");
		tv2.setVisibility(View.GONE);

		Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
		btn_ok.setText("去领奖");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the task reward page in this WebView and closes the dialog.
				mWebView.loadUrl(HttpUtils.PAGE_JIFEN_URL);

				dlg.cancel();
			}
		});
		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		btn_cancel.setText("取消");
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.cancel();
			}
		});

	}

	void addTaskPoint() {
		// Posts to the add-task-point URL with the user uid appended. A success value of "true"
		// opens the reward dialog, and any other reply shows a plain success toast. A network
		// error shows the failure toast.
		CommonDao.postJson_service(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// 数据解析
				HBECLog.d(TAG, "response:" + response);
				LinkedTreeMap<String, Object> jsonMap = JsonUtils.fromJson(
						response, LinkedTreeMap.class);
				String success = "";
				if (jsonMap != null && jsonMap.get("success") != null)
					success = jsonMap.get("success").toString();
				if (success.equals("true")) {
					showAlert();
				} else {
					ToastT.showD(context, "分享成功！", Toast.LENGTH_SHORT);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				HBECLog.d(TAG, "errorresponse:" + error.toString());
				ToastT.showD(context, "分享失败！", Toast.LENGTH_SHORT);
			}
		}, HttpUtils.PAGE_ADDTASKPOINT_URL
				+ UserHelper.getInstance(context).getUserUid(), "getFundList",
				context);

	}

	/**
	 * 点击返回会执行此方法，menu键加此方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the popup. The back key always finishes, after starting Main when the
		// stack is empty, and unlike the title-bar back button it never walks WebView history.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openMenuPopupWindow(displayRightBarButtonItem);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AppManager.getAppManager().activityStackSize() == 0) {
				Intent intent = new Intent(context, Main.class);
				intent.putExtra("selection", "currentFundFragment");
				startActivity(intent);
			}

			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 右上角点击按钮打开弹出窗口
	 */
	void openMenuPopupWindow(String isShare) {
		// A new popup is built on every call and shown at the bottom centre of webview_layout;
		// isShare is passed through to MenuPopupWindow.
		menuWindow = new MenuPopupWindow(context, itemsOnClick, isShare);
		menuWindow.showAtLocation(findViewById(R.id.webview_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 进行加载菜单的点击事件
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before the chosen action runs.
			menuWindow.dismiss();
			switch (v.getId()) {
				//微信好友
				case R.id.btn_share_Wechat:

					showShare_Wechat();
					break;
				//朋友圈
				case R.id.btn_share_WechatMoments:

					showShare_WechatMoments();
					break;
				//刷新
				case R.id.btn_refresh:
					// The reload is posted to the UI thread, where WebView calls must run.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mWebView.reload();
						}
					});
					break;
				default:
					break;
			}
		}

	};

	@Override
	public void onConfigurationChanged(Configuration config) {
		// Only logs the change.
		super.onConfigurationChanged(config);
		HBECLog.i("onConfigurationChanged", "onConfigurationChanged");
	}

}
