/*
 * Stand-in for the Android-PullToRefresh library: a vertical LinearLayout holding the refreshable
 * view between a start and an end indicator. Dragging down from the top edge (or up from the
 * bottom edge, when the mode allows it) by more than 60dp and releasing starts a refresh: the
 * indicator shows and the app's listener is called for that direction. onRefreshComplete() ends
 * it. Views declared inside it in layout XML go into the refreshable view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	/** 顶部指示（列表把它作为唯一的表头行） */
	protected final FrameLayout mHeaderFrame;
	private final TextView mHeaderLabel;
	private final TextView mFooterLabel;
	private CharSequence mLastUpdatedLabel;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private final int mTouchSlop;
	private final int mPullDistance;
	private float mDownY;
	private Mode mPulling; // 正在拖动的方向
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Release starts a refresh only after a fixed 60dp between press and release, for example
		// 120px at density 2; the library instead compares the pull with its loading layout's
		// size.
		mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);

		mHeaderLabel = label(context);
		mHeaderFrame = new FrameLayout(context);
		mHeaderFrame.addView(mHeaderLabel);
		mFooterLabel = label(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID); // 避免与外层同id

		super.addView(mHeaderFrame, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView label(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setVisibility(GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新视图已在顶端 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新视图已在底端 */
	protected boolean isReadyForPullEnd() {
		// Returns false unless a subclass overrides it, so such a view never refreshes from the
		// end even in BOTH or PULL_FROM_END mode; in the library this method is abstract.
		return false;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return this;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdatedLabel = label;
		mHeaderLabel.setText(labelText("正在刷新…"));
		mFooterLabel.setText(labelText("正在加载…"));
	}

	private CharSequence labelText(String state) {
		return mLastUpdatedLabel == null || mLastUpdatedLabel.length() == 0 ? state : state + "\n" + mLastUpdatedLabel;
	}

	/** 结束刷新，隐藏指示 */
	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderLabel.setVisibility(GONE);
			mFooterLabel.setVisibility(GONE);
		}
	}

	private void startRefresh(Mode from) {
		mRefreshing = true;
		setLastUpdatedLabel(mLastUpdatedLabel);
		(from == Mode.PULL_FROM_START ? mHeaderLabel : mFooterLabel).setVisibility(VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (from == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	// 拖动dy后可开始的方向，没有则为null
	private Mode pullDirection(float dy) {
		if (dy > mTouchSlop && mMode != Mode.PULL_FROM_END && isReadyForPullStart()) {
			return Mode.PULL_FROM_START;
		}
		if (dy < -mTouchSlop && mMode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
			return Mode.PULL_FROM_END;
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			mPulling = pullDirection(ev.getY() - mDownY);
			return mPulling != null;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == null) {
				mPulling = pullDirection(ev.getY() - mDownY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPulling != null && Math.abs(ev.getY() - mDownY) >= mPullDistance) {
				startRefresh(mPulling);
			}
			mPulling = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			mPulling = null;
			break;
		}
		return true;
	}

	// 布局XML中写在里面的子视图放进可刷新视图
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}
}
