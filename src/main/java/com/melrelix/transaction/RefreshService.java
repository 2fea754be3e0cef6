/*
 * Service that, while it runs, posts a health check every 10 minutes and logs the response. The
 * thread started in onCreate loops while flag is true, and onDestroy clears the flag. The loop
 * checks the flag only after each sleep and post, so a destroy during the sleep still lets one
 * more post go out before the thread ends.
 */
package com.melrelix.transaction;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.volley.Response;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.transaction.common.CommonDao;

public class RefreshService extends Service{
	private MyThread myThread;//定义线程对象
	private boolean flag = true;//标志位，用于控制线程
	
	private MyBinder myBinder = new MyBinder();
	
	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}
	
	
	@Override
	public void onCreate() {
		myThread = new MyThread();
		myThread.start();
		
		super.onCreate();
		HBECLog.i("RefreshService", "onCreate");
	}
	@Override
	public void onDestroy() {
		flag = false;
		super.onDestroy();
		HBECLog.i("RefreshService", "onDestroy");
	}
	
	public class MyBinder extends Binder{
		
		public RefreshService getService(){
			return RefreshService.this;
		}
	}
	public void MyMethod(){
		
	}
	private class MyThread extends Thread{
		@Override
		public void run() {
			while(flag){
				try {
					// 600000 ms is 10 minutes. An interrupt skips that cycle's post, but the loop
					// keeps running while flag is true.
					Thread.sleep(600000);//10分钟
					CommonDao.postJson(new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							HBECLog.d("RefreshService", response);
						}
					}, "/hbec/healthCheck.htm", "", getBaseContext(),false);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
}
