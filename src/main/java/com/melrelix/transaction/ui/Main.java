/*
 * Runs the app's main screen: a two-screen scroll layout holding the fragment area and a filter
 * side panel, a bottom bar of five image buttons that swap fragments in one container, and a
 * broadcast receiver that lets other screens ask for tab changes. onCreate loads the saved
 * interested-fund lists from preferences into FundDataSet, registers the receiver and shows the
 * first tab. It then binds the refresh service and either binds the download service or first
 * copies a bundled database from assets on a background thread, which binds it afterwards. The
 * five filter flags live in fields as "yes"/"no" strings until the confirm button writes them to
 * UserHabitHelper and notifies the side-change listener. The static context and scroll layout are
 * set in onCreate, and the static bind methods need them.
 */
package com.melrelix.transaction.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.PushSet;
import com.melrelix.hbmobiletools.common.ToastT;
import com.melrelix.hbmobiletools.common.Tools;
import com.melrelix.hbmobiletools.common.UserHabitHelper;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.AppManager;
import com.melrelix.transaction.ApplicationController;
import com.melrelix.transaction.DownloadService;
import com.melrelix.transaction.OnSideChangeListener;
import com.melrelix.transaction.R;
import com.melrelix.transaction.RefreshService;
import com.melrelix.transaction.common.Constants;
import com.melrelix.transaction.common.FundDataSet;
import com.melrelix.transaction.common.FundSearchComparison;
import com.melrelix.transaction.common.PreferenceManager;
import com.melrelix.transaction.common.Utils;
import com.melrelix.transaction.dbhelper.CurrencyFundDBHelper;
import com.melrelix.transaction.dbhelper.FundDataDBHelper;
import com.melrelix.transaction.dbhelper.StockFundDBHelper;
import com.melrelix.transaction.view.LoadingDialog;
import com.melrelix.transaction.view.MyScrollLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 */
@SuppressLint("NewApi")
public class Main extends FragmentActivity implements View.OnClickListener {
	/**
	 * Log tag used for the database copy messages.
	 */
	private static final String TAG = Main.class.getSimpleName();
	/**
	 * Set to true by either service connection once its service is connected; nothing here resets
	 * it.
	 */
	private static boolean isBind = false;
	/**
	 * Screen width and height in pixels, captured once in onCreate; onConfigurationChanged only
	 * logs, so they keep their first values.
	 */
	public static int mwidth;
	public static int mheight;
	/**
	 * Static reference to the current activity, assigned in onCreate; the static bindService
	 * methods and the click listeners use it as their context.
	 */
	private static Context mcontext;
	/**
	 * Screen 0 holds the fragment area and screen 1 the filter panel; snapToScreen and the back
	 * key switch between them using mCurScreen.
	 */
	private static MyScrollLayout mScrollLayout;
	private FundFragment mfundFragment;
	private FundPandectFragment mFundPandectFragment;
	private InterestFragmentNew mInterestFragment;
	private GuideFragment mGuideFragment;
	private StockFundFragment mStockFundFragment;
	private CurrencyFundFragment mCurrencyFundFragment;
	private FundEditFragment mFundEditFragment;
	private FindFragment mFindFragment;
	private WebViewFragment mWebViewFragment;
	private MeFragment mMeFragment;
	private MoreFragment mMoreFragment;
	private FragmentManager fragmentManager;
	private LoadingDialog dialog;
	private boolean isActive = true;// 当前Activity是否为前台，会在onResume()和onStop()中改变其值
	/**
	 * Tab indices that the bottom buttons pass to setTabSelection, read at click time.
	 * setTabSelection reassigns them, so after index 5 sets currentMyFragment to 5, tapping button
	 * 4 reopens MoreFragment instead of MeFragment.
	 */
	private int currentGuideFragment = 0;
	private int currentFindFragment = 2;
	private int currentFundFragment = 1;
	private int currentfreeFragment = 3;
	private int currentMyFragment = 4;
	private ApplicationController applicationController;
	/**
	 * checkDataBase and copyDataBase append dbName to this fixed path to get the database file.
	 */
	private static String DATABASE_PATH = "/data/data/com.melrelix.transaction/databases/";// 数据库路径
	/**
	 * Bottom buttons 0 to 4, in the same order as the indices used by setBottomBtnIndexSelected.
	 */
	private ImageView btn0, btn1, btn2, btn3, btn4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call below.
		setContentView(R.layout.main);
		mcontext = this;
		// uher needs mcontext and must exist before initSide, which reads the five filter flags
		// from it.
		uher = UserHabitHelper.getInstance(mcontext);
		initBottomBtn();
		HBECLog.i("HttpUtils", HttpUtils.PAGE_ACCOUNT);// 打印基本地址
		mScrollLayout = (MyScrollLayout) findViewById(R.id.main_layout);
		initSide();

		update();// 判断升级
		JPushInterface.init(this);
		PushSet.setAliasAndTags(this);// 设置别名

