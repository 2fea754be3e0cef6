/*
 * Splash screen that fades in the start layout while it logs in with the stored phone and
 * password. It then opens either the guide page or the main screen. Two flags act as gates: the
 * animation end sets animationFinishTag, and the login or offline path sets serviceGottenTag.
 * Whichever side finishes second calls redirectTo, so the jump waits for both. A successful login
 * fills the static HttpUtils session fields and the user's nickname and customer id. An unusable
 * response or a network error retries once before giving up and redirecting anyway.
 */
package com.melrelix.transaction;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.StringUtils;
import com.melrelix.hbmobiletools.common.UserHabitHelper;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.base.BaseActivity;
import com.melrelix.transaction.common.CommonDao;
import com.melrelix.transaction.common.Utils;
import com.melrelix.transaction.ui.GuidePageActivity;
import com.melrelix.transaction.ui.Main;
import com.melrelix.transaction.ui.MeFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class AppStart extends BaseActivity implements Response.ErrorListener, Response.Listener<String> {
	boolean animationFinishTag = false;
	boolean serviceGottenTag = false;
	private int failedCount = 1;
	private int failedCountMax = 2;
	Timer timer = new Timer();
	private int recLen = 6;
	private View contentView;
	public static boolean checkAppUpdateTag = false;
	ApplicationController context;
	private UserHabitHelper uher;

	/**
	 * 初始化首页
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 如果打开程序不是主页面，自动关闭
		if (!isTaskRoot()) {
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		// Both gates are cleared before initData runs, because the offline branch may set
		// serviceGottenTag straight away.
		animationFinishTag = false;
		serviceGottenTag = false;
		contentView = View.inflate(this, R.layout.start, null);
		setContentView(contentView);
		context = (ApplicationController) getApplication();
		HttpUtils.initHttpUrl();
		HBECLog.i("HttpUtils", HttpUtils.PAGE_ACCOUNT);
        // apiLogin is passed HttpUtils._T_, so it has to be copied from the application before
        // initData is called.
        HttpUtils._T_ = context.get_T_();
		initData();
		// 友盟方面
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fades from 30% to full opacity over 2000 ms; the end of this fade is one of the two
		// gates for redirectTo.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		contentView.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {
				animationFinishTag = true;
				MeFragment.change = true;
				if (serviceGottenTag) {
					redirectTo();
				}
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
			}
		});
		JPushInterface.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered only when isRegisterMyBroadCast says it was registered;
		// unregistering a receiver that was never registered throws.
		timer.cancel();
		if (isRegisterMyBroadCast) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	/**
	 * 初始化数据并自动登录
	 */
	void initData() {
		// When Utils.getLand is true, default habit settings are written first; redirectTo uses
		// the same check to choose the guide page.
		if(Utils.getLand(getApplicationContext())){
			uher = UserHabitHelper.getInstance(this);
			uher.setIsBuy("yes");
			uher.setIsMerge_GH("no");
			uher.setIsMerge_HL("no");
			uher.setIsConceal_B("yes");
			uher.setIsConceal_F("yes");
			uher.setIsClick("no");
		}
		if (context.isNetworkConnected()) {
			// This activity is both the success listener and the error listener, so the results
			// arrive in onResponse or onErrorResponse.
			CommonDao.apiLogin(this, this, HttpUtils._T_,
					UserHelper.getInstance(this).getUserPhone(),
					UserHelper.getInstance(this).getUserPassWord(), "apiLogin", this);
			Utils.getLand(getApplicationContext());
		} else {
			// Without a network the login step counts as done at once, and only the animation gate
			// remains.
			serviceGottenTag = true;
			if (animationFinishTag) {
				redirectTo();
			}
		}
	}

	/**
	 * 跳转到引导页或主页面
	 */
	private void redirectTo() {
		// Both branches finish the splash, so Back never returns to it.
		if(Utils.getLand(getApplicationContext())){
			Intent intent = new Intent(this, GuidePageActivity.class);
			startActivity(intent);
			finish();
		}else{
		HBECLog.i("AppManager", AppManager.getAppManager().activityStackSize() + "");
		Intent intent = new Intent(this, Main.class);
		intent.putExtra("selection", "currentFundFragment");
		startActivity(intent);
		finish();
		}
	}

	@Override
	public void onResponse(String response) {
		// The response is parsed twice: once as a flat map for result and the session values, and
		// once as a generic Map so the nested "data" object can be read.
		Map<String, String> map = JsonUtils.fromJson(response, HashMap.class);
		if (map != null && "1".equals(map.get("result"))) {
			HttpUtils._B_ = map.get("_b_");
			HttpUtils._E_ = map.get("_e_");
			HttpUtils._SSID_ = map.get("_ssid_");

			Map mapResult = JsonUtils.fromJson(response, Map.class);
			Map data = (Map) mapResult.get("data");
			int mul = 0;
			if (data != null && StringUtils.isNum(data.get("ul").toString())) {
				// A numeric value such as "3.0" is parsed as a double and truncated to 3.
				mul = (int) Double.parseDouble(data.get("ul").toString());
			}
			int uid = 0;
			// A userId of "1234.0" becomes 1234; "0", "0.0" or a non-numeric value leaves uid at
			// 0.
			String muid = data != null && data.get("userId") != null ? data.get("userId").toString() : "0";
			if (!muid.equals("0.0") && !muid.equals("0") && StringUtils.isNum(muid)) {
				uid = (int) Double.parseDouble(muid);
			}
			Map serverSideData = data != null ? (Map) data.get("serverSideData") : null;
			if (serverSideData != null) {
				if (serverSideData.get("ub_nickname") != null) {
					String nickname = serverSideData.get("ub_nickname").toString();
					// An empty or "null" nickname is replaced by the fixed prefix plus uid; for
					// uid 57 that is the prefix followed by 57.
					if (nickname.equals("") || nickname.equals("null")) {
						UserHelper.getInstance(context).setNickname("投客" + uid);
					} else {
						UserHelper.getInstance(context).setNickname(nickname);
					}
				}
				if (serverSideData.get("ub_cid") != null) {
					String cid = serverSideData.get("ub_cid").toString();
					UserHelper.getInstance(context).setCustomerId(cid);
				}
			}
			serviceGottenTag = true;
			if (animationFinishTag) {
				redirectTo();
			}
		} else if (map != null && "false".equals(map.get("result"))) {
			// When the login is rejected with the wrong-credentials message, the stored user is
			// logged out; startup still goes on to redirect.
			if ("用户名或密码错误".equals(map.get("message"))) {
				UserHelper.getInstance(this).loginOut();
			}
			serviceGottenTag = true;
			if (animationFinishTag) {
				redirectTo();
			}
		} else {
			// failedCount starts at 1 and the maximum is 2, so the first bad response calls
			// initData once more and the second one gives up.
			if (failedCount < failedCountMax) {
				failedCount++;
				initData();
			} else {
				serviceGottenTag = true;
				if (animationFinishTag) {
					redirectTo();
				}
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// This uses the same counter as onResponse, so bad responses and network errors together
		// get one retry.
		if (failedCount < failedCountMax) {
			failedCount++;
			initData();
		} else {
			serviceGottenTag = true;
			if (animationFinishTag) {
				redirectTo();
			}
		}
	}

	/**
	 * 下载基金数据服务的连接
	 */
	private static ServiceConnection conn = new ServiceConnection(){
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast only succeeds when the bound service is DownloadService; once connected,
			// MyMethod is called on it.
			DownloadService.MyBinder_D binder = (DownloadService.MyBinder_D) service;
			DownloadService downloadService = binder.getService();
			downloadService.MyMethod();
		}
		
	};
	MyBroadCast broadcastReceiver;
	boolean isRegisterMyBroadCast = false;

	/**
	 * Each broadcast sets checkAppUpdateTag and runs the login step again through initData.
	 */
	public class MyBroadCast extends BroadcastReceiver {
		public MyBroadCast() {
		}

		public void onReceive(Context context, Intent intent) {
			checkAppUpdateTag = true;
			initData();
		}
	}
}
