package com.melrelix.transaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

/**
 * 引导页使用的Gallery：一次滑动只翻一页，每页铺满。
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 按下时所在的页 */
	private int mDownPosition;

	@Override
	public boolean onDown(MotionEvent e) {
		// Dragging past half a page already moves the selection, so the fling counts from here.
		mDownPosition = getSelectedItemPosition();
		return super.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling moves exactly one page, in the direction of the finger, counted from the page
		// that was shown when the finger went down. The page is set at once and laid out centred
		// right away: Gallery's own slide animation reposts itself until its clock runs out, which
		// never happens on a host (Robolectric) looper.
		int position = mDownPosition + (e2.getX() > e1.getX() ? -1 : 1);
		if (position >= 0 && position < getCount()) {
			setSelection(position);
			onLayout(true, getLeft(), getTop(), getRight(), getBottom());
		}
		return true;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// The guide pages are inflated without a parent, so they get these params: full size.
		return new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
