/*
 * Runs the login screen: it checks a phone number and password, then starts a chain of
 * asynchronous requests. Every step reports back to the one shared listener, which picks its
 * branch from the reply's "flag" field. The chain goes apiLogin, then userLogin, then the
 * open-account attribute query, then an upload of locally stored followed funds. It ends by
 * routing on the "flag" extra, resuming push and finishing. The fields phone, password and uid
 * carry values between steps, so uid must be set from the apiLogin reply before uploading() builds
 * its entries.
 */
package com.melrelix.transaction.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.internal.LinkedTreeMap;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.PushSet;
import com.melrelix.hbmobiletools.common.StringUtils;
import com.melrelix.hbmobiletools.common.ToastT;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.R;
import com.melrelix.transaction.base.BaseActivity;
import com.melrelix.transaction.bean.UserInfoBean;
import com.melrelix.transaction.common.CommonDao;
import com.melrelix.transaction.common.FundDao;
import com.melrelix.transaction.common.UserInfoDao;
import com.melrelix.transaction.dbhelper.CommonFundBean;
import com.melrelix.transaction.dbhelper.CurrencyFundDBHelper;
import com.melrelix.transaction.dbhelper.StockFundDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Login extends BaseActivity implements View.OnClickListener {

	private Context context;
	private TextView forgetPwd;
	private EditText phoneInput;
	private EditText pwdInput;
	private ImageView qc1;
	private ImageView qc2;
	private ImageView blak;
	private LinearLayout mRoot;
	private Button login;
    /**
     * Captured when the login button is tapped. Reused in the userLogin query string, and stored
     * through UserHelper after userLogin succeeds.
     */
    private String phone;
    private String password;
    private UserHelper userhelper;
    private UserInfoBean userInfo;
	/**
	 * Read on both finishing paths: "1" broadcasts to Main to open the fund-interest view, "2"
	 * opens WebViewActivity at intent_url, and any other value just finishes.
	 */
	private String intent_flag;
	private String intent_url;
	/**
	 * Whole-number user id string taken from the apiLogin reply. It becomes userId in each
	 * uploaded entry and part of the fallback nickname.
	 */
	private String uid;
	Bundle b;
	ImageView img;
	/**
	 * Shared scratch value, reset to 0 before each fund is classified so one fund's type never
	 * leaks into the next.
	 */
	int bondType = 0;
	/**
	 * Cleared at the start of each uploading() call so a repeated call does not resend earlier
	 * entries.
	 */
	private List<Map<String,Object>> FundList = new ArrayList<Map<String,Object>>();
	ArrayList<CommonFundBean> currencyFunds;
	ArrayList<CommonFundBean> stockFunds;
	@SuppressLint("NewApi")
	Handler handler =  new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1:
				if (msg.arg1==1) {
					img.setVisibility(View.VISIBLE);
				}else {
					img.setVisibility(View.GONE);
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.login);
		userhelper = UserHelper.getInstance(context);
 
		forgetPwd = (TextView) findViewById(R.id.login_tv_forgetPwd);
		 
		// Extras are read once; a missing "url" becomes "", so intent_url is never null when
		// handed to WebViewActivity.
		b = getIntent().getExtras();
		intent_flag =  b.getString("flag");
		intent_url =  (b.getString("url")!=null)?b.getString("url"):"";

		findViewById(R.id.login_tv_forgetPwd).setOnClickListener(this);
		findViewById(R.id.login_btn_doLogin).setOnClickListener(this);
		findViewById(R.id.login_input_doRegister).setOnClickListener(this);
		
		phoneInput = (EditText) findViewById(R.id.login_input_phoneNum);
		pwdInput = (EditText) findViewById(R.id.login_input_pwd);
		qc1 = (ImageView) findViewById(R.id.login_qc1);
		qc2 = (ImageView) findViewById(R.id.login_qc2);
		blak = (ImageView) findViewById(R.id.blak);
		blak.setOnClickListener(this);
		qc1.setOnClickListener(this);
		qc2.setOnClickListener(this);
		img = (ImageView) findViewById(R.id.img);
		login = (Button) findViewById(R.id.login_btn_doLogin);
		
		mRoot = (LinearLayout) findViewById(R.id.root_layout);
		// Detects the soft keyboard by comparing the root view height with the visible frame's
		// bottom. For example, with a root height of 1920 and a frame bottom of 1100, the gap is
		// 820.
		mRoot.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// ViewTreeObserver
						// 可以获取控件变化的一系列事件，这就是视图树的状态改变，以及视图树中的可见性发生改变等等。
						// ViewTreeObserver.OnGlobalLayoutListener(); 当视图树的布局，或视图树布局中的可见性发生改变时调用；
						// getWindowVisibleDisplayFrame(baseRect);
						// 获取当前根视图在屏幕上显示的大小。
						Rect baseRect = new Rect();
						// 这行代码是最关键的，在布局一旦发生改变的时候重新获取其布局显示大小。
						mRoot.getWindowVisibleDisplayFrame(baseRect);
						// 根视图的高度
						int rootViewHeight = mRoot.getRootView()
								.getHeight();

						// 软键盘的高度
						int softInputHeight = rootViewHeight - baseRect.bottom;

						// The keyboard counts as open when the gap exceeds a fifth of
						// Main.mheight. With Main.mheight at 1920 the threshold is 384, so the 820
						// gap hides img.
						if (softInputHeight > Main.mheight / 5) {
							int[] location = new int[2];
							login.getLocationInWindow(location);
							int scrolly = (location[1] + login.getHeight())
									- baseRect.bottom;
							img.setVisibility(View.GONE);
						} else {
							// When the keyboard closes, both clear icons are hidden too; they come
							// back only on the next text change in their field.
							img.setVisibility(View.VISIBLE);
							qc1.setVisibility(View.GONE);
							qc2.setVisibility(View.GONE);
						}

					}
				});
 

		// 表示监听的
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				int selectionStart = phoneInput.getSelectionStart();
				int length = edt.length();
				// The clear icon shows only while the field holds at least one character.
				if (length > 0) {
					qc1.setVisibility(View.VISIBLE);

				} else {
					qc1.setVisibility(View.GONE);
				}
			}

		});
		
		
		// 表示监听的
		pwdInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				int selectionStart = pwdInput.getSelectionStart();
				int length = edt.length();
				if (length > 0) {
					qc2.setVisibility(View.VISIBLE);

				} else {
					qc2.setVisibility(View.GONE);
				}
			}

		});
		
		// Any existing session is ended on entry, so this screen always starts from a logged-out
		// state.
		if (UserHelper.getInstance(context).isLogin()) {
			UserHelper.getInstance(context).loginOut();
		}
		
		HBECLog.i("getLoginName_login", UserHelper.getLoginName());

		// Prefills the stored login name. That name is saved on every login tap, even when
		// validation then fails.
		if (UserHelper.getLoginName() != null && !UserHelper.getLoginName().equals("")) phoneInput.setText(UserHelper.getLoginName());

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blak:
			Login.this.finish();
			break;
		case R.id.login_qc1:
			CommonDao.ClearText(phoneInput);
			break;
		case R.id.login_qc2:
			CommonDao.ClearText(pwdInput);
			break;
		case R.id.login_input_doRegister:
			Intent intent1 = new Intent();
			intent1.setClass(Login.this, WebViewActivity.class);
			intent1.putExtra("url", HttpUtils.PAGE_REGISTER_URL);
			Login.this.startActivity(intent1);
			Login.this.finish();
			break;
		case R.id.login_btn_doLogin:
			phone = phoneInput.getText().toString();
			password = pwdInput.getText().toString();
			UserHelper.getInstance(context).setLoginName(phone);
			// Phone must pass isMobileNO and password must be 6 to 20 characters. A 5-character
			// password fails here, and a 21-character one fails too.
			if (isMobileNO(phone) && password.length() > 5 && password.length() < 21) {
				showLoadingDialog();
				// The error callback only closes the loading dialog; no toast is shown on a
				// network failure.
				CommonDao.apiLogin(listener, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();
					}
				}, HttpUtils._T_, this.phone, this.password, "apiLogin", context, false);
			} else {
				// Only the first failing check is reported, in this order: empty phone, bad phone
				// format, empty password, bad password length.
				if (phone.length() < 1) {
					ToastT.show(context, "请输入手机号码", Toast.LENGTH_SHORT);
				} else if (!isMobileNO(phone)) {
					ToastT.show(context, "手机号格式错误", Toast.LENGTH_SHORT);
				} else if (password.length() < 1) {
					ToastT.show(context, "请输入登录密码", Toast.LENGTH_SHORT);
				} else if (password.length() < 6 || password.length() > 20) {
					ToastT.show(context, "密码格式错误", Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.login_tv_forgetPwd:
			Intent intent2 = new Intent();
			intent2.setClass(Login.this, PwdFinder_1n2.class);
			Login.this.startActivity(intent2);
			break;
		default:
			break;
		}
	}
	/**
	 * Handles the replies of apiLogin, userLogin and the fund upload, telling them apart only by
	 * the reply's "flag" value.
	 */
	Response.Listener<String> listener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			HBECLog.i("onResponse", response);
			String flag = "";
			String result = "";
			String message = "加载失败 请稍后再试！";
			Map<String, Object> mapResult = JsonUtils.fromJson(response, LinkedTreeMap.class);
			Map<String, Object> serverSideData = null;

			// A null parse or a missing flag leaves flag as "", and then none of the three
			// branches runs.
			if(mapResult != null && mapResult.get("flag") != null){
				flag = mapResult.get("flag").toString();
			}
			if (flag.equals("apiLogin")) {
				if(mapResult.get("result") != null){
					result = mapResult.get("result").toString();
				}
				if(mapResult.get("message") != null) {
					// A server message of 20 or more characters is ignored and the default failure
					// text is shown instead.
					if(mapResult.get("message").toString().length() < 20)
					message = mapResult.get("message").toString();
				}
				HBECLog.i("message", message.length() + "");
				if (result.equals("1")) {
					try {
						// Both _b_ and _e_ are needed to continue the chain. Without them the
						// dialog is closed, though the ssid and profile fields below are still
						// read.
						if (mapResult.get("_b_") != null && mapResult.get("_e_") != null) {
							HttpUtils._B_ = mapResult.get("_b_").toString();
							HttpUtils._E_ = mapResult.get("_e_").toString();

							// The request is asynchronous, and Volley delivers its reply later on
							// the main thread, so uid below is set before the userLogin branch and
							// uploading() use it.
							userLogin();
						}else {
							dismissLoadingDialog();
						}
						
						if (mapResult.get("_ssid_") != null) {
							HttpUtils._SSID_ = mapResult.get("_ssid_").toString();
						}
						
						Map<String,Object> modelCenterMap = new HashMap<String,Object>();
						// The reply is parsed again as a plain Map to reach the nested "data"
						// object.
						modelCenterMap = JsonUtils.fromJson(response, Map.class);
						mapResult = (Map<String,Object>) modelCenterMap.get("data");
						String muid = mapResult.get("userId").toString();
						// Gson reads JSON numbers as doubles, so userId arrives as, for example,
						// "123.0" and becomes 123, giving "123". A zero id leaves uid unchanged.
						if (!muid.equals("0.0") && !muid.equals("0") && StringUtils.isNum(muid)) {
							uid = (int)Double.parseDouble(muid) + "";
						} 
						serverSideData = (Map<String, Object>) mapResult.get("serverSideData");
						if(serverSideData != null){
							if (serverSideData.get("ub_nickname") != null) {
								String nickname = serverSideData.get("ub_nickname").toString();
								if (!nickname.equals("") && !nickname.equals("null")) {
									UserHelper.getInstance(context).setNickname(nickname);
								} else {
									// An empty nickname or the literal string "null" gets the
									// fallback prefix followed by uid, for example uid "123" gives
									// the prefix plus "123".
									UserHelper.getInstance(context).setNickname("投客" + uid);
								}
							}
							if (serverSideData.get("ub_cid") != null) {
								String cid = serverSideData.get("ub_cid").toString();
								UserHelper.getInstance(context).setCustomerId(cid);
							}	
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					dismissLoadingDialog();
					ToastT.show(context, message, Toast.LENGTH_SHORT);
				}
			}else if(flag.equals("userLogin")){
				if (mapResult.get("uid") != null) {
					// The uid goes through a double to an int, so "45.0" becomes "45" before the
					// zero and numeric checks.
					String muid = (int)Double.parseDouble(mapResult.get("uid").toString()) + "";
					if (!muid.equals("0.0") && !muid.equals("0") && StringUtils.isNum(muid)) {
						userInfo = JsonUtils.fromJson(response, UserInfoBean.class);
						 /* 设置手机 WapLoginPwd */
						userhelper.setUserInfo(userInfo);
						userhelper.setUserUid(muid);
						userhelper.setUserPassWord(password);
						userhelper.setUserPhone(phone);
						// 头像
						if (mapResult.get("userAvatarAddress") != null) {
							userhelper.setUserAvatarAddress(mapResult.get("userAvatarAddress").toString());
						}
						// The user info, uid, password, phone and avatar are stored before the
						// next request starts.
						MeFragment.change = false;	
						// Continues the chain; that query's reply then calls uploading().
						getUserOpenCustmAttr(muid);
						InterestFragmentNew.setLoginStateChanged(true);
					} else {
						dismissLoadingDialog();
						ToastT.show(context, "登录失败，请稍后再试", Toast.LENGTH_SHORT);
					}					
				} else {
					dismissLoadingDialog();
					ToastT.show(context, "登录失败，请稍后再试", Toast.LENGTH_SHORT);
				}
			}else if(flag.equals("uploading")){
				dismissLoadingDialog();
				// Same routing as the empty-list path in uploading(), applied once the fund upload
				// replies.
				if(intent_flag.equals("1")){
					Intent intent = new Intent("com.melrelix.transaction.ui.Main.MainBroadcastReciever");
					intent.putExtra("GO_TO_FUNDINTEREST", true);// 发广播
					Login.this.sendBroadcast(intent);
				}else if(intent_flag.equals("2")){
					Intent intent = new Intent();
					intent.setClass(context, WebViewActivity.class);
					intent.putExtra("url", intent_url);
					startActivity(intent);
				}
				
				// Push is resumed if it was stopped, then the alias and tags are set for the newly
				// logged-in user.
				if (JPushInterface.isPushStopped(context)) {
					JPushInterface.resumePush(context);
				}
				PushSet.setAliasAndTags(context);
				Login.this.finish();
			}
		}
	};
	
	
	/**
	 * Sends phone and password URL-encoded in the query string; the reply comes back through the
	 * shared listener under "userLogin".
	 */
	void userLogin() {
		CommonDao.postJson(listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
			}
		}, UserInfoDao.api_UserInfo_Service_login + "loginName=" + Uri.encode(this.phone) + "&loginpwd=" + Uri.encode(this.password), "userLogin", this, false);
	}
	
	
	/**
	 * Turns every locally stored currency and stock fund into a follow entry for the current uid,
	 * then uploads them as one JSON array.
	 */
	void uploading(){
		HBECLog.i("mhbecTypeTag", "uploading");
		FundList.clear();
		currencyFunds = CurrencyFundDBHelper.getInstance(context).queryAll();
		stockFunds  = StockFundDBHelper.getInstance(context).queryAll();
		for(CommonFundBean fb:currencyFunds){
			Map<String,Object> map = new HashMap<String,Object>();
			bondType = 0;
			  if (fb.getHbecTypeTag() != null) {
                  String hbecTypeTag = fb.getHbecTypeTag();
                  HBECLog.i("mhbecTypeTag", hbecTypeTag);
                  if (hbecTypeTag.contains(",")) {
                      String[] mhbecTypeTag = hbecTypeTag.split(",");
                      HBECLog.i("mhbecTypeTag", mhbecTypeTag.toString());
					  // Only the first two comma-separated tags are tried. For "a,b", getType("a")
					  // is used unless it returns 0, in which case getType("b") decides.
					  bondType = FundDao.getType(mhbecTypeTag[0]);
					  if(bondType == 0 && mhbecTypeTag.length >1)
					  {
						  bondType = FundDao.getType(mhbecTypeTag[1]);
					  }
                  } else {
                      bondType = FundDao.getType(String.valueOf(hbecTypeTag));
                  }
              }
			// Every entry gets the same fixed followType "2", followsort "0" and followStatus "1";
			// only userId, bondType and bondCode vary.
			map.put("userId", this.uid);
			map.put("bondType", String.valueOf(bondType));
			map.put("bondCode", fb.getFrontPurchaseCode());
			map.put("followType", "2");
			map.put("followsort", "0");
			map.put("followStatus", "1");
			FundList.add(map);
		}
		
		for(CommonFundBean fb:stockFunds){
			Map<String,Object> map = new HashMap<String,Object>();
			bondType = 0;
			  if (fb.getHbecTypeTag() != null) {
                  String hbecTypeTag = fb.getHbecTypeTag();
                  if (hbecTypeTag.contains(",")) {
                      String[] mhbecTypeTag = hbecTypeTag.split(",");
					  bondType = FundDao.getType(mhbecTypeTag[0]);
					  if(bondType == 0 && mhbecTypeTag.length >1)
					  {
						  bondType = FundDao.getType(mhbecTypeTag[1]);
					  }
                  } else {
                      bondType = FundDao.getType(String.valueOf(hbecTypeTag));
                  }
              }
			  
			map.put("userId", this.uid);
			map.put("bondType", String.valueOf(bondType));
			map.put("bondCode", fb.getFrontPurchaseCode());
			map.put("followType", "2");
			map.put("followsort", "0");
			map.put("followStatus", "1");
			FundList.add(map);
		}
		 
		// With no local funds the upload is skipped and the screen routes and finishes at once,
		// the same as the "uploading" branch does after a reply.
		if(FundList.size() > 0){
			String followsJson = JsonUtils.toJson(FundList);
			FundDao.uploadingFunds(listener, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoadingDialog();
				}
			}, Login.this,this.uid, followsJson, "uploading");
		}else{
			if(intent_flag.equals("1")){
				Intent intent = new Intent("com.melrelix.transaction.ui.Main.MainBroadcastReciever");
				intent.putExtra("GO_TO_FUNDINTEREST", true);// 发广播
				Login.this.sendBroadcast(intent);
			}else if(intent_flag.equals("2")){
				Intent intent = new Intent();
				intent.setClass(context, WebViewActivity.class);
				intent.putExtra("url", intent_url);
				startActivity(intent);
			}
			
			if (JPushInterface.isPushStopped(context)) {
				JPushInterface.resumePush(context);
			}
			PushSet.setAliasAndTags(context);
			Login.this.finish();
		}
	}
	
   /**
    * Sets MeFragment.isOpen from the server, then always moves on to uploading(). No error
    * listener is passed, so a failed request never reaches uploading().
    */
   private void getUserOpenCustmAttr(String muid){
		
		CommonDao.postJson(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Map<String, Object> mapResult = JsonUtils.fromJson(response, LinkedTreeMap.class);
				if(mapResult.get("result") != null  && mapResult.get("data") != null ){
					// Gson returns strings as String and numbers as Double, so this matches only
					// when "result" is the JSON string "1". Likewise, isOpen becomes true only
					// when "data" is the string "true".
					if(mapResult.get("result").equals("1")){
						if(mapResult.get("data").equals("true")){
							MeFragment.isOpen = true;
						}else{
							MeFragment.isOpen = false;
						}
						
					}
				}
				
				uploading();
				HBECLog.d("getUserOpenCustmAttr", mapResult.toString());
			}
		}, UserInfoDao.api_userInfo_userOpenCustmAttr + muid, "userOpenCustmAttr", Login.this, false);
}
 
	/**
	 * Requires exactly 11 digits, starting with 1 and then a digit from 1 to 9. "12345678901"
	 * matches, while "10345678901" and a 10-digit number do not.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern pattern = Pattern.compile("^[1][1-9]\\d{9}$");
		Matcher matcher = pattern.matcher(mobiles);
		return matcher.matches();
	}

}