		// Registers the activity so AppManager.AppExit can finish it on exit.
		AppManager.getAppManager().addActivity(this);
		// Starts empty; the receiver later replaces it with the "fundType" bundle of the intent it
		// handles.
		fundTypeBundle = new Bundle();
		// Must be set before setTabSelection, which opens its transactions on it.
		fragmentManager = getSupportFragmentManager();
		// Each array pairs a preference key with its default value. "defValue" is the default for
		// the two JSON lists and is tested below to skip parsing.
		Object[] objsInterestedStockFund = { "InterestedStockFund", "defValue" };
		Object[] objsInterestedCurrencyFund = { "InterestedCurrencyFund", "defValue" };
		Object[] objsIsHasInterestedFund = { "IsHasInterestedFund", false };

		String json_InterestedStockFund = (String) PreferenceManager.get("InterestedStockFund",
				objsInterestedStockFund);
		String json_InterestedCurrencyFund = (String) PreferenceManager.get("InterestedCurrencyFund",
				objsInterestedCurrencyFund);
		boolean isHasInterestedFund = (Boolean) PreferenceManager.get("IsHasInterestedFund", objsIsHasInterestedFund);
		Constants.isHasInterestedFund = isHasInterestedFund;
		// The lists are parsed only when something other than the default was stored, compared
		// case-insensitively; otherwise FundDataSet is left untouched.
		if (!json_InterestedStockFund.equalsIgnoreCase("defValue")) {
			List<Map<String, Object>> listMap_InterestedStockFund = JsonUtils.fromJson(json_InterestedStockFund,
					new TypeToken<List<Map<String, Object>>>() {
					});
			FundDataSet.setInterestedStockFundDS(listMap_InterestedStockFund);
		}
		if (!json_InterestedCurrencyFund.equalsIgnoreCase("defValue")) {
			List<Map<String, Object>> listMap_InterestedCurrencyFund = JsonUtils.fromJson(
					json_InterestedCurrencyFund, new TypeToken<List<Map<String, Object>>>() {
					});
			FundDataSet.setInterestedCurrencyFundDS(listMap_InterestedCurrencyFund);
		}

		mheight = mcontext.getResources().getDisplayMetrics().heightPixels;// 获取屏幕高度
		mwidth = mcontext.getResources().getDisplayMetrics().widthPixels; // 获取屏幕宽度
		// Registered before any tab is shown and unregistered in onDestroy.
		registerMainReceiver();

