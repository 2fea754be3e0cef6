package com.melrelix.transaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可下拉刷新、上拉加载的容器。Only its listener types are used: FundEdit implements both
 * interfaces, and nothing in the app registers a listener or places this view in a layout.
 */
public class PullRefreshView extends LinearLayout {

	public PullRefreshView(Context context) {
		super(context);
	}

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 下拉刷新回调
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullRefreshView view);
	}

	/**
	 * 上拉加载回调
	 */
	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullRefreshView view);
	}
}
