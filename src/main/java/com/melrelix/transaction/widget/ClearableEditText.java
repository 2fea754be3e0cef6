/*
 * Shows a clear icon as the right compound drawable only while the field is focused and not empty,
 * and empties the field when a touch ends on that icon. The constructors, the focus callback and
 * the text callback all recompute the icon through setClearIconVisible, which swaps only the right
 * drawable.
 */
package com.melrelix.transaction.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击图标清空内容。
 * The icon is the XML drawableRight, or the framework's clear icon when none is set. Clearing goes
 * through setText(""), so the caller's TextWatchers see the empty text.
 */
public class ClearableEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearableEditText(Context context) {
		super(context);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// Index 2 of the compound drawables is the right-hand one.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables draws a drawable at its own bounds, so they are set once here to
		// its intrinsic size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		// A field that is not focused at construction has its XML right drawable removed until
		// focus and text arrive.
		setClearIconVisible(isFocused() && getText().length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A non-null right drawable means the icon is showing. The touch band runs from where the
		// right compound padding begins (icon plus drawable padding) to where the plain right
		// padding begins.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点在清除图标的范围内
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				setText("");
			}
		}
		// The up event still reaches EditText, so normal focus and cursor handling go on.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also called while TextView's constructor sets the initial text, before init().
		if (mClearDrawable != null)
			setClearIconVisible(isFocused() && text.length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are kept as they are.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
