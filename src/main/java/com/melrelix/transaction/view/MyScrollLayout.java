package com.melrelix.transaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;


/**
 * Main的横向两屏容器：第0屏是主内容，第1屏是右侧筛选栏。
 * Children are laid out left to right, each with the width of its own layout params (Main sets the
 * side panel to 3/4 of the screen), and snapToScreen scrolls so that the chosen screen is in view.
 */
public class MyScrollLayout extends ViewGroup {

	private Scroller mScroller;
	/** 当前所在的屏 */
	public int mCurScreen;

	public MyScrollLayout(Context context) {
		super(context);
		init(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mCurScreen = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// measureChild keeps each child's own layout width: MATCH_PARENT gives the full width, a
		// pixel width stays as set.
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		if (mScroller.isFinished())
			scrollTo(getScreenScrollX(mCurScreen), 0);
	}

	/**
	 * 滑动到指定的屏
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mCurScreen = whichScreen;
		int delta = getScreenScrollX(whichScreen) - getScrollX();
		if (!mScroller.isFinished())
			mScroller.abortAnimation();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
	}

	/**
	 * Scroll offset that shows the given screen: its left edge, but never past the right end of
	 * the last child. For the 3/4-wide side panel the content keeps its left quarter in view.
	 */
	private int getScreenScrollX(int whichScreen) {
		if (whichScreen <= 0 || whichScreen >= getChildCount())
			return 0;
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != View.GONE)
				totalWidth += getChildAt(i).getMeasuredWidth();
		}
		int maxScroll = Math.max(0, totalWidth - getWidth());
		return Math.min(getChildAt(whichScreen).getLeft(), maxScroll);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
