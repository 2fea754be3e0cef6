package com.melrelix.transaction.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络请求时显示的加载框：一个转圈的进度条加“加载中...”文字。
 * The content is built in code; the window look comes from the theme the caller passes
 * (R.style.LoadingDialog). dismiss() is the framework's, so HttpUtils may call it from Volley's
 * network thread.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);

		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		layout.addView(progressBar);

		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setGravity(Gravity.CENTER);
		layout.addView(text);

		setContentView(layout);
		// 点击外部不关闭
		setCanceledOnTouchOutside(false);
	}
}
