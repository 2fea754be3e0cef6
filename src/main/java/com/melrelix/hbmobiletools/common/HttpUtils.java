/*
 * Sends form-encoded Volley POST requests and reshapes their JSON replies so that the caller's
 * "flag" value comes back inside the reply. initHttpUrl fills the static URL fields for one
 * environment, and they stay null until it runs. Every public call goes through stringRequest or
 * stringRequest_sim. These show the loading dialog on the stored context, then move the query
 * string into signed and encrypted body fields via requestPostEncoding. They add flag, token and
 * time via settingRequestParams and queue the request via settingRequest. The singleton keeps only
 * the Context from the most recent getInstance call, and all requests share it.
 */
package com.melrelix.hbmobiletools.common;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.internal.LinkedTreeMap;
import com.melrelix.transaction.ApplicationController;
import com.melrelix.transaction.base.BaseActivity;
import com.melrelix.transaction.common.CommonDao;
import com.melrelix.transaction.ui.Main;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * URL and session values are static and shared by the whole process; the only instance state is
 * the context used for the loading dialog.
 */
public class HttpUtils {
	
	/**
	 * Each page URL stays null until initHttpUrl runs, and which ones get set depends on the
	 * environment: in development PAGE_BUYFUND, PAGE_FJFUND_URL and PAGE_ADDTASKPOINT_URL are
	 * never assigned.
	 */
	public static  String STATIC_PAGE_HOST=null; //临时配置页面
	public static  String PICTUREURL=null; 	//图片服务器地址
	public static  String PAGE_HOME_URL=null;//新手页面地址
	public static  String PAGE_ACCOUNT_URL=null;	//开户页面
	public static  String PAGE_SCB_URL=null;		//双创板页面
	public static  String PAGE_SOCIAL =null;		//运营服务器地址
	public static  String PAGE_REGISTER_URL=null;	//注册页面
	public static  String PAGE_SCB_HOLD_URL  =null;//我的持仓页面
	public static  String PAGE_MYACCOUNT_URL = null;//导航我的账户页面
	public static  String PAGE_FUNDLIST_URL = null;//基金列表页面
	public static  String PAGE_ASSET_URL = null;//我的资产页面
	public static  String PAGE_JIFEN_URL = null;//积分页面
	public static  String PAGE_GS_BUY_URL = null;// 公司行为购买
	public static  String PAGE_GUESS_URL = null;// 社区页面
	public static  String PAGE_TJ_URL = null;//推荐页面
	public static  String PAGE_BUYFUND = null;//基金购买
	public static  String PAGE_FJFUND_URL = null;//折价基金
	public static  String PAGE_ADDTASKPOINT_URL = null;//积分加积
	public static  String PAGE_SQ_URL = null;//社区
	public static  String PAGE_MALL_URL = null;//积分商城
	public static  String PAGE_ACCOUNT2 = null;
	public static  String PAGE_ACCOUNT  = null;
	public static  String PAGE_ACCOUNT3 = null;
	
	/**
	 * Base of every API URL; the four service URLs below are rebuilt from it at the end of
	 * initHttpUrl, and requestPostEncoding uses it to recognise the login URL.
	 */
	public static  String service_path=null;
	public static  String fund_service_url = null;//列表接口
	public static  String multiTypeFunds_service_url = null;//混合基金查询接口
	public static  String fundTimeSerie_sservice_url = null;//基金走势图查询接口
	/**
	 * service_path is still null when static fields initialise, so this holds null until
	 * initHttpUrl reassigns it.
	 */
	public static  String fundTimeSerie_hs300_sservice_url = service_path;//沪深300查询接口
	public static  String service_url_test="http://api.fundhouse.vendor.example:8888/financeData.queryEntites?qJson={%27entityName%27:%27Fund%27,%27returnFieldNames%27:[%27abbrName%27,%27frontPurchaseCode%27],%27maxResults%27:10,%27firstResult%27:0,%27restriction%27:{%27op%27:%27or%27,%27restrictions%27:[{%27op%27:%27like%27,%27fieldName%27:%27frontPurchaseCode%27,%27value%27:%273%27,%27matchMode%27:%27anywhere%27,%27includeFrom%27:false,%27includeTo%27:false},{%27op%27:%27like%27,%27fieldName%27:%27abbrName%27,%27value%27:%273%27,%27matchMode%27:%27anywhere%27,%27includeFrom%27:false,%27includeTo%27:false}],%27includeFrom%27:false,%27includeTo%27:false},%27order%27:{%27fieldName%27:%27latestYield%27,%27isDesc%27:true},%27withCountStar%27:false}";
	
