/*
 * Stand-in for the Android-PullToRefresh library: a pull-to-refresh WebView. Pulling down from
 * the top reloads the page; the refresh ends when the app forwards progress 100 through
 * onProgressChanged (or calls onRefreshComplete itself).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(new OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				refreshView.getRefreshableView().reload();
			}
		});
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	/** 网页加载进度，100时结束刷新 */
	public void onProgressChanged(int newProgress) {
		if (newProgress == 100) {
			onRefreshComplete();
		}
	}
}
