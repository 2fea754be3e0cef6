/*
 * Builds the personal tab: it inflates the layout, wires four rows to analytics events plus either
 * a web page or the login screen, and refreshes the profile header each time the fragment resumes.
 * onResume chooses one of three paths from the static change flag and the login state: log in
 * again with the stored credentials, fill the header from the cached user, or clear the account
 * hint. A successful login stores the returned user data, calls init, and asks the server whether
 * account opening is complete, which sets the static isOpen. init downloads the avatar on a
 * background thread and passes it to the handler with message code 1.
 */
package com.melrelix.transaction.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.internal.LinkedTreeMap;
import com.melrelix.hbmobiletools.common.FileUtils;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.StringUtils;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.R;
import com.melrelix.transaction.bean.UserInfoBean;
import com.melrelix.transaction.common.CommonDao;
import com.melrelix.transaction.common.UserInfoDao;
import com.melrelix.transaction.common.Utils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MeFragment extends BaseFragment {

	private View frameMe; 
	private RelativeLayout accountSettingRL;
	private RelativeLayout moreRL;
	private RelativeLayout scbRL;
	private RelativeLayout tjylRL;
	private TextView accountNotOpenedTV;
	private RelativeLayout frame_me_head;// 个人头像登录外框
	private TextView frame_me_username;// 个人名称
	private TextView frame_me_phone;
	private ImageView headIV; // 头像
	private Context context;
	private LinearLayout notlogin;
	/**
	 * Static, so the account-opening state outlives a single fragment instance; it is set by the
	 * query in getUserOpenCustmAttr and applied again on every resume.
	 */
	public static boolean isOpen = false;
	private UserHelper userhelper;
	/**
	 * Static; when true and the user is logged in, onResume sends the login request again instead
	 * of using cached data, and a successful login sets it back to false.
	 */
	public static boolean change = false;
	/**
	 * Written by the download thread in init and read by the handler once message 1 arrives.
	 */
	private Bitmap bitmap;
	/**
	 * Message 1 means the avatar download has finished; the null check leaves the header unchanged
	 * if decoding produced no image.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (bitmap != null) {
					headIV.setImageBitmap(BasicInfo.getImag(bitmap));

				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载布局文件
		frameMe = inflater.inflate(R.layout.frame_me, container, false);
		super.initHeaderView(frameMe, "我的", 0);
		// Kept so the click listeners can use it for analytics and UserHelper calls.
		context = getActivity();

		// 找到控件id
		accountSettingRL = (RelativeLayout) frameMe
				.findViewById(R.id.frame_me_rl_accountsetting);
		moreRL = (RelativeLayout) frameMe.findViewById(R.id.frame_me_rl_more);
		scbRL = (RelativeLayout) frameMe.findViewById(R.id.frame_me_rl_scb);
		tjylRL = (RelativeLayout) frameMe.findViewById(R.id.frame_me_rl_tjyl);
		accountNotOpenedTV = (TextView) frameMe
				.findViewById(R.id.frame_me_tv_accountNotOpened);
		frame_me_head = (RelativeLayout) frameMe
				.findViewById(R.id.frame_me_head);
		frame_me_username = (TextView) frameMe
				.findViewById(R.id.frame_me_username);
		frame_me_phone = (TextView) frameMe.findViewById(R.id.frame_me_phone);
		headIV = (ImageView) frameMe.findViewById(R.id.frame_me_image_head);
		notlogin = (LinearLayout) frameMe.findViewById(R.id.notlogin);

		// Logged in opens the account web page; logged out opens Login with flag "0" and no url,
		// unlike the points and gift rows, which send flag "2" together with their target url.
		accountSettingRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 我的账户统计

				Utils.onEvent(context, "personalAccount");
				// 判断登陆状态
				if (UserHelper.getInstance(getActivity()).isLogin()) {
					// 已经登录，直接跳转
					Intent intent = new Intent();
					intent.setClass(getActivity(), WebViewActivity.class);
					intent.putExtra("url", HttpUtils.PAGE_MYACCOUNT_URL);
					startActivity(intent);
				} else {
					// 未登录，先去登录
					Intent intent = new Intent(getActivity(), Login.class);
					intent.putExtra("flag", "0");
					startActivity(intent);
				}
			}
		});

		moreRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.onEvent(context, "myMore");
				// This row starts no activity: it broadcasts this action with GO_TO_MORE=true, and
				// whatever receiver is registered for the action does the switch.
				Intent intent = new Intent(
						"com.melrelix.transaction.ui.Main.MainBroadcastReciever");
				intent.putExtra("GO_TO_MORE", true);
				getActivity().sendBroadcast(intent);
			}
		});

		scbRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.onEvent(context, "myGold");
				if (UserHelper.getInstance(getActivity()).isLogin()) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), WebViewActivity.class);
					intent.putExtra("url", HttpUtils.PAGE_JIFEN_URL);
					startActivity(intent);
				} else {
					// Flag "2" travels with the url of the page the user asked for.
					Intent intent = new Intent(getActivity(), Login.class);
					intent.putExtra("flag", "2");
					intent.putExtra("url", HttpUtils.PAGE_JIFEN_URL);
					startActivity(intent);
				}
			}
		});

		tjylRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.onEvent(context, "myGift");
				if (UserHelper.getInstance(getActivity()).isLogin()) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), WebViewActivity.class);
					intent.putExtra("url", HttpUtils.PAGE_TJ_URL);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), Login.class);
					intent.putExtra("flag", "2");
					intent.putExtra("url", HttpUtils.PAGE_TJ_URL);
					startActivity(intent);
				}
			}
		});

		return frameMe;
	}

	@Override
	public void onResume() {
		setPageName("MeFragment");
		super.onResume();

		userhelper = UserHelper.getInstance(context);

		// Shows the locally saved avatar first, so the header has an image before any download
		// finishes.
		headIV.setImageBitmap(BasicInfo.getImag(FileUtils.getFile(userhelper
				.getUserAvatarAddress())));
		// Cleared here and filled only by init, so both stay empty while logged out.
		frame_me_username.setText("");
		frame_me_phone.setText("");

		String url = HttpUtils.PICTUREURL + address;

		// A pending re-login takes priority; a logged-in user with no pending change just reloads
		// the cached data.
		if (change && UserHelper.getInstance(context).isLogin()) {
			HBECLog.i("userLogin", "Me_userLogin");
			userLogin(
					UserHelper.getInstance(getActivity()).getUserPhone(),
					UserHelper.getInstance(getActivity()).getUserPassWord());
		} else if(UserHelper.getInstance(context).isLogin()){
			init();
		} else {
			setIsOpen(false);
		}
		// Applies the last known opening state; on the re-login path the server reply can still
		// change it later.
		setIsOpen(isOpen);
		
		// Runs last, so a logged-out user sees the placeholder head image instead of the avatar
		// set above.
		updateLoginStatus();
	}

	/**
	 * Rebinds the header click on each call: logged out shows the placeholder and the
	 * not-logged-in panel and opens Login; logged in hides the panel and opens BasicInfo. Also
	 * called after every login response.
	 */
	public void updateLoginStatus() {
		if (!UserHelper.getInstance(context).isLogin()) {
			// 未登录
			headIV.setImageResource(R.drawable.me_nologged_head);
			notlogin.setVisibility(View.VISIBLE);
			frame_me_head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					userLogin();
				}
			});
		} else {
			notlogin.setVisibility(View.GONE);
			frame_me_head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), BasicInfo.class);
					getActivity().startActivity(intent);
				}
			});
		}

	}

	@Override
	public void onResumePage() {
	}

	private String uid;
	private String address;
	private String ul;

	/**
	 * Needs userhelper to be set first, which onResume does. Copies uid, avatar address and level,
	 * shows the nickname and phone, and downloads the avatar only when the address is neither null
	 * nor empty.
	 */
	void init() {

		uid = userhelper.getUserUid();
		address = userhelper.getUserAvatarAddress();
		ul = userhelper.getUserLevel();

		frame_me_username.setText(userhelper.getUserInfo().getNickname());
		frame_me_phone.setText(userhelper.getUserInfo().getPhone());
		HBECLog.i("getPhone", userhelper.getUserInfo().getPhone().toString());
		if (!"".equals(address) && address != null) {
			// 后台下载头像，保存到本地后通知界面刷新
			new Thread() {
				@Override
				public void run() {
					try {
						// The address is appended to the picture base, e.g. "a/b.png" becomes
						// PICTUREURL + "a/b.png".
						String url = HttpUtils.PICTUREURL + address;
						URLConnection conn = new URL(url).openConnection();
						conn.connect();
						InputStream is = conn.getInputStream();
						// Data that is not a decodable image gives null, and the handler's null
						// check then leaves the header image unchanged.
						bitmap = BitmapFactory.decodeStream(is);
						is.close();
						// Saved under the address, so the next onResume can show the avatar
						// without the network.
						FileUtils.saveFile(bitmap, address);
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} catch (Exception ex) {
						// On any failure no message is sent, so the header keeps the image it
						// already shows.
						ex.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Sends the login request with both credentials URI-encoded in the query. On a valid uid it
	 * stores the user info, uid, nickname and avatar address, then refreshes the header and
	 * queries the account-opening state; otherwise it stores an empty uid.
	 */
	private void userLogin(final String userName, final String password) {
		CommonDao.postJson(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LinkedTreeMap<String, Object> jsonMap = JsonUtils.fromJson(
						response, LinkedTreeMap.class);
				if (jsonMap.get("uid") != null) {

					// Gson puts JSON numbers into the map as Double, so 12345 arrives as 12345.0;
					// the int cast turns it into "12345".
					uid = ((int) Double.parseDouble(jsonMap.get(
							"uid").toString())) + "";

					// A zero or non-numeric uid is treated as a failed login.
					if (!uid.equals("0.0") && !uid.equals("0")
							&& StringUtils.isNum(uid)) {
						UserInfoBean userInfo = JsonUtils.fromJson(response,
								UserInfoBean.class);

						UserHelper.getInstance(context).setUserInfo(userInfo);
						// 用户信息更新后需要保存到本地
						UserHelper.getInstance(context).setUserUid(uid);// 保存用户UIUD

						if (jsonMap.get("nickname") != null) {
							UserHelper.getInstance(context).setNickname(
									jsonMap.get("nickname").toString());
						} else {
							// Without a nickname a default is built from the uid, e.g. uid 42
							// gives "投客42".
							UserHelper.getInstance(context).setNickname(
									"投客" + uid);
						}
						if (jsonMap.get("userAvatarAddress") != null) {
							userhelper.setUserAvatarAddress(jsonMap.get(
									"userAvatarAddress").toString());
						}
						// Reset so that later resumes take the cached path.
						change = false;
						init();
						getUserOpenCustmAttr(uid);

					} else {
						UserHelper.getInstance(context).setUserUid("");// 保存用户UIUD
					}
				} else {
					UserHelper.getInstance(context).setUserUid("");// 保存用户UIUD
				}
				
				// Runs whether the login succeeded or not, so the header always matches the stored
				// state.
				updateLoginStatus();
			}
		}, UserInfoDao.api_UserInfo_Service_login + "loginName=" + Uri.encode(userName)
				+ "&loginpwd=" + Uri.encode(password), "userLogin", getActivity(), false);
	}

	/** 开户是否完成，与 Login 取的同一状态 */
	private void getUserOpenCustmAttr(String muid) {
		CommonDao.postJson(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LinkedTreeMap<String, Object> mapResult = JsonUtils.fromJson(response, LinkedTreeMap.class);
				// isOpen changes only when result is the string "1" and data is present; then only
				// the string "true" counts as opened.
				if ("1".equals(mapResult.get("result")) && mapResult.get("data") != null) {
					isOpen = "true".equals(mapResult.get("data"));
					setIsOpen(isOpen);
				}
			}
		}, UserInfoDao.api_userInfo_userOpenCustmAttr + muid, "userOpenCustmAttr", getActivity(), false);
	}

	/**
	 * 登录或完善资料
	 */
	void userLogin() {
		// 我的菜单点击统计
		Utils.onEvent(context, "myInfo");
		Intent intent = new Intent(getActivity(), Login.class);
		intent.putExtra("flag", "0");
		getActivity().startActivity(intent);
	}

	/**
	 * 我的账户
	 */
	void setIsOpen(boolean isOpen) {
		// The parameter shadows the static field. Not opened shows the red hint and keeps the
		// account row clickable, but the hint is cleared again for logged-out users.
		if (isOpen) { // 是否开户成功
			accountNotOpenedTV.setText("");
		} else {
			accountNotOpenedTV.setText("开户未完成");
			accountNotOpenedTV.setTextColor(getResources().getColor(R.color.red));
			accountSettingRL.setClickable(true);
			if (!UserHelper.getInstance(context).isLogin()) {
				accountNotOpenedTV.setText("");
			}
		}
	}
}
