/*
 * A horizontal scroll bar whose two shade images show on which side more content lies. setParam
 * hands over the content view, both shades and the width to compare against. After that, every
 * scroll change and layout pass recomputes which shades are visible.
 */
package com.melrelix.transaction.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 顶部栏目（基金类型 / 周期）的横向滚动条，两端的阴影图片表示还可以向哪边滑动。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	/** 栏目内容（各个标签所在的LinearLayout） */
	private View ll_content;
	/** 左阴影 */
	private ImageView leftImage;
	/** 右阴影 */
	private ImageView rightImage;
	/** 屏幕宽度 */
	private int mScreenWitdh = 0;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 传入父类布局中的资源文件。column (rl_column) is the row holding the shades; the activity is
	 * not needed here.
	 */
	public void setParam(Activity activity, int mScreenWitdh, View content, ImageView leftShade,
			ImageView rightShade, View column) {
		// The visible width the content width is compared against; it stays 0 until set here.
		this.mScreenWitdh = mScreenWitdh;
		ll_content = content;
		leftImage = leftShade;
		rightImage = rightShade;
		updateShade();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Recomputes on each scroll change, so the shades follow the finger.
		updateShade();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Recomputes after layout too, because the content width is only known once layout has
		// run.
		updateShade();
	}

	/**
	 * 根据滚动位置显示或隐藏两端阴影
	 */
	private void updateShade() {
		// Does nothing until setParam has supplied the content and both shades, since layout can
		// run earlier.
		if (ll_content == null || leftImage == null || rightImage == null)
			return;
		int contentWidth = ll_content.getWidth();
		// Example with width 720 and content 1000: scrollX 0 shows only the right shade, scrollX
		// 280 gives 1000 - 280 = 720 ≤ 720 so only the left shows, and scrollX 100 shows both.
		if (contentWidth <= mScreenWitdh) {
			// 内容不超过一屏，两边都不显示
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
		} else if (getScrollX() == 0) {
			// 在最左边
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.VISIBLE);
		} else if (contentWidth - getScrollX() <= mScreenWitdh) {
			// 在最右边
			leftImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.GONE);
		} else {
			// 在中间
			leftImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.VISIBLE);
		}
	}
}
