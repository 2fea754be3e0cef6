/*
 * On each broadcast this reads the Wi-Fi and mobile states from ConnectivityManager. When both
 * network types exist and neither is connected, it shows a short toast asking the user to check
 * the network settings.
 */
package com.melrelix.transaction.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetworkStateBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager myConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = myConnectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		NetworkInfo gprsInfo = myConnectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		// 设备没有该类网络时（如只有Wi-Fi），其状态为null
		NetworkInfo.State WIFI = wifiInfo == null ? null : wifiInfo.getState();
		NetworkInfo.State GPRS = gprsInfo == null ? null : gprsInfo.getState();
		// If either network type is absent, its state is null and nothing happens, so a device
		// with no mobile data never gets the toast. A connected Wi-Fi or mobile link also ends
		// without any action.
		if (WIFI == null || GPRS == null) {
		} else if (NetworkInfo.State.CONNECTED == WIFI) {
		} else if (NetworkInfo.State.CONNECTED == GPRS) {
		} else if (WIFI != null && GPRS != null
				&& NetworkInfo.State.CONNECTED != WIFI
				&& NetworkInfo.State.CONNECTED != GPRS) {
			Toast.makeText(context, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
		
		else if (WIFI != null) {
			if (NetworkInfo.State.CONNECTED == WIFI) {
			}
		}
	}
}
