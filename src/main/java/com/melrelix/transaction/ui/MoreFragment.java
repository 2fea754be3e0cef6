/*
 * Builds the "more" tab: it sizes a header image from the background drawable's aspect ratio,
 * shows the version status, and wires rows to an update check, four TextActivity pages, and a
 * customer-service phone dialog. getVersion compares the installed versionCode with a
 * "versionCode" online config value read through MobclickAgent. A missing or empty value counts as
 * 0, so the app shows as up to date. The fragment's own onClick is empty, because each row has its
 * own listener.
 */
package com.melrelix.transaction.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.ToastT;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class MoreFragment extends BaseFragment implements OnClickListener {

	private TextView view_updateTxt;
	private ImageView view_updateImg;
	private int currentVersionCode;
	private String currentVersionName;
	private int newVersionCode;
	
	private float imgw;
	private float imgh;
	private float ratio;
	private UserHelper userhelper;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		userhelper = UserHelper.getInstance(getActivity());

		View frameMore = inflater.inflate(R.layout.frame_more, container, false);
		imgw = getResources().getDrawable(R.drawable.more_bg)
				.getIntrinsicWidth();
		imgh = getResources().getDrawable(R.drawable.more_bg)
				.getIntrinsicHeight();
		// Worked example: a 720x360 drawable gives ratio 2, and with Main.mwidth 1080 the image
		// view becomes 540 high, keeping the drawable's proportions.
		ratio = imgw / imgh;
		View im = frameMore.findViewById(R.id.mimg);
		im.getLayoutParams().height = (int) ((float) Main.mwidth / ratio);
		super.initHeaderView(frameMore, true, "更多", null,
				0,
				"com.melrelix.transaction.ui.Main.MainBroadcastReciever",
				"GO_TO_MY", 5);
		view_updateTxt = (TextView) frameMore.findViewById(R.id.view_updateTxt);
		view_updateImg = (ImageView) frameMore.findViewById(R.id.view_updateImg);
		// Must run after the two update views are found, because it writes to them.
		getVersion();

		// 版本更新
		View view_updateSoft = frameMore.findViewById(R.id.view_updateSoft);
		view_updateSoft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 版本更新
				UmengUpdateAgent.setUpdateCheckConfig(false);
				UmengUpdateAgent
						.setUpdateListener(new UmengUpdateListener() {
							@Override
							public void onUpdateReturned(
									int updateStatus,
									UpdateResponse updateResponse) {
								// Only status 1 is handled, with the already-latest toast; other
								// statuses are left to the update agent.
								switch (updateStatus) {
								case 1:
									ToastT.show(getActivity(),
											"当前已是最新版本！",
											Toast.LENGTH_SHORT);
									break;
								default:
									break;
								}
							}
						});
				UmengUpdateAgent.update(getActivity());
			}
		});

		// 关于我们
		View view_aboutus = frameMore.findViewById(R.id.view_aboutus);
		view_aboutus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), TextActivity.class);
				// The "cs" values 1 to 4 choose the about, safety, beginner guide and disclaimer
				// pages in the same activity.
				intent.putExtra("cs", 1);
				startActivity(intent);
			}
		});

		// 账户安全
		View view_safety = frameMore.findViewById(R.id.view_safety);
		view_safety.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), TextActivity.class);
				intent.putExtra("cs", 2);
				startActivity(intent);
			}
		});

		// 新手指引
		View view_novice = frameMore.findViewById(R.id.view_novice);
		view_novice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), TextActivity.class);
				intent.putExtra("cs", 3);
				startActivity(intent);
			}
		});
		
		// 免责声明
		View view_declaration = frameMore.findViewById(R.id.view_declaration);
		view_declaration.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), TextActivity.class);
				intent.putExtra("cs", 4);
				startActivity(intent);
			}
		});

		// 客服电话
		View view_phone = frameMore.findViewById(R.id.view_phone);
		view_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showServicePhoneDialog();
			}
		});

		return frameMore;
	}

	private void showServicePhoneDialog() {

		
		 final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		    // show() must come before setContentView, because AlertDialog builds its own content
		    // during show and would replace a layout set earlier.
		    dlg.show();
		    Window window = dlg.getWindow();
		    // 设置窗口的内容页面
		    window.setContentView(R.layout.dialog_sample);
		    
		    TextView title=(TextView) window.findViewById(R.id.tilie);
		    TextView phone=(TextView) window.findViewById(R.id.str);
		    title.setText("客服电话");
		    phone.setText("400-000-0000");
		    Button ok=(Button) window.findViewById(R.id.btn_ok);
		    ok.setText("拨打");
		    ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in and places no
					// call, so no call permission is needed.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:4000000000"));
					startActivity(intent);
					dlg.cancel();
				}
			});
		    Button cancel=(Button) window.findViewById(R.id.btn_cancel);
		    cancel.setText("取消");
		    cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
	}

	public void getVersion() {
		try {
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			currentVersionCode = info.versionCode;
			currentVersionName = info.versionName;

			String mnewVersionCode = MobclickAgent.getConfigParams(
					getActivity(), "versionCode");

			// Reset each time, so a missing or empty config value means the installed version
			// counts as latest.
			newVersionCode = 0;
			if(mnewVersionCode != null && !mnewVersionCode.equals("")){
				newVersionCode = Integer.parseInt(mnewVersionCode);
			}
			
			HBECLog.i("getVersion", currentVersionCode + "/" + newVersionCode);
			
			// For example, installed 12 with config "13" shows the new-version text and icon;
			// config "12" or lower shows the installed name.
			if (currentVersionCode >= newVersionCode) {
				view_updateTxt.setText("当前已是最新版本 V" + currentVersionName);
				view_updateImg.setVisibility(View.GONE);
			} else {
				view_updateTxt.setText("发现新版本");
				view_updateImg.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// A non-numeric config value throws here too, leaving both views at their layout
			// defaults.
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		setPageName("MoreFragment");
		super.onResume();
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onResumePage() {
	}
}
