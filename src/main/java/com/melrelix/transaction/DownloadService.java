/*
 * Background service that fetches the fund list from the server and mirrors it into the local fund
 * database. On creation it starts one of two threads, depending on whether the fund table exists:
 * type 0 when it is missing, type 1 when it is present. Each thread waits 3 s and then calls
 * getFunlist with its type. The raw response is saved to the private file "response". A further
 * thread then converts each entity into a CommonFundBean and either inserts it or deletes it. A
 * network error restarts the same thread type, with at most 10 retries.
 */
package com.melrelix.transaction;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.StringUtils;
import com.melrelix.transaction.bean.FundEntity;
import com.melrelix.transaction.common.FundDao;
import com.melrelix.transaction.dbhelper.CommonFundBean;
import com.melrelix.transaction.dbhelper.FundDataDBHelper;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service{
	private boolean flag = true;
	private int retryCount = 0;
	
	Handler updateFundDataHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
		}
	};
	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}
	private MyBinder_D myBinder = new MyBinder_D();
	
	@Override
	public void onCreate() {
		super.onCreate();
		if(!FundDataDBHelper.getInstance(getApplicationContext()).tabIsExist()){
			new MyThread().start();
		}else{
			new MyThread2().start();
		}
		HBECLog.i("DownloadService", "onCreate" + FundDataDBHelper.getInstance(getApplicationContext()).tabIsExist());
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		HBECLog.i("DownloadService", "onDestroy");
	}

	/**
	 * Returns the service object itself, which only works for an in-process bind like the one
	 * AppStart's connection performs.
	 */
	public class MyBinder_D extends Binder {
		public DownloadService getService(){
			return DownloadService.this;
		}
	}
	
	public void MyMethod() {
	}
	class MyThread extends Thread{

		@Override
		public void run() {
			try {
				// An interrupt during this 3 s wait skips the fetch entirely, and no retry is
				// scheduled.
				Thread.sleep(3*1000);
				getFunlist(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	class MyThread2 extends Thread{

		@Override
		public void run() {
			try {
				Thread.sleep(3*1000);
				getFunlist(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	void getFunlist(final int type) {
		// 获取基金数据
		String RETURN = "id,frontPurchaseCode,pinYinAbbrName,abbrName,hbecTypeTag,lastModifiedDt,applyState";
		HBECLog.d("DownloadService_getFunlist", HttpUtils.PAGE_FUNDLIST_URL);
		FundEntity model = new FundEntity();
		model.setEntityName("Fund");
		model.setReturnFieldNames(RETURN);
		model.setFirstResult(0);
		model.setMaxResults(0);
		FundDao.findFund_Seach(type, HttpUtils.PAGE_FUNDLIST_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				HBECLog.d("DownloadService_getFunlist", "response:" + response);
				final List<Map<String, Object>> listData = JsonUtils.jsonToList(response, "entities");
				HBECLog.i("DownloadService", "listData:" + listData);
				FileOutputStream fout;
				try {
					// MODE_PRIVATE overwrites the file on each response; the bytes use the
					// platform default charset.
					fout = DownloadService.this.openFileOutput("response", MODE_PRIVATE);
					byte[] bytes = response.getBytes();
					fout.write(bytes);
					fout.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Parsing and database writes run on their own thread, away from the response
				// callback.
				Thread tWrite = new Thread() {
					public void run() {
						Message msg = new Message();
						try {
							for (int i = 0; i < listData.size(); i++) {
								CommonFundBean bean;
								bean = new CommonFundBean();
								// 没有id的记录跳过
								if (listData.get(i).get("id") != null) {
									String id = listData.get(i).get("id").toString();
									// Numeric ids are normalized, so "101.0" becomes "101"; a
									// non-numeric id becomes "".
									if (StringUtils.isNum(id)) {
										id = (int) Double.parseDouble(id) + "";
									} else {
										id = "";
									}
									bean.setId(id);
									bean.setAbbrName(listData.get(i).get("abbrName") != null ? listData.get(i).get("abbrName").toString() : "");
									bean.setPinYinAbbrName(listData.get(i).get("pinYinAbbrName") != null ? listData.get(i).get("pinYinAbbrName").toString() : "");
									String hbecType = "";
									if (listData.get(i).get("hbecTypeTag") != null) {
										hbecType = listData.get(i).get("hbecTypeTag").toString();
									}
									bean.setHbecTypeTag(hbecType);
									String bondCode = "";
									if (listData.get(i).get("frontPurchaseCode") != null) {
										bondCode = listData.get(i).get("frontPurchaseCode").toString();
									}
									bean.setFrontPurchaseCode(bondCode);
									bean.setLastModifiedDt(listData.get(i).get("lastModifiedDt") != null ? listData.get(i).get("lastModifiedDt")
											.toString() : "");
									bean.setApplyState(listData.get(i).get("applyState") != null ? listData.get(i).get("applyState").toString() : "");
									// A fund whose applyState is terminated is deleted only when
									// its id is numeric. Every other record is inserted, including
									// one with an empty id.
									if (bean.getApplyState().equals("终止") && StringUtils.isNum(id)) {
										// 已终止的基金从数据库删除
										FundDataDBHelper.getInstance(getApplicationContext()).deleteById(id);
									} else {
										FundDataDBHelper.getInstance(getApplicationContext()).insert(bean);
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				};

				tWrite.start();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				HBECLog.d("DownloadService", "errorresponse:" + error.toString());
				// Because retryCount is never reset, the service as a whole gets 10 retries.
				if(retryCount<10){
					if(type==0){
						new MyThread().start();
					}else{
						new MyThread2().start();
					}
					retryCount++;
				}
			}
		}, model, this.getBaseContext());
	}
}
