/*
 * Static request and dialog helpers shared by the screens. Each request method puts the caller's
 * flag into a header map and posts through the HttpUtils instance for the given context. Most of
 * them prefix HttpUtils.service_path to the caller's path and query. Login also signs and encrypts
 * the credentials into extra headers. On confirm, the two dialogs take the user away from the
 * current screen: one logs out and opens Login, the other opens the account page in
 * WebViewActivity.
 */
package com.melrelix.transaction.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.melrelix.hbmobiletools.common.DialogUtils;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.PlatformCommonCrypt;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.ui.Login;
import com.melrelix.transaction.ui.WebViewActivity;
import com.melrelix.transaction.ui.WebViewFragment;

import java.util.HashMap;
import java.util.Map;

public class CommonDao {

	public static String api_login_url = "/apiLogin?";

	public static String api_mobileTerminalInfoService = "/mobileTerminalInfoService.getMobileTerminalInfoService?terminalType=ANDROID";

	/**
	 * 登录
	 * 
	 * @param context
	 * @param username
	 * @param password
	 */
	public static void apiLogin(
			Response.Listener<String> responseListener,
			Response.ErrorListener errorListener, String str_time, String username,
			String password, String flag, Context context) {
		// Delegates with false as the trailing isShow argument handed on to HttpUtils.post.
		apiLogin(responseListener,errorListener,str_time, username, password, flag, context,false	);
	}
	public static void apiLogin(
			Response.Listener<String> responseListener,
			Response.ErrorListener errorListener, String str_time, String username,
			String password, String flag, Context context,boolean isShow) {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("flag", flag);
		// str_time goes into the _t_ header unchanged; ActionBroadCast passes HttpUtils._T_ here.
		header.put("_t_", str_time);
		// Both credentials are URL-encoded before joining, so an & or = inside a password cannot
		// split the string into extra fields.
		String params = "username=" + Uri.encode(username) + "&password=" + Uri.encode(password);
		// _appSign_ is PlatformCommonCrypt.sha1 of the plain params string, and _appCrypt_ is
		// encryptThreeDESECB of the same string. The request URL carries only api_login_url, not
		// the credentials.
		header.put("_appSign_", PlatformCommonCrypt.sha1(params));
		header.put("_appCrypt_", PlatformCommonCrypt.encryptThreeDESECB(params));
		HttpUtils.getInstance(context).post(HttpUtils.service_path + api_login_url,
				header, responseListener, errorListener, isShow);
	
		
	}

	

	

	/**
	 * http请求，不含返回值解析的方法
	 * 
	 * @param responseListener
	 * @param paramsStr
	 *            ：直接流水传的拼接到url
	 * @param flag
	 * @param activity
	 */
	public static void postJson(Response.Listener<String> responseListener,
			String paramsStr, String flag, Activity activity) {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("flag", flag);

		// Calls the four-argument post, with no error listener and no progress-dialog argument.
		HttpUtils.getInstance(activity).post(HttpUtils.service_path + paramsStr,
				header, responseListener, null);
	}

	/**
	 * 
	 * @param responseListener
	 * @param errListener
	 * @param paramsStr
	 *            ：直接流水传的拼接到url
	 * @param flag
	 * @param activity
	 * @param isProgressDialog
	 */
	public static void postJson_sim(
			Response.Listener<String> responseListener,
			Response.ErrorListener errListener, String paramsStr, String flag,
			Context activity, boolean isProgressDialog) {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("flag", flag);

		// Same header and URL as postJson, but the request goes through HttpUtils.post_sim instead
		// of post.
		HttpUtils.getInstance(activity).post_sim(
				HttpUtils.service_path + paramsStr, header, responseListener,
				errListener, isProgressDialog);
	}

	/**
	 * 
	 * @param responseListener
	 * @param errListener
	 * @param paramsStr
	 *            ：直接流水传的拼接到url
	 * @param flag
	 * @param activity
	 * @param isProgressDialog
	 */
	public static void postJson(Response.Listener<String> responseListener,
			Response.ErrorListener errListener, String paramsStr, String flag,
			Context activity, boolean isProgressDialog) {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("flag", flag);

		// Passes both listeners and isProgressDialog straight through to post.
		HttpUtils.getInstance(activity).post(HttpUtils.service_path + paramsStr,
				header, responseListener, errListener, isProgressDialog);
	}

	/**
	 * 
	 * @param responseListener
	 * @param paramsStr
	 *            ：直接流水传的拼接到url
	 * @param flag
	 * @param activity
	 * @param isProgressDialog
	 */
	public static void postJson(Response.Listener<String> responseListener,
			String paramsStr, String flag, Context activity,
			boolean isProgressDialog) {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("flag", flag);

		HttpUtils.getInstance(activity).post(HttpUtils.service_path + paramsStr,
				header, responseListener, null, isProgressDialog);
	}

	/**
	 * 
	 * @param responseListener
	 * @param errListener
	 * @param paramsStr
	 *            ：直接流水传的全部(包含url).
	 * @param flag
	 * @param activity
	 */
	public static void postJson_service(
			Response.Listener<String> responseListener,
			Response.ErrorListener errListener, String paramsStr, String flag,
			Context activity) {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("flag", flag);

		// paramsStr is used as the full URL, without the service_path prefix that the other
		// helpers add.
		HttpUtils.getInstance(activity).post(paramsStr, header, responseListener,
				errListener, false);
	}

	public static void showDialog(View view, final Activity context,
			String message) {

		AlertDialog.Builder builder = DialogUtils.getAlertDialog(context);
		builder.setTitle("温馨提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 退至登录页
				Intent intent;
				try {
					// These run in order: log out, mark WebViewFragment for reload, start Login
					// with flag "0", then finish this activity. Any exception stops the remaining
					// steps and is only logged.
					UserHelper.getInstance(context).loginOut();
					WebViewFragment.isReload = true;
					intent = new Intent(context, Login.class);
					intent.putExtra("flag", "0");
					context.startActivity(intent);
					context.finish();
				} catch (Exception e) {
					HBECLog.e(e.toString());
				}
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	public static void showAccountOpeningDialog(final Context context, String title,
			String message) {

		AlertDialog.Builder builder = DialogUtils.getAlertDialog(context);
		builder.setTitle("温馨提示");
		// title is joined in front of message as the dialog body, while the dialog title stays the
		// fixed string.
		builder.setMessage(title + message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(context, WebViewActivity.class);
				intent.putExtra("url", HttpUtils.PAGE_ACCOUNT_URL);
				// context must be an Activity, or the cast on the next line throws
				// ClassCastException after WebViewActivity has already been started.
				context.startActivity(intent);
				((Activity) context).finish();

			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	public static void ClearText(EditText et) {
		// Clears the field by setting its text to the empty string.
		et.setText("");
	}

}
