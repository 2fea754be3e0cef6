/*
 * Each broadcast triggers a fresh login through CommonDao.apiLogin, using the stored phone and
 * password and HttpUtils._T_, with no error listener. A successful reply copies its _b_ and _e_
 * values into the shared HttpUtils statics. If the intent's bundle holds a nested broadCastBundle
 * entry and once equals "once", the callback also calls abortBroadcast.
 */
package com.melrelix.transaction.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.common.CommonDao;

import java.util.HashMap;
import java.util.Map;

public class ActionBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final Bundle broadCastBundle= intent.getBundleExtra("broadCastBundle");
		CommonDao.apiLogin(new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				Map<String, String> jsonObj = JsonUtils.fromJson(response,
						HashMap.class);
				// A reply counts as success only when it parses and its succ entry is the string
				// "true"; otherwise nothing is stored.
				if (jsonObj != null && "true".equals(jsonObj.get("succ"))) {
					if (broadCastBundle!=null&&broadCastBundle.get("broadCastBundle")!=null) {
						if ("once".equals(broadCastBundle.get("once"))) {
							abortBroadcast();
							
						}
					}
					HttpUtils._B_ = jsonObj.get("_b_");
					HttpUtils._E_ = jsonObj.get("_e_");
					
				} 
			}
		},null,HttpUtils._T_,UserHelper.getInstance(context).getUserPhone(), UserHelper.getInstance(
				context).getUserPassWord(), "apiLogin", context);
	}
}