	/**
	 * Relative path with no host; stringRequest drops any URL that lacks "http", so a base must be
	 * prepended before it is sent.
	 */
	public static  String stockIndexUrl =  "/stockService.getIndexDataByFollow?codes=";
	/**
	 * requestPostEncoding copies _T_, _B_ and _E_ into the body as _t_, _b_ and _e_; _b_ and _e_
	 * are sent only when both are non-blank.
	 */
	public static String _T_="";
	public static String _B_="";//业务参数
	public static String _E_="";//业务参数
	public static String _SSID_="";//接口验证KEY
	
	/**
	 * settingRequestParams uses this when the caller gives no flag, and the response parsers echo
	 * it back, so listeners see "flag" for unflagged calls.
	 */
	public static String DEFAULT_FLAG = "flag";
	
	private static HttpUtils instance = null;
	/**
	 * Lazy singleton; every call replaces the stored context, so the dialog that later requests
	 * show or dismiss belongs to whichever caller asked last.
	 */
	public static HttpUtils getInstance(Context context) {
		if (instance == null) {
			instance = new HttpUtils();
		}
		instance.context = context;
		return instance;
	}
	
	private Context context;
	
	private static  String DEV = "development";
	private static String EMU = "emulate";
	private static String PRO = "production";
	/**
	 * Fixed to production here; only initHttpUrl reads it, and a value matching none of the three
	 * names leaves every URL unchanged.
	 */
	private static String environment = PRO;
	/**
	 * 加载服务器配置信息
	 */
	public static void initHttpUrl() {
		if(environment.equals(DEV)){
			service_path="http://10.0.30.75:8089";
			PICTUREURL = "http://s.test.fundhouse.example/fs/files/";
			PAGE_HOME_URL = "http://m.test.fundhouse.example/index.htm";
			STATIC_PAGE_HOST = "http:/m.test.fundhouse.example/account/publicity/";
			PAGE_ACCOUNT_URL = "https://m.dev.fundhouse.example/account/mem/center/index.htm";
			PAGE_SCB_URL = "http://m.dev.fundhouse.example/trade/otc/index.htm";
			PAGE_REGISTER_URL = "http://m.dev.fundhouse.example/account/reg/index.htm";
			PAGE_SCB_HOLD_URL = "http://m.dev.fundhouse.example/trade/otc/holdRecords.htm";
			PAGE_MYACCOUNT_URL = "https://m.dev.fundhouse.example/account/mem/center/index.htm";
			// Built from service_path, so it must come after service_path is assigned in this
			// branch.
			PAGE_FUNDLIST_URL = service_path+"/financeData.queryEntites?qJson=";
			PAGE_ASSET_URL = "https://m.dev.fundhouse.example/trade/fund/myAsset.htm";
			PAGE_JIFEN_URL = "http://m.dev.fundhouse.example/jifen/activity/index.htm";
			PAGE_GUESS_URL = "http://e.dev.fundhouse.example/m/guess";
			PAGE_TJ_URL = "https://m.dev.fundhouse.example/jifen/activity/recommend.htm";
			PAGE_MALL_URL = "/mallMobileService.findFundGuideData?mallCategoryInfo=";
			PAGE_GS_BUY_URL ="https://m.dev.fundhouse.example/trade/otc/trade/buyView.htm?cpdm=";
			PAGE_SQ_URL = "http://bbs.dev.fundhouse.example/m/";
			PAGE_ACCOUNT2 = "http://m.dev.fundhouse.example";
			PAGE_ACCOUNT = "https://m.dev.fundhouse.example";
			PAGE_SOCIAL = "http://m.dev.fundhouse.example/m/guess";
			PAGE_ACCOUNT2 = "https://m.dev.fundhouse.example";
			PAGE_ACCOUNT3 = "http://bbs.dev.fundhouse.example";
		}else if(environment.equals(EMU)){
			//模拟环境
			service_path = "http://api-wwwtest.broker.example";
			PICTUREURL = "http://s-wwwtest.broker.example/fs/images/";
			PAGE_HOME_URL = "http://m-wwwtest.broker.example/account/account/to_enter_phone_num.htm";
			STATIC_PAGE_HOST = "http://www-wwwtest.broker.example/mobile/intro/";
			PAGE_REGISTER_URL = "https://m-wwwtest.broker.example/account/reg/index.htm";
			PAGE_ACCOUNT_URL = "https://m-wwwtest.broker.example/account/mem/center/index.htm";
			PAGE_ASSET_URL= "https://m-wwwtest.broker.example/trade/fund/myAsset.htm";
			PAGE_JIFEN_URL ="https://m-wwwtest.broker.example/jifen/activity/index.htm";
			PAGE_BUYFUND = "https://m-wwwtest.broker.example/trade/fund/trade/buyFund.htm?fundCode=";
			PAGE_SCB_URL = "https://m-wwwtest.broker.example/trade/otc/index.htm";
			PAGE_SCB_HOLD_URL = "https://m-wwwtest.broker.example/trade/otc/holdRecords.htm";
			PAGE_FJFUND_URL ="http://e-wwwtest.broker.example/m/fenjiFund";
			PAGE_GUESS_URL ="http://e-wwwtest.broker.example/m/guess";
			PAGE_SQ_URL = "http://bbs-wwwtest.broker.example";
			PAGE_TJ_URL = "https://m-wwwtest.broker.example/jifen/activity/recommend.htm";
			PAGE_MALL_URL = "/mallMobileService.findFundGuideData?mallCategoryInfo=";
			PAGE_MYACCOUNT_URL = "https://m-wwwtest.broker.example/account/mem/center/index.htm";
			PAGE_FUNDLIST_URL = "http://api-wwwtest.broker.example/financeData.queryEntites?qJson=";
			PAGE_ADDTASKPOINT_URL ="http://api-wwwtest.broker.example/activityTaskManagerService.addTaskPoint?activityId=12&activityWay=1&customerId=";
			PAGE_GS_BUY_URL ="https://m-wwwtest.broker.example/trade/otc/trade/buyView.htm?cpdm=";
			PAGE_ACCOUNT = "https://account-wwwtest.broker.example";
			PAGE_SOCIAL = "http://e-wwwtest.broker.example/m/guess";
			PAGE_ACCOUNT2 = "https://m-wwwtest.broker.example";
			PAGE_ACCOUNT3 = "http://bbs-wwwtest.broker.example";
		}else if(environment.equals(PRO)){
			//生产环境
			service_path = System.getProperty("service_path", "http://api.broker.example");
			// Without the property images use the fixed image host; with it they follow the
			// override, e.g. property "X" gives "X/fs/images/".
			PICTUREURL = System.getProperty("service_path") == null ? "http://s.broker.example/fs/images/" : service_path + "/fs/images/";
			PAGE_HOME_URL = "http://m.broker.example/account/account/to_enter_phone_num.htm";
			STATIC_PAGE_HOST = "http://www.broker.example/mobile/intro/";
			PAGE_REGISTER_URL = "https://m.broker.example/account/reg/index.htm";
			PAGE_ACCOUNT_URL = "https://m.broker.example/account/mem/center/index.htm";
			PAGE_ASSET_URL= "https://m.broker.example/trade/fund/myAsset.htm";
			PAGE_JIFEN_URL ="https://m.broker.example/jifen/activity/index.htm";
			PAGE_BUYFUND = "https://m.broker.example/trade/fund/trade/buyFund.htm?fundCode=";
			PAGE_SCB_URL = "http://m.broker.example/trade/otc/index.htm";
			PAGE_SCB_HOLD_URL = "http://m.broker.example/trade/otc/holdRecords.htm";
			PAGE_FJFUND_URL ="http://e.broker.example/m/fenjiFund";
			PAGE_GUESS_URL ="http://e.broker.example/m/guess";
			PAGE_SQ_URL = "http://bbs.broker.example";
			PAGE_TJ_URL = "https://m.broker.example/jifen/activity/recommend.htm";
			PAGE_MALL_URL = "/mallMobileService.findFundGuideData?mallCategoryInfo=";
			PAGE_MYACCOUNT_URL = "https://m.broker.example/account/mem/center/index.htm";
			PAGE_FUNDLIST_URL = service_path+"/financeData.queryEntites?qJson=";
			PAGE_ADDTASKPOINT_URL =service_path+"/activityTaskManagerService.addTaskPoint?activityId=12&activityWay=1&customerId=";
			PAGE_GS_BUY_URL ="https://api.broker.example/trade/otc/trade/buyView.htm?cpdm=";
			PAGE_ACCOUNT = "https://account.broker.example";
			PAGE_SOCIAL = "http://e.broker.example";
			PAGE_ACCOUNT2 = "https://m.broker.example";
			PAGE_ACCOUNT3 = "http://bbs.broker.example";
		}
		// These run after the environment branch, so they always use whatever base that branch
		// chose.
		fund_service_url = service_path + "/financeData.queryEntites?qJson=";
		multiTypeFunds_service_url = service_path+"/financeData.queryHybridQueryEntites?qJson=";
		fundTimeSerie_sservice_url =service_path+"/financeDataTimeSeries.queryTimeSeriesEntites?qJson=" ;
		fundTimeSerie_hs300_sservice_url = service_path + "/financeData.queryEntites?qJson=";
	}
	
	
	/**
	 * Http Post请求
	 * @param url
	 * @param paramsFinal 请求参数
	 * @param listener
	 * @param errListener
	 */
	public void post(String url,HashMap<String,String> paramsFinal,Response.Listener<String> listener,Response.ErrorListener errListener) {
		// Shows the loading dialog, because the six-argument stringRequest defaults
		// isShowLoadingDialog to true.
		stringRequest(url, paramsFinal, listener,errListener, Request.Method.POST, context);
	}
	/**
	 * Http Post请求
	 * @param url
	 * @param paramsFinal 请求参数
	 * @param listener
	 * @param errListener
	 * @param isShowLoadingDialog
	 */
	public void post(String url,HashMap<String,String> paramsFinal,Response.Listener<String> listener,Response.ErrorListener errListener,boolean isShowLoadingDialog) {
		stringRequest(url, paramsFinal, listener,errListener, Request.Method.POST, context,isShowLoadingDialog);
	}
	/**
	 * Http请求(同样以POST方式发送)
	 * @param url
	 * @param paramsFinal 请求参数
	 * @param listener
	 * @param errListener
	 */
	public void get(String url,HashMap<String,String> paramsFinal,Response.Listener<String> listener,Response.ErrorListener errListener) {
		// Sends POST exactly as post does; only the name differs.
		stringRequest(url, paramsFinal, listener,errListener, Request.Method.POST, context);
	}
	/**
	 * Http请求(同样以POST方式发送)
	 * @param url
	 * @param paramsFinal 请求参数
	 * @param listener
	 * @param errListener
	 * @param isShowLoadingDialog
	 */
	public void get(String url,HashMap<String,String> paramsFinal,Response.Listener<String> listener,Response.ErrorListener errListener,boolean isShowLoadingDialog) {
		stringRequest(url, paramsFinal, listener,errListener, Request.Method.POST, context,isShowLoadingDialog);
	}
	/**
	 * Http Post请求,响应只塞入flag参数,不解析data
	 * @param url
	 * @param paramsFinal 请求参数
	 * @param listener
	 * @param errListener
	 * @param isShowLoadingDialog
	 */
	public void post_sim(String url,HashMap<String,String> paramsFinal,Response.Listener<String> listener,Response.ErrorListener errListener,boolean isShowLoadingDialog) {
		// Uses the simpler parser, which keeps the whole reply and only adds flag, and a policy
		// that makes a single attempt.
		stringRequest_sim(url, paramsFinal, listener,errListener, Request.Method.POST, context,isShowLoadingDialog);
	}
	
