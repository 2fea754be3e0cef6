/*
 * Static helpers for certificate-service requests. Each one puts the caller's flag into a header
 * map and appends its query parameters to one of the path fragments below. It then posts to
 * HttpUtils.service_path plus that string through the HttpUtils instance for the activity, with no
 * error listener and false as the last argument. Replies go only to the supplied response
 * listener, so the caller parses them.
 */
package com.melrelix.transaction.common;

import android.app.Activity;
import android.net.Uri;

import com.android.volley.Response;
import com.melrelix.hbmobiletools.common.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class CertificateDao {
	// 查询userId的全部证书
		public static String api_getCertList = "/certService.listCertsService?";
		// 根据userId和证书序列号查询证书指定序列号的证书
		public static String api_checkCert = "/certService.hasCertService?";
		// 发放新证书
		public static String api_newCert = "/certService.newCertService?";
		// 根据userId和证书序列号删除证书
		public static String api_deleteCert = "/certService.delCertService?";
		// 根据userId和证书序列号获得证书
		public static String api_getCertDetail = "/certService.getCertService?";
		// 查询userId的全部证书ID
		public static String api_getCertListIds= "/certService.listCertIdsService?";
		
		/**
		 * 查询证书信息
		 * @param responseListener
		 * @param userId
		 * @param flag
		 * @param activity
		 */
		public static void listCerts(Response.Listener<String> responseListener,
				String userId, String flag, Activity activity) {
			HashMap<String, String> header = new HashMap<String, String>();
			header.put("flag", flag);
			// Example: userId 42 gives service_path + "/certService.listCertsService?userId=42".
			// userId is joined without encoding here and in every helper below.
			String params = api_getCertList + "userId=" + userId;
			HttpUtils.getInstance(activity).post(HttpUtils.service_path + params,
					header, responseListener, null, false);
		}
		
		public static void newCert(Response.Listener<String> responseListener,
				String userId, String certLabel, String certCsr, String flag,
				Activity activity) {
			HashMap<String, String> header = new HashMap<String, String>();
			header.put("flag", flag);
			// Only certLabel and certCsr go through Uri.encode, so spaces, +, / or = inside a
			// label or CSR text do not break the query. userId is added as given.
			String params = api_newCert + "userId=" + userId + 
					"&certLabel="+Uri.encode(certLabel)+
					"&certCsr="+Uri.encode(certCsr);
			HttpUtils.getInstance(activity).post(HttpUtils.service_path + params,
					header, responseListener, null, false);
		}
		
		public static void delCert(Response.Listener<String> responseListener,
				String userId, String certId, String flag,
				Activity activity) {
			HashMap<String, String> header = new HashMap<String, String>();
			header.put("flag", flag);
			// certId is appended raw after userId, giving the form userId=...&certId=....
			String params = api_deleteCert + "userId=" + userId+"&certId="+certId;
			HttpUtils.getInstance(activity).post(HttpUtils.service_path + params,
					header, responseListener, null, false);
		}
		
		public static void getCert(Response.Listener<String> responseListener,
				 String certId, String flag,
				Activity activity) {
			HashMap<String, String> header = new HashMap<String, String>();
			header.put("flag", flag);
			// This lookup sends only certId and no userId, unlike the other requests in this
			// class.
			String params = api_getCertDetail + "certId="+certId;
			HttpUtils.getInstance(activity).post(HttpUtils.service_path + params,
					header, responseListener, null, false);
		}
		
		public static void listCertIds(Response.Listener<String> responseListener,
				String userId, String flag, Activity activity) {
			HashMap<String, String> header = new HashMap<String, String>();
			header.put("flag", flag);
			// Same pattern as listCerts, but it calls the ids-only service fragment.
			String params = api_getCertListIds + "userId=" + userId;
			HttpUtils.getInstance(activity).post(HttpUtils.service_path + params,
					header, responseListener, null, false);
		}
}
