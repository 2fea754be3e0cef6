/*
 * Shows one stock-account row whose check mark, label and background colour come from
 * gupiaoHasKaiHuTag. Tapping the row does nothing while the flag is true. Otherwise it starts
 * activityPath in packageName if that package is installed, or shows a dialog whose OK button
 * opens downUrl. The flag and the three strings are set only at their declarations in this class,
 * so the tag stays true and the tap has no effect.
 */
package com.melrelix.transaction.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelix.transaction.R;
import com.melrelix.transaction.base.BaseActivity;

import java.util.List;

public class AccountScanActivity extends BaseActivity {

	private LinearLayout gupiaoOutLL;
	private LinearLayout gupiaoLL;
	private ImageView gupiaoGou;
	private TextView gupiaoTxt;

	private String downUrl = "";
	private String packageName = "";
	private String activityPath = "";

	/**
	 * Read once when the views are set up and again on every tap.
	 */
	private boolean gupiaoHasKaiHuTag = true;// 是否已开启股票账户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountscan);
		// Views must be found before initListener attaches to gupiaoOutLL.
		initViews();
		initListener();
		proccess();
	}

	private void proccess() {
	}

	private void initViews() {
		gupiaoOutLL = (LinearLayout) findViewById(R.id.accountscan_ll2);
		gupiaoLL = (LinearLayout) findViewById(R.id.accountsacn_gupiao_ll);
		gupiaoGou = (ImageView) findViewById(R.id.accountsacn_gupiao_gou);
		gupiaoTxt = (TextView) findViewById(R.id.accountsacn_gupiao_txt);

		// The row's look is set only here, so a later change to the tag would not refresh it.
		if (gupiaoHasKaiHuTag) {
			// 已开户
			gupiaoGou.setVisibility(View.VISIBLE);
			gupiaoTxt.setText("已开户");
			gupiaoLL.setBackgroundColor(getResources().getColor(R.color.lightGray));
		} else {
			// 未开户
			gupiaoGou.setVisibility(View.GONE);
			gupiaoTxt.setText("未开户");
			gupiaoLL.setBackgroundColor(getResources().getColor(R.color.lightBlue));
		}

	}

	private void initListener() {
		gupiaoOutLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the not-opened state reacts to a tap.
				if (!gupiaoHasKaiHuTag) {
					// 未开户
					if (isDownLoad(packageName)) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						// Starts an explicit activity of another app, so both the package and the
						// class path must be non-empty.
						ComponentName cn = new ComponentName(packageName, activityPath);

						intent.setComponent(cn);
						startActivity(intent);
					} else {
						showDownAPPDialog();
					}
				}

			}
		});
	}

	// 查询是否有app应用
	private boolean isDownLoad(String packageName) {
		// An empty name counts as not installed, which leads to the download dialog.
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		boolean flag = false;
		// Scans every installed package with no extra flags and stops at the first name that
		// matches.
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if (packageName.equals(p.packageName)) {
				flag = true;
				return flag;
			}
		}
		return flag;
	}

	private void showDownAPPDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// show() is called first so the custom layout set next replaces the default alert layout
		// rather than being replaced when the dialog is created.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_downapp);
		TextView title = (TextView) window.findViewById(R.id.title_message);
		title.setText("开立股票户需要下载示例公司开户手机客户端，是否下载？");
		TextView ok = (TextView) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(downUrl);
				intent.setData(content_url);
				// The dialog stays open after the URL is launched. Only cancel closes it.
				startActivity(intent);
			}
		});
		TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}

}
