package com.melrelix.transaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

/**
 * 引导页使用的Gallery：一次滑动只翻一页，每页铺满。
 * A fling selects the next or previous page at once. The pages do not follow the finger while it
 * drags: Gallery would then slide them back into place with an animation that reposts itself until
 * its clock runs out, which never happens on a host (Robolectric) looper.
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

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// 拖动时页面不跟随，翻页由onFling完成
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 手指向右滑显示上一页，向左滑显示下一页
		int position = getSelectedItemPosition() + (e2.getX() > e1.getX() ? -1 : 1);
		if (position >= 0 && position < getCount()) {
			setSelection(position);
		}
		return true;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// The guide pages are inflated without a parent, so they get these params: full size.
		return new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