	/**
	 * 拼接请求参数
	 * @param url		请求的URL,带有参数
	 * @param params	参数
	 * @return 去掉参数部分后的URL
	 */
	@SuppressWarnings("deprecation")
	private String requestPostEncoding(String url,HashMap<String,String> params){
		// Login is detected by substring; for it params are left as they are and the URL is
		// returned unchanged.
		if(url != null&&url.contains(service_path+CommonDao.api_login_url)){
			//登陆接口：参数已由 CommonDao.apiLogin 加密放入请求体
		}else{
			StringBuffer stb = new StringBuffer();
			String appSign = "" ;
			String appCryct = "";
			String converStr = "";
			// Example "A/q?qJson={x}": splitting on "qJson=" gives "A/q?" and "{x}", every '?' is
			// removed so url becomes "A/q", and "qJson={x}" is SHA-1 signed and 3DES encrypted
			// into _appSign_ and _appCrypt_.
			if(url.contains("qJson=")){ //比如数据库通用查询
				converStr = "qJson=";
				String[] strs = url.split(converStr);
				url = strs[0].replace("?", "");
				converStr = converStr + strs[1];
				appSign = PlatformCommonCrypt.sha1(converStr);
				appCryct = PlatformCommonCrypt.encryptThreeDESECB(converStr);
				// Unlike the '?' branch, _t_ is not added here.
				if(StringUtils.isNotBlank(_B_) && StringUtils.isNotBlank(_E_)){
					params.put("_b_", _B_);
					params.put("_e_", _E_);
				}
				params.put("_appSign_", appSign);
				params.put("_appCrypt_", appCryct);
			}
			else if(url.contains("?")){
				// split takes a regex, so '?' is escaped; "A/b?x=1&y=2" becomes url "A/b" with
				// "x=1&y=2" signed and encrypted.
				converStr = "\\?";
				String[] strs = url.split(converStr);
				url = strs[0];
				converStr = strs[1];
				appSign=PlatformCommonCrypt.sha1(converStr);
			    appCryct=PlatformCommonCrypt.encryptThreeDESECB(converStr);
			    params.put("_t_", _T_);
				if(StringUtils.isNotBlank(_B_) && StringUtils.isNotBlank(_E_)){
					params.put("_b_", _B_);
					params.put("_e_", _E_);
				}
			    params.put("_appSign_", appSign);
			    params.put("_appCrypt_", appCryct);
			}
			else
			{
				// With no query string nothing is signed; _t_, _b_ and _e_ go in only when both
				// _B_ and _E_ are non-blank.
				if(StringUtils.isNotBlank(_B_) && StringUtils.isNotBlank(_E_)){
					params.put("_t_", _T_);
					params.put("_b_", _B_);
					params.put("_e_", _E_);
				}
			}
			
			
		}
		
		// The returned URL no longer holds its query; the query reaches the server only inside
		// _appCrypt_, next to the caller's own params.
		return url;
	}
	
	
	/**
	 * http请求
	 * @param url		请求URL
	 * @param paramsFinal	请求参数
	 * @param listener
	 * @param errListener
	 * @param method
	 * @param mcontext	上下文
	 */
	private void stringRequest(String url, HashMap<String, String> paramsFinal, Response.Listener<String> listener,
			Response.ErrorListener errListener, int method, Context mcontext){
		// Defaults to showing the loading dialog.
		stringRequest(url, paramsFinal, listener, errListener, method, mcontext,true);
	}
	
