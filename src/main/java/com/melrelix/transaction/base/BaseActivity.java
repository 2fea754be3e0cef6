/*
 * Gives activities shared behaviour: it records the display metrics on create, reports resume and
 * pause to MobclickAgent, and manages one loading dialog that is created once and reused. An
 * isActive flag, cleared in onStop and set again in onResume, gates showing and dismissing the
 * dialog. initHeaderView fills the shared header with a title and an optional back button that
 * finishes the given activity.
 */
package com.melrelix.transaction.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelix.transaction.R;
import com.melrelix.transaction.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	/**
	 * Filled in onCreate before super.onCreate, so subclasses can read it right after their own
	 * super call.
	 */
	public DisplayMetrics mDisplayMetrics;
	/**
	 * Starts true, so the dialog can be shown before the first onResume; onStop clears it and
	 * onResume sets it again.
	 */
	private boolean isActive = true;
	private LoadingDialog dialog;
	private TextView mHeadTitle;
	private ImageView mHeadBack;
	private Activity activity;

	private Handler toastShowHandler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		super.onCreate(savedInstanceState);
	}

	protected void init() {
	}

	public void showLoadingDialog() {
		// The dialog is built on the first request and reused afterwards; a call while it is
		// already showing does nothing.
		if (isActive) {
			if (dialog == null) {
				dialog = new LoadingDialog(this, R.style.LoadingDialog);
				dialog.show();
			} else {
				if (!dialog.isShowing()) {
					dialog.show();
				}

			}
		}
	}

	public void dismissLoadingDialog() {
		if (isActive && dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		isActive = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Runs before onStop clears isActive, so the dialog is still dismissed here; after onStop
		// dismiss calls do nothing.
		dismissLoadingDialog();
	}

	@Override
	protected void onStop() {
		super.onStop();
		isActive = false;
	}

	/**
	 * The header ids are looked up in the given activity, so its content view must already be set.
	 */
	public void initHeaderView(Activity activity, boolean isShowBackBtn,
			String title) {

		mHeadTitle = (TextView) activity.findViewById(R.id.header_1p1_title);
		mHeadBack = (ImageView) activity.findViewById(R.id.header_1p1_back);

		mHeadTitle.setText(title);
		this.activity = activity;

		if (isShowBackBtn) {
			// A hidden back button still keeps its space.
			mHeadBack.setVisibility(View.VISIBLE);
			mHeadBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Finishes the activity passed to initHeaderView, which need not be this one.
					BaseActivity.this.activity.finish();
				}
			});
		} else {
			mHeadBack.setVisibility(View.INVISIBLE);
		}

	}

}
