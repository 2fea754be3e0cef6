package com.melrelix.transaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带细进度条的WebView（我的资产页面）。WebViewFragment passes the page progress from its
 * WebChromeClient to onProgressChanged(int).
 */
@SuppressWarnings("deprecation")
public class MyWebView extends WebView {

	private ProgressBar progressbar;

	public MyWebView(Context context) {
		super(context);
		init(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.setMax(100);
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
		progressbar.setVisibility(View.GONE);
		addView(progressbar);
	}

	/**
	 * 加载进度：100时隐藏进度条，否则显示当前进度。
	 */
	public void onProgressChanged(int newProgress) {
		if (newProgress == 100) {
			progressbar.setVisibility(View.GONE);
		} else {
			if (progressbar.getVisibility() == View.GONE)
				progressbar.setVisibility(View.VISIBLE);
			progressbar.setProgress(newProgress);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The bar is a child placed in content coordinates; moving it to the scroll offset keeps
		// it at the top of the visible page.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