		applicationController = (ApplicationController) this.getApplication();
		// Without a network only a toast appears, and startup continues.
		if (!applicationController.isNetworkConnected()) {
			ToastT.show(Main.this, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT);
		}
		// A "selection" extra of "currentFindFragment" opens tab 2; any other string opens tab 0.
		if (getIntent().getStringExtra("selection").equals("currentFindFragment")) {// 显示2号页面
			setTabSelection(currentFindFragment);
		} else {// 显示1号页面
			setTabSelection(currentGuideFragment);
		}
		// The refresh service is bound right away. The download service waits until the database
		// file exists, either now or after the copy finishes.
		bindService();
		if (checkDataBase()) {
			bindService_d();
		} else {
			// The copy runs off the UI thread. copyDataBase binds the download service itself on
			// success. An IOException ends this thread with an Error.
			new Thread() {
				@Override
				public void run() {
					try {
						copyDataBase();
					} catch (IOException e) {
						throw new Error("Error copying database");
					}
				}
			}.start();
		}
	}

	/**
	 * 初始化底部按钮
	 */
	private void initBottomBtn() {
		// Each listener reads its current* field at click time, so values changed later by
		// setTabSelection change which tab the button opens.
		btn0 = (ImageView) findViewById(R.id.main_footbar_rb_guide);
		btn1 = (ImageView) findViewById(R.id.main_footbar_rb_fund);
		btn2 = (ImageView) findViewById(R.id.main_footbar_rb_find);
		btn3 = (ImageView) findViewById(R.id.main_footbar_rb_free);
		btn4 = (ImageView) findViewById(R.id.main_footbar_rb_me);
		btn0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTabSelection(currentGuideFragment);
			}
		});
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTabSelection(currentFundFragment);
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTabSelection(currentFindFragment);
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tab 3 opens only for a logged-in user. Otherwise Login starts with flag "1" and
				// the current tab stays as it is.
				if (UserHelper.getInstance(mcontext).isLogin())
					setTabSelection(currentfreeFragment);
				else {
					Intent intent = new Intent(mcontext, Login.class);
					intent.putExtra("flag", "1");
					startActivity(intent);
				}
			}
		});
		btn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTabSelection(currentMyFragment);
			}
		});

	}

	/**
	 * 设置底部按钮
	 * 
	 * @param index
	 */
	public void setBottomBtnIndexSelected(int index) {
		// Does nothing until initBottomBtn has found all five buttons. Indices 0 to 4 give one
		// button its triggered drawable and the other four their normal drawable; any other index
		// leaves all images unchanged.
		if (btn0 != null && btn1 != null && btn2 != null && btn3 != null && btn4 != null)
			switch (index) {
			case 0:
				btn0.setImageResource(R.drawable.main_footer_bar_guide_triggered);
				btn1.setImageResource(R.drawable.main_footer_bar_fundpandect_normal);
				btn2.setImageResource(R.drawable.main_footer_bar_fundfind_normal);
				btn3.setImageResource(R.drawable.main_footer_bar_scb_normal);
				btn4.setImageResource(R.drawable.main_footer_bar_my_normal);
				break;
			case 1:
				btn0.setImageResource(R.drawable.main_footer_bar_guide_normal);
				btn1.setImageResource(R.drawable.main_footer_bar_fundpandect_triggered);
				btn2.setImageResource(R.drawable.main_footer_bar_fundfind_normal);
				btn3.setImageResource(R.drawable.main_footer_bar_scb_normal);
				btn4.setImageResource(R.drawable.main_footer_bar_my_normal);
				break;
			case 2:
				btn0.setImageResource(R.drawable.main_footer_bar_guide_normal);
				btn1.setImageResource(R.drawable.main_footer_bar_fundpandect_normal);
				btn2.setImageResource(R.drawable.main_footer_bar_fundfind_triggered);
				btn3.setImageResource(R.drawable.main_footer_bar_scb_normal);
				btn4.setImageResource(R.drawable.main_footer_bar_my_normal);
				break;
			case 3:
				btn0.setImageResource(R.drawable.main_footer_bar_guide_normal);
				btn1.setImageResource(R.drawable.main_footer_bar_fundpandect_normal);
				btn2.setImageResource(R.drawable.main_footer_bar_fundfind_normal);
				btn3.setImageResource(R.drawable.main_footer_bar_scb_triggered);
				btn4.setImageResource(R.drawable.main_footer_bar_my_normal);
				break;
			case 4:
				btn0.setImageResource(R.drawable.main_footer_bar_guide_normal);
				btn1.setImageResource(R.drawable.main_footer_bar_fundpandect_normal);
				btn2.setImageResource(R.drawable.main_footer_bar_fundfind_normal);
				btn3.setImageResource(R.drawable.main_footer_bar_scb_normal);
				btn4.setImageResource(R.drawable.main_footer_bar_my_triggered);
				break;

			default:
				break;
			}
	}

	/**
	 * Toggles between the two screens. Opening the panel runs initSide first, which reloads the
	 * flags from uher, so toggles left unconfirmed when the panel last closed are discarded.
	 */
	public void snapToScreen() {

		if (mScrollLayout.mCurScreen == 1)
			mScrollLayout.snapToScreen(0);
		else {
			initSide();
			mScrollLayout.snapToScreen(1);
		}
	}

	/**************************** 筛选栏相关的内容 **********************************/
	void initSide() {

		// Copies the stored flags into the pending fields. Only the exact string "yes" shows a
		// switch as on.
		isBuy = uher.getIsBuy();
		isMerge_GH = uher.getIsMerge_GH();
		isMerge_HL = uher.getIsMerge_HL();
		isConceal_B = uher.getIsConceal_B();
		isConceal_F = uher.getIsConceal_F();
		main_side_bt = (Button) findViewById(R.id.main_side_bt);
		main_side_img1 = (ImageView) findViewById(R.id.main_side_img1);
		main_side_img2 = (ImageView) findViewById(R.id.main_side_img2);
		main_side_img3 = (ImageView) findViewById(R.id.main_side_img3);
		main_side_img4 = (ImageView) findViewById(R.id.main_side_img4);
		main_side_img5 = (ImageView) findViewById(R.id.main_side_img5);
		if (isBuy.equals("yes"))
			setImageViewBackground(main_side_img1, true);
		else
			setImageViewBackground(main_side_img1, false);
		if (isMerge_GH.equals("yes"))
			setImageViewBackground(main_side_img2, true);
		else
			setImageViewBackground(main_side_img2, false);
		if (isMerge_HL.equals("yes"))
			setImageViewBackground(main_side_img3, true);
		else
			setImageViewBackground(main_side_img3, false);
		if (isConceal_B.equals("yes"))
			setImageViewBackground(main_side_img4, true);
		else
			setImageViewBackground(main_side_img4, false);
		if (isConceal_F.equals("yes"))
			setImageViewBackground(main_side_img5, true);
		else
			setImageViewBackground(main_side_img5, false);

		// Each row toggles one pending flag in onClick, and the button confirms. This runs on
		// every panel opening, so the same listener is set again each time.
		findViewById(R.id.main_side_rl1).setOnClickListener(this);
		findViewById(R.id.main_side_rl2).setOnClickListener(this);
		findViewById(R.id.main_side_rl3).setOnClickListener(this);
		findViewById(R.id.main_side_rl4).setOnClickListener(this);
		findViewById(R.id.main_side_rl5).setOnClickListener(this);
		findViewById(R.id.main_side_bt).setOnClickListener(this);

		// The panel gets three quarters of the screen width with integer division: 1080 gives 1080
		// - 270 = 810, and 1081 gives 1081 - 270 = 811.
		View side = findViewById(R.id.main_linearlayout_side);
		int w = Tools.getWidthPixels(this);// 获取屏幕宽度.
		side.getLayoutParams().width = w - (w / 4);

	}

	/**
	 * Pending filter flags, "yes" or "no", edited by the panel rows and written to uher only when
	 * the confirm button is pressed.
	 */
	private String isBuy;
	private String isMerge_GH;
	private String isMerge_HL;
	private String isConceal_B;
	private String isConceal_F;
	private UserHabitHelper uher;
	private Button main_side_bt;
	private ImageView main_side_img1, main_side_img2, main_side_img3, main_side_img4, main_side_img5;
	/**
	 * Set through setSideChangeListener and called from the confirm thread; it must be set before
	 * the confirm button is used.
	 */
	private OnSideChangeListener onSideChangeListener;

	/**
	 * getBundleExtra returns null when the intent carries no "fundType" bundle, so this can become
	 * null.
	 */
	private Bundle fundTypeBundle;

	@Override
	protected void onResume() {
		super.onResume();
		// Lets showLoadingDialog and dismissLoadingDialog act again after onStop cleared the flag.
		isActive = true;
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the receiver registration and both service bindings made in onCreate, then closes
		// the three database helpers.
		unregisterReceiver(mainBroadcastReceiver);
		unBind();
		// 释放开启的数据库资源
		CurrencyFundDBHelper.getInstance(mcontext).close();
		StockFundDBHelper.getInstance(mcontext).close();
		FundDataDBHelper.getInstance(mcontext).close();
		HBECLog.i("main", "onDestroy()");
	}

	/**
	 * Static so it can be called without an instance; it depends on mcontext being set.
	 * BIND_AUTO_CREATE starts RefreshService if it is not running, and any exception here is
	 * swallowed.
	 */
	public static void bindService() {
		try {
			Intent intent = new Intent(mcontext, RefreshService.class);
			mcontext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {

		}

	}

	/**
	 * Called from onCreate when the database already exists, or from copyDataBase on the copying
	 * thread after a successful copy.
	 */
	public static void bindService_d() {
		try {
			Intent intent = new Intent(mcontext, DownloadService.class);
			mcontext.bindService(intent, conn_d, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {

		}

	}

	public void unBind() {

		unbindService(conn);
		unbindService(conn_d);
	}

	/**
	 * Once connected, the binder is cast to RefreshService.MyBinder and the service's MyMethod
	 * runs. Disconnection does nothing.
	 */
	private static ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// binder参数就是服务中返回的绑定对象。
			RefreshService.MyBinder binder = (RefreshService.MyBinder) service;
			// 得到Service对象，如果是本地程序，就可以通过这个对象，直接调用服务中的方法了。
			RefreshService bindService = binder.getService();
			bindService.MyMethod();
			isBind = true;
		}

	};
	/**
	 * Works like conn for DownloadService: it casts to MyBinder_D and calls MyMethod once bound.
	 */
	private static ServiceConnection conn_d = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// binder参数就是服务中返回的绑定对象。
			DownloadService.MyBinder_D binder = (DownloadService.MyBinder_D) service;
			// 得到Service对象，如果是本地程序，就可以通过这个对象，直接调用服务中的方法了。
			DownloadService dService = binder.getService();
			dService.MyMethod();
			isBind = true;
		}

	};

	/**
	 * 设置Fragment
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 隐藏所有fragment
		hideFragments(transaction);
		// Indices 0 to 4 match the bottom buttons. Index 5 shows MoreFragment but highlights
		// button 4. Indices 9 and 6, sent by the receiver for the stock and money fund lists,
		// open the fund tab. Any other index only hides every fragment and commits.
		switch (index) {
		// On first use each tab's fragment is added to main_fragment_details; later it is only
		// shown again, after hideFragments has hidden every fragment in this same transaction.
		case 0:
			Utils.onEvent(this, "recommendation");
			setBottomBtnIndexSelected(0);
			if (mGuideFragment == null) {
				HBECLog.i("Main", "mGuideFragment == null");
				// 为空，则创建一个并添加到界面上
				mGuideFragment = new GuideFragment();
				transaction.add(R.id.main_fragment_details, mGuideFragment);
			} else {
				HBECLog.i("Main", "mGuideFragment != null");
				// 不为空，则直接将它显示出来
				transaction.show(mGuideFragment);
			}
			// Called directly on every selection, even right after add and before the commit, to
			// balance the direct onPause in hideFragments.
			mGuideFragment.onResume();
			HBECLog.i("onResume_m", "onResume");
			currentGuideFragment = 0;
			break;
		// 9 and 6 fall through to the fund tab, so they highlight button 1 and set
		// currentFundFragment back to 1.
		case 9:
		case 6:
		case 1:
			Utils.onEvent(this, "fundMall");
			setBottomBtnIndexSelected(1);
			if (mfundFragment == null) {
				HBECLog.i("Main", "mfundFragment == null");
				// 为空，则创建一个并添加到界面上
				mfundFragment = FundFragment.newInstance(this);
				transaction.add(R.id.main_fragment_details, mfundFragment);
			} else {
				HBECLog.i("Main", "mfundFragment != null");
				// 不为空，则直接将它显示出来
				transaction.show(mfundFragment);
			}
			mfundFragment.onResume();
			HBECLog.i("onResume_m", "onResume");
			currentFundFragment = 1;
			break;
		case 2:
			Utils.onEvent(this, "discovery");
			setBottomBtnIndexSelected(2);
			if (mFindFragment == null) {
				// 为空，则创建一个并添加到界面上
				mFindFragment = new FindFragment();
				transaction.add(R.id.main_fragment_details, mFindFragment);
			} else {
				transaction.show(mFindFragment);
			}
			currentFindFragment = 2;
			break;
		case 3:
			Utils.onEvent(this, "myAssets");
			setBottomBtnIndexSelected(3);
			if (mWebViewFragment == null) {
				// 为空，则创建一个并添加到界面上
				mWebViewFragment = new WebViewFragment();
				transaction.add(R.id.main_fragment_details, mWebViewFragment);
			} else {// 不为空，则直接将它显示出来
				// Only a reused WebViewFragment gets this direct onResume; a newly created one
				// does not.
				mWebViewFragment.onResume();
				transaction.show(mWebViewFragment);
			}
			currentfreeFragment = 3;
			break;
		case 4:
			Utils.onEvent(this, "myAccount");
			setBottomBtnIndexSelected(4);
			if (mMeFragment == null) {
				// 为空，则创建一个并添加到界面上
				mMeFragment = new MeFragment();
				transaction.add(R.id.main_fragment_details, mMeFragment);
			} else {
				transaction.show(mMeFragment);
			}
			currentMyFragment = 4;

			break;
		case 5:
			// Highlights button 4 but records 5, so button 4 keeps opening MoreFragment until
			// another path sets currentMyFragment back to 4.
			setBottomBtnIndexSelected(4);
			if (mMoreFragment == null) {
				// 为空，则创建一个并添加到界面上
				mMoreFragment = new MoreFragment();
				transaction.add(R.id.main_fragment_details, mMoreFragment);
			} else {
				transaction.show(mMoreFragment);
			}
			currentMyFragment = 5;

			break;
		default:
			break;
		}

		// commitAllowingStateLoss does not throw when the activity state is already saved, for
		// example when the receiver fires in the background. Such a change may be lost if the
		// activity is restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Removes a fragment in its own transaction and nulls its field, so the next selection builds
	 * a new instance. The codes are 1, 3, 4, 5, 6, 7, 9 and 16; 16 means FindFragment even though
	 * its tab index is 2. 0, the receiver's default, does nothing.
	 */
	private void removeFragment(int index) {
		switch (index) {
		case 1:
			if (mFundPandectFragment != null) {
				fragmentManager.beginTransaction().remove(mFundPandectFragment).commitAllowingStateLoss();
				mFundPandectFragment = null;
			}
			break;
		case 3:
			if (mInterestFragment != null) {
				fragmentManager.beginTransaction().remove(mInterestFragment).commitAllowingStateLoss();
				mInterestFragment = null;
			}
			break;
		case 4:
			if (mMeFragment != null) {
				fragmentManager.beginTransaction().remove(mMeFragment).commitAllowingStateLoss();
				mMeFragment = null;
			}
			break;
		case 5:
			if (mMoreFragment != null) {
				fragmentManager.beginTransaction().remove(mMoreFragment).commitAllowingStateLoss();
				mMoreFragment = null;
			}
			break;
		case 6:
			if (mCurrencyFundFragment != null) {
				fragmentManager.beginTransaction().remove(mCurrencyFundFragment).commitAllowingStateLoss();
				mCurrencyFundFragment = null;
			}
			break;
		case 7:
			if (mFundEditFragment != null) {
				fragmentManager.beginTransaction().remove(mFundEditFragment).commitAllowingStateLoss();
				mFundEditFragment = null;
			}
			break;
		case 9:
			if (mStockFundFragment != null) {
				fragmentManager.beginTransaction().remove(mStockFundFragment).commitAllowingStateLoss();
				mStockFundFragment = null;
			}
			break;
		case 16:
			if (mFindFragment != null) {
				fragmentManager.beginTransaction().remove(mFindFragment).commitAllowingStateLoss();
				mFindFragment = null;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides each fragment that exists. The fund and guide fragments also get a direct onPause,
	 * matching the direct onResume they receive when selected.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mInterestFragment != null) {
			transaction.hide(mInterestFragment);
		}
		if (mFundPandectFragment != null) {
			transaction.hide(mFundPandectFragment);
		}
		if (mFindFragment != null) {
			transaction.hide(mFindFragment);
		}
		if (mWebViewFragment != null) {
			transaction.hide(mWebViewFragment);
		}
		if (mMoreFragment != null) {
			transaction.hide(mMoreFragment);
		}
		if (mStockFundFragment != null) {
			transaction.hide(mStockFundFragment);
		}
		if (mCurrencyFundFragment != null) {
			transaction.hide(mCurrencyFundFragment);
		}
		if (mFundEditFragment != null) {
			transaction.hide(mFundEditFragment);
		}
		if (mMeFragment != null) {
			transaction.hide(mMeFragment);
		}
		if (mfundFragment != null) {
			mfundFragment.onPause();
			transaction.hide(mfundFragment);
		}
		if (mGuideFragment != null) {
			mGuideFragment.onPause();
			transaction.hide(mGuideFragment);
		}
	}

	/**
	 * The extras are tested in a fixed order, and only the first flag that is true takes effect.
	 */
	private BroadcastReceiver mainBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("GO_TO_FIND", false)) {
				fundTypeBundle = intent.getBundleExtra("fundType");
				setTabSelection(2);
			} else if (intent.getBooleanExtra("GO_TO_STOCKFUND", false)) {
				fundTypeBundle = intent.getBundleExtra("fundType");
				setTabSelection(9);
			} else if (intent.getBooleanExtra("GO_TO_CURRENCYFUND", false)) {
				fundTypeBundle = intent.getBundleExtra("fundType");
				setTabSelection(6);
			} else if (intent.getBooleanExtra("GO_TO_FUNDPANDECT", false)) {
				// CURRENT_FRAGMENT names a fragment to drop before the fund tab opens; when it is
				// absent the default 0 removes nothing.
				removeFragment(intent.getIntExtra("CURRENT_FRAGMENT", 0));
				setTabSelection(1);
			} else if (intent.getBooleanExtra("GO_TO_FUNDINTEREST", false)) {
				// Opens tab 3 without the login check that button 3 performs.
				setTabSelection(3);
			} else if (intent.getBooleanExtra("GO_TO_FUNDEDIT", false)) {
				Intent fundEidtIntent = new Intent();
				fundEidtIntent.setClass(Main.this, FundEdit.class);
				startActivity(fundEidtIntent);
			} else if (intent.getBooleanExtra("GO_TO_MORE", false)) {
				setTabSelection(5);
			} else if (intent.getBooleanExtra("GO_TO_MY", false)) {
				// For example, CURRENT_FRAGMENT 9 removes the stock fragment. Me and More are then
				// removed too, so tab 4 builds a new MeFragment.
				removeFragment(intent.getIntExtra("CURRENT_FRAGMENT", 0));
				if (mMeFragment != null) {
					removeFragment(4);
				}
				if (mMoreFragment != null) {
					removeFragment(5);
				}
				setTabSelection(4);
			} else if (intent.getBooleanExtra("GO_TO_GET_USERINFO", false)) {
				Log.i("ActionBroadCast", "ActionBroadCast start.......................");
			}
		}

	};

	/**
	 * 注册main的布局广播
	 */
	private void registerMainReceiver() {
		IntentFilter filter = new IntentFilter();
		// Only intents with this single action reach the receiver.
		filter.addAction("com.melrelix.transaction.ui.Main.MainBroadcastReciever");
		registerReceiver(mainBroadcastReceiver, filter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 改写按下返回键事件，确认后退出程序
		// Back on the fragment screen asks before exiting. Back on the filter panel only closes
		// the panel, and the event is consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mScrollLayout.mCurScreen == 0) {
				new AlertDialog.Builder(this).setTitle("退出程序").setMessage("您确定要退出吗？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								Object[] InterestedStockFund = { "InterestedStockFund",
										JsonUtils.toJson(FundDataSet.getInterestedStockFundDS()) };
								Object[] InterestedCurrencyFund = { "InterestedCurrencyFund",
										JsonUtils.toJson(FundDataSet.getInterestedCurrencyFundDS()) };
								// The flag is recomputed from the current lists so the saved flag
								// matches the saved JSON that onCreate reads on the next start.
								Constants.isHasInterestedFund = FundSearchComparison.isHasInterestedFund();
								Object[] IsHasInterestedFund = { "IsHasInterestedFund", Constants.isHasInterestedFund };

								PreferenceManager.save("InterestedStockFund", InterestedStockFund);
								PreferenceManager.save("InterestedCurrencyFund", InterestedCurrencyFund);
								PreferenceManager.save("IsHasInterestedFund", IsHasInterestedFund);

								// Runs only after all three values have been saved.
								AppManager.getAppManager().AppExit(Main.this);
							}
						}).show();

			} else {
				mScrollLayout.snapToScreen(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);// 继续执行父类其他点击事件
	}

	/**
	 * Only acts while the activity is in the foreground. It creates the dialog once and reuses it,
	 * and does nothing if it is already showing.
	 */
	public void showLoadingDialog() {
		HBECLog.i("showLoadingDialog", "开始刷新" + isActive);
		if (isActive) {
			if (dialog == null) {
				HBECLog.i("showLoadingDialog", "开始刷新dialog == null");
				dialog = new LoadingDialog(this, R.style.LoadingDialog);
				dialog.show();
			} else if (!dialog.isShowing()) {
				HBECLog.i("showLoadingDialog", "!dialog.isShowing()");
				dialog.show();
			} else {
				// 不做任何事
				HBECLog.i("showLoadingDialog", "...");
			}
		}
	}

	/**
	 * Any exception from dismiss is printed and ignored. onPause calls this before onStop clears
	 * isActive, so a showing dialog is closed when the activity pauses.
	 */
	public void dismissLoadingDialog() {
		if (isActive && dialog != null && dialog.isShowing())
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	void setSideChangeListener(OnSideChangeListener l) {
		onSideChangeListener = l;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		dismissLoadingDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The panel closes first. After a 500 ms pause the thread compares the pending flags with
		// uher. A change in isBuy saves all five flags and notifies 1 to 8. Otherwise a change in
		// isConceal_F saves it with isMerge_GH and notifies 1 to 6. Otherwise a change in
		// isMerge_GH alone notifies 1 and 3.
		case R.id.main_side_bt:
			snapToScreen();
			Utils.onEvent(mcontext, "fundFilterConfirm");
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(500);
						if (!isBuy.equals(uher.getIsBuy())) { // 判断定投基金选项有没有变化
							uher.setIsBuy(isBuy);
							uher.setIsConceal_F(isConceal_F);
							uher.setIsMerge_GH(isMerge_GH);
							uher.setIsConceal_B(isConceal_B);
							uher.setIsMerge_HL(isMerge_HL);

							onSideChangeListener.OnSideChange(1);
							onSideChangeListener.OnSideChange(2);
							onSideChangeListener.OnSideChange(3);
							onSideChangeListener.OnSideChange(4);
							onSideChangeListener.OnSideChange(5);
							onSideChangeListener.OnSideChange(6);
							onSideChangeListener.OnSideChange(7);
							onSideChangeListener.OnSideChange(8);
						} else {
							if (!isConceal_F.equals(uher.getIsConceal_F())) {
								uher.setIsConceal_F(isConceal_F);
								uher.setIsMerge_GH(isMerge_GH);
								onSideChangeListener.OnSideChange(1);
								onSideChangeListener.OnSideChange(2);
								onSideChangeListener.OnSideChange(3);
								onSideChangeListener.OnSideChange(4);
								onSideChangeListener.OnSideChange(5);
								onSideChangeListener.OnSideChange(6);

							} else {
								if (!isMerge_GH.equals(uher.getIsMerge_GH())) {
									uher.setIsMerge_GH(isMerge_GH);
									onSideChangeListener.OnSideChange(1);
									onSideChangeListener.OnSideChange(3);
								}
							}

							// Checked whenever isBuy is unchanged, independent of the branch
							// above. For example, toggling only isConceal_B notifies 7 and 8. The
							// listener is called on this background thread.
							if (!isConceal_B.equals(uher.getIsConceal_B()) || !isMerge_HL.equals(uher.getIsMerge_HL())) {
								uher.setIsConceal_B(isConceal_B);
								uher.setIsMerge_HL(isMerge_HL);
								onSideChangeListener.OnSideChange(7);
								onSideChangeListener.OnSideChange(8);
							}
						}

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
			break;
		// Each row flips its flag: "yes" becomes "no", and any other value becomes "yes". The
		// switch image updates, but nothing is saved until confirm.
		case R.id.main_side_rl1:
			Utils.onEvent(mcontext, "fundFilterSwitch1");
			if (isBuy.equals("yes")) {
				isBuy = "no";
				setImageViewBackground(main_side_img1, false);
			} else {
				isBuy = "yes";
				setImageViewBackground(main_side_img1, true);
			}
			break;
		case R.id.main_side_rl2:
			Utils.onEvent(mcontext, "fundFilterSwitch2");
			if (isMerge_GH.equals("yes")) {
				isMerge_GH = "no";
				setImageViewBackground(main_side_img2, false);
			} else {
				isMerge_GH = "yes";
				setImageViewBackground(main_side_img2, true);
			}
			break;
		case R.id.main_side_rl3:
			Utils.onEvent(mcontext, "fundFilterSwitch3");
			if (isMerge_HL.equals("yes")) {
				isMerge_HL = "no";
				setImageViewBackground(main_side_img3, false);
			} else {
				isMerge_HL = "yes";
				setImageViewBackground(main_side_img3, true);
			}
			break;
		case R.id.main_side_rl4:
			Utils.onEvent(mcontext, "fundFilterSwitch4");
			if (isConceal_B.equals("yes")) {
				isConceal_B = "no";
				setImageViewBackground(main_side_img4, false);
			} else {
				isConceal_B = "yes";
				setImageViewBackground(main_side_img4, true);
			}
			break;
		case R.id.main_side_rl5:
			Utils.onEvent(mcontext, "fundFilterSwitch5");
			if (isConceal_F.equals("yes")) {
				isConceal_F = "no";
				setImageViewBackground(main_side_img5, false);
			} else {
				isConceal_F = "yes";
				setImageViewBackground(main_side_img5, true);
			}
			break;
		}
	}

	/**
	 * true shows the filtrate_kg_k drawable and false shows filtrate_kg_g.
	 */
	void setImageViewBackground(ImageView iv, Boolean type) {
		if (type) {
			iv.setImageDrawable(getResources().getDrawable(R.drawable.filtrate_kg_k));
		} else {
			iv.setImageDrawable(getResources().getDrawable(R.drawable.filtrate_kg_g));
		}
	}

	/**
	 * Used both as the asset name and as the file name under DATABASE_PATH.
	 */
	public static String dbName = "FundDataList.db";

	/**
	 * Returns true only if the file opens read-only. A failed open raises SQLiteException, leaves
	 * checkDB null and returns false; a successful open is closed right away.
	 */
	public boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		boolean isexist = true;

		try {

			String myPath = DATABASE_PATH + dbName;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {
			e.printStackTrace();
			// database doesn't exist yet.

		}
		if (checkDB != null) {
			checkDB.close();
		}

		if (checkDB == null) {
			isexist = false;
		}
		return isexist;
	}

	// 从assets目录中复制DB到系统目录
	public void copyDataBase() throws IOException {
		HBECLog.i(TAG, "开始复制");
		String databaseFilenames = DATABASE_PATH + dbName;
		// mkdir creates only the last directory level of DATABASE_PATH.
		File dir = new File(DATABASE_PATH);
		if (!dir.exists())// 判断文件夹是否存在，不存在就新建一个
			dir.mkdir();
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(databaseFilenames);// 得到数据库文件的写入流
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		InputStream is = this.getResources().getAssets().open(dbName);// 得到数据库文件的数据流
		// Copies in 8 KB chunks until read returns -1 at end of stream.
		byte[] buffer = new byte[8192];
		int count = 0;
		try {
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
				os.flush();
			}
		} catch (IOException e) {
			// 复制失败：删掉不完整的数据库文件，交给调用者，不绑定下载服务
			new File(databaseFilenames).delete();
			os.close();
			throw e;
		} finally {
			// The asset stream is closed on success and on failure.
			is.close();
		}
		try {
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		HBECLog.i(TAG, "复制结束");
		// The download service is bound only after a complete copy, on the calling thread.
		bindService_d();

	}

	/**
	 * handleMessage only defers to the base Handler, so messages sent here cause no action.
	 */
	private Handler toastShowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * 版本升级
	 */
	private void update() {

		// Starts update checks and a forced update whether or not the online parameter is set.
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.forceUpdate(this);// 强制更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// upgrade_mode is a ";"-separated list; when it is empty or null, the extra handling below
		// is skipped.
		String upgrade_mode = MobclickAgent.getConfigParams(this, "upgrade_mode");// 获取在线参数，强制更新版本号
		if (!TextUtils.isEmpty(upgrade_mode)) {
			String[] upgrade_mode_array = upgrade_mode.split(";");
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.forceUpdate(this);// 强制更新
			for (String mode : upgrade_mode_array) {
				String versionCode = ((ApplicationController) this.getApplication()).getVersionCode() + "f";
				HBECLog.i("versionCode", mode + "/" + versionCode);
				// Entries are compared with the version code plus "f": version 12 gives "12f", so
				// "10f;12f" matches its second entry. Only the first match installs listeners, and
				// the loop then stops.
				if (mode.equals(versionCode)) {// 判断升级版本
					UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
						@Override
						public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						}
					});
					UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
						@Override
						public void onClick(int status) {
							// Both branches exit the app, so any dialog button status ends it.
							switch (status) {
							case 5:
								AppManager.getAppManager().AppExit(Main.this);
								break;
							default:
								AppManager.getAppManager().AppExit(Main.this);
								break;
							}
						}
					});
					break;
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Keeps the loading dialog from being shown or dismissed until the next onResume.
		isActive = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only logs; the layout, the side panel width and mwidth/mheight are not recomputed.
		super.onConfigurationChanged(newConfig);
		HBECLog.i("onConfigurationChanged", "onConfigurationChanged");
	}
}