	/**
	 * http请求
	 * @param url		请求URL
	 * @param paramsFinal	请求参数
	 * @param listener
	 * @param errListener
	 * @param method
	 * @param mcontext	上下文
	 * @param isShowLoadingDialog	是否显示加载框
	 */
	private void stringRequest(String url, HashMap<String, String> paramsFinal, Response.Listener<String> listener,
			Response.ErrorListener errListener, int method, Context mcontext, boolean isShowLoadingDialog){

		HBECLog.d("stringRequest_url",url+isShowLoadingDialog);
		if(isShowLoadingDialog){
			// Only BaseActivity or Main contexts get a dialog; other contexts, or null, send
			// silently.
			if (mcontext != null && mcontext instanceof BaseActivity) {
				((BaseActivity) mcontext).showLoadingDialog();
			}else if(mcontext != null && mcontext instanceof Main){
				try {
					((Main) mcontext).showLoadingDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// A null map is replaced by a new one; otherwise the caller's map is changed in place,
		// because sign, flag, token and time are all put into it.
		HashMap<String, String> params = paramsFinal == null ? new HashMap<String,String>() : paramsFinal;
		final String requestUrl = requestPostEncoding(url, params);
		
		// URLs without "http", such as a bare relative path, end here: nothing is queued and
		// neither listener is called.
		if(StringUtils.isBlank(requestUrl)||!requestUrl.contains("http")){
			return ;
		}
		// Runs after signing, so flag, token and time are not covered by _appSign_.
		settingRequestParams(params);
		
		Date date=new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		String dateString = df.format(date);
		HBECLog.i("stringRequest", requestUrl);
		// The anonymous request below captures this final alias, and its getParams and parser read
		// the same map.
		final HashMap<String, String> requestParams = params;
		StringRequest stringRequest = new StringRequest(method, requestUrl, listener, errListener){
			private Map tempMap = requestParams ; 
			@Override
			protected Map<String, String> getParams(){
				// Volley form-encodes this map as the POST body, which matches the Content-Type
				// header below.
				return requestParams;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put(
						"Content-Type",
						"application/x-www-form-urlencoded;charset=UTF-8");
				// 设置自定义自定义header
				headers.put("CUSTOM_HEADER", "fundhouse");
				headers.put("ANOTHER_CUSTOM_HEADER", "parentgroup");
				return headers;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// The dialog is closed as soon as the bytes arrive, before any parsing.
				if(isShowLoadingDialog){
					dismissLoadingDialog();
				}
				String parsed = null;
				String endingParsed = null;
				try {
					parsed = new String(response.data, "UTF-8");
					parsed= StringUtils.replaceBlank(parsed);//去掉头尾回车符号
					// endingParsed keeps the whole normalised body, because parsed may be replaced
					// with only the data part below.
					endingParsed = parsed;
					// Relies on "flag" being present, which settingRequestParams guarantees before
					// the request is built.
					HBECLog.e("HttpUtils:parseNetworkResponse:",new StringBuilder().append(tempMap.get("flag").toString()).append(requestParams.get("flag").toString()).append(" Response").append(parsed).toString()) ;
					//判断返回数据
					if(JsonUtils.isGoodJson(parsed) && !"null".equals(parsed) && parsed.startsWith("{")){
						Map map = JsonUtils.fromJson(parsed, Map.class);
						// Case split: result and data both present branches on result; result
						// present with data missing appends flag to the whole body; anything else
						// passes through.
						if(map != null && (map.get("result") != null && !map.get("result").equals("")) && (map.get("data") != null)){
							String result = map.get("result").toString();
							String mdata = map.get("data").toString();
							if(result.equals("2") && !mdata.equals("null")){
								parsed = JsonUtils.fromJson(parsed, Map.class).get("data").toString();
								// Scalar data, or a body holding both "_b_" and "_e_", returns the
								// whole body with flag appended, e.g. {"result":"2","data":"ok"}
								// with flag f1 gives {"result":"2","data":"ok","flag":"f1"}.
								if(parsed == null || (!parsed.contains("[") && !parsed.contains("{")) || (endingParsed.contains("_b_") && endingParsed.contains("_e_"))){
									parsed = endingParsed.substring(0, endingParsed.length() - 1);
									String endstr = "\"flag\":\""+requestParams.get("flag").toString()+"\""+"}";
									parsed = parsed+","+endstr;
								}else {
									// Array data, or data mentioning "timeSeries" or "uid", also
									// returns the whole body plus flag rather than data alone.
									if(parsed.startsWith("[") || parsed.contains("timeSeries")||parsed.contains("uid")){
										//塞入一项flag参数
										parsed = endingParsed.substring(0,endingParsed.length()-1);
										String flag = requestParams.get("flag").toString();
										String endstr = "\"flag\":\""+flag+"\"}";
										parsed = parsed+","+endstr;
										HBECLog.e("走势图HttpUtils:parseNetworkResponse: ", "response:"+parsed);
									}else {
										//塞入一项flag参数
										Map<String,String> mapp = JsonUtils.fromJson(parsed, Map.class);
										mapp.put("flag", requestParams != null && requestParams.get("flag") != null ? requestParams.get("flag") : "");
										parsed = JsonUtils.toJson(mapp);
									}
								}
							}else if (result.equals("1")) {
								try {
									LinkedTreeMap<String, Object> jsonMap = JsonUtils.fromJson(parsed, LinkedTreeMap.class);
									parsed = jsonMap.get("data").toString();
									if(parsed == null || (!parsed.contains("[") && !parsed.contains("{")) || (endingParsed.contains("_b_") && endingParsed.contains("_e_"))){
										parsed = endingParsed.substring(0, endingParsed.length() - 1);
										String endstr = "\"flag\":\""+requestParams.get("flag").toString()+"\""+"}";
										parsed = parsed+","+endstr;
									}else if (parsed.startsWith("[")) {
										//数组直接取原始data
										parsed = new JSONObject(new String(response.data,"UTF-8")).getString("data");
									}else {
										//塞入一项flag参数
										Map mapp = (Map)jsonMap.get("data");
										mapp.put("flag",requestParams != null && requestParams.get("flag") != null ? requestParams.get("flag") : "");
										parsed = JsonUtils.toJson(mapp);
									}
								} catch (JSONException e) {
									// If org.json fails, parsed keeps the string form of data
									// taken above.
									e.printStackTrace();
								}
							}else {
								// Any other result code returns the whole body with flag appended.
								parsed = endingParsed.substring(0, endingParsed.length() - 1);
								String flag = requestParams.get("flag").toString();
								String endstr = "\"flag\":\""+flag+"\""+"}";
								HBECLog.i("str", parsed+","+endstr);
								parsed = parsed+","+endstr;
							}
						}else if(map != null && (map.get("result") != null && !map.get("result").equals(""))){
							// Same append as above, for replies whose result is present but whose
							// data is missing.
							parsed = endingParsed.substring(0, endingParsed.length() - 1);
							String flag = requestParams.get("flag").toString();
							String endstr = "\"flag\":\""+flag+"\""+"}";
							HBECLog.i("str", parsed+","+endstr);
							parsed = parsed+","+endstr;
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Cache metadata comes from the response headers, and settingRequest enables
				// caching.
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}
			
			@Override
			public void deliverError(VolleyError error) {
				// The dialog is dismissed on every error, whether or not this request showed it.
				super.deliverError(error);
				dismissLoadingDialog();
			}
		};
		
		// Queues the request with the shared timeout, retry and cache settings.
		settingRequest(stringRequest, params);
	}
	
	
	
	
	/**
	 * http请求
	 * @param url		请求URL
	 * @param paramsFinal	请求参数
	 * @param listener
	 * @param errListener
	 * @param method
	 * @param mcontext	上下文
	 * @param isShowLoadingDialog	是否显示加载框
	 */
	private void stringRequest_sim(String url, HashMap<String, String> paramsFinal, Response.Listener<String> listener,
			Response.ErrorListener errListener, int method, Context mcontext,boolean isShowLoadingDialog){
		
		HBECLog.d("stringRequest_url",url+isShowLoadingDialog);
		if(isShowLoadingDialog){
			if (mcontext != null && mcontext instanceof BaseActivity) {
				((BaseActivity) mcontext).showLoadingDialog();
			}else if(mcontext != null && mcontext instanceof Main){
				try {
					((Main) mcontext).showLoadingDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Same preparation as stringRequest: null params are replaced, the URL is encoded, and
		// non-http URLs are dropped.
		HashMap<String, String> params = paramsFinal == null ? new HashMap<String,String>() : paramsFinal;
		final String requestUrl = requestPostEncoding(url, params);
		
		if(StringUtils.isBlank(requestUrl)||!requestUrl.contains("http")){
			return ;
		}
		settingRequestParams(params);
		HBECLog.d("stringRequest", requestUrl);
		final HashMap<String, String> requestParams = params;
		StringRequest stringRequest = new StringRequest(method, requestUrl, listener, errListener){
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put(
						"Content-Type",
						"application/x-www-form-urlencoded;charset=UTF-8");
				// 设置自定义自定义header
				headers.put("CUSTOM_HEADER", "fundhouse");
				headers.put("ANOTHER_CUSTOM_HEADER", "parentgroup");
				return headers;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
			   // Volley reads the policy through this method, so this request makes a single
			   // attempt with a 30000 ms timeout, whatever settingRequest sets.
			   return new DefaultRetryPolicy(30000, 0, 1.0f);
			}
			
			@Override
			protected Map<String, String> getParams(){
				return requestParams;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				if(isShowLoadingDialog){
					dismissLoadingDialog();
				}
				String parsed = "";
				try {
					HBECLog.d("Response", parsed);
					parsed = new String(response.data, "UTF-8");
					parsed= StringUtils.replaceBlank(parsed);//去掉头尾回车符号
					// Any reply that parses as a map is kept whole with a top-level flag added,
					// e.g. {"result":"0"} with flag f becomes {"result":"0","flag":"f"}; anything
					// else passes through unchanged.
					Map map = JsonUtils.fromJson(parsed, Map.class);
					if(map != null){
						map.put("flag", (requestParams == null && requestParams.get("flag") == null) ? "" : requestParams.get("flag"));//塞入一项flag参数
						parsed = JsonUtils.toJson(map);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}
			
			@Override
			public void deliverError(VolleyError error) {
				super.deliverError(error);
				// Unlike stringRequest, errors dismiss the dialog only when this request showed
				// it.
				if(isShowLoadingDialog){
					dismissLoadingDialog();
				}
			}
		};
		
		settingRequest(stringRequest, paramsFinal);
	}
	/**
	 * Uses the instance's current context, which a later getInstance call may have replaced since
	 * the dialog was shown.
	 */
	void dismissLoadingDialog(){
		if (context != null && context instanceof BaseActivity) {
			((BaseActivity) context).dismissLoadingDialog();
		}else if(context != null && context instanceof Main){
			((Main) context).dismissLoadingDialog();
		}
	}
	
	
	/**
	 * 设置重试策略和缓存,并加入请求队列
	 * @param request	http请求
	 * @param params	请求参数
	 */
	@SuppressWarnings("static-access")
	private void settingRequest(Request request,HashMap<String,String> params){
		// 30000 ms timeout, one retry, backoff multiplier 1.0; the request then joins the
		// application-wide queue.
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		request.setShouldCache(true);
		ApplicationController.getInstance().addToRequestQueue(request);	
	}
	
	/**
	 * A missing or blank flag becomes DEFAULT_FLAG, so the parsers always have a flag to echo;
	 * token is a fixed value.
	 */
	private void settingRequestParams(HashMap<String,String> params){
			//添加flag、token和time参数
			if(params == null || params.get("flag") == null||StringUtils.isBlank(params.get("flag").toString())){
				params.put("flag", DEFAULT_FLAG);//塞入一项flag参数
			}
			params.put("token", "AbCdEfGh123456");
			// The time field is the date returned by DateUtil.dateToDate, as epoch milliseconds in
			// decimal text.
			params.put("time", DateUtil.dateToDate("yyyy-MM-dd", 1).getTime()+"");
	}
}
