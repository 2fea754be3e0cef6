/*
 * Lets the user reorder or remove rows of a list by long-pressing and dragging them. The
 * long-press listener that init installs calls startDrag, which snapshots the row into a bitmap,
 * hides the row and sets mDragging. From then on onInterceptTouchEvent sends every event to
 * onTouchEvent, which moves the snapshot, scrolls near the edges via dragScroll and ends in
 * stopDrag; dispatchDraw paints the snapshot above the rows. startDrag needs mLastY from the
 * preceding ACTION_DOWN to keep the finger at the same spot inside the floating row.
 */
package com.melrelix.transaction.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可拖动排序的ListView。
 * Long-press a row to pick it up; the row follows the finger as a floating image. Releasing it over
 * another row calls DropListener.drop(from, to); releasing it after dragging it sideways by more
 * than half the list width calls RemoveListener.remove(which). Near the top or bottom edge the list
 * scrolls at DragScrollProfile.getSpeed(w, t) pixels per millisecond. Positions are adapter
 * positions (header views are subtracted).
 */
public class DragSortListView extends ListView {

	/** 拖动时的自动滚动速度 */
	public interface DragScrollProfile {
		/**
		 * w is 0 at the inner boundary of the edge region and 1 at the list edge, above 1 when the
		 * finger is outside the list; t is the milliseconds since the previous move event.
		 */
		float getSpeed(float w, long t);
	}

	/** 拖动结束放下 */
	public interface DropListener {
		void drop(int from, int to);
	}

	/** 移除一项 */
	public interface RemoveListener {
		void remove(int which);
	}

	/** Fraction of the height at the top and bottom where dragging scrolls the list. */
	private static final float DRAG_SCROLL_REGION = 0.3f;

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	/**
	 * For example, at w = 1 and 40 ms between moves this scrolls 0.5 × 40 = 20 px.
	 */
	private DragScrollProfile mScrollProfile = new DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			return 0.5f * w;
		}
	};

	private boolean mDragging = false;
	/** List position of the dragged row */
	private int mDragPos;
	private View mDragView;
	private Bitmap mFloatBitmap;
	/** Finger offset inside the dragged row */
	private int mTouchOffsetY;
	private int mDownX;
	private int mFloatX;
	private int mFloatY;
	private int mLastY;
	private long mLastScrollTime;
	private Paint mFloatPaint = new Paint();

	public DragSortListView(Context context) {
		super(context);
		init();
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mFloatPaint.setAlpha(160);
		// A later call to setOnItemLongClickListener on this view replaces this listener, and with
		// it the way a drag starts.
		super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long-press, so no item click follows the drag.
				return startDrag(position, view);
			}
		});
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public void setDragScrollProfile(DragScrollProfile ssp) {
		if (ssp != null)
			mScrollProfile = ssp;
	}

	private boolean startDrag(int position, View view) {
		// Header rows are refused, and so are zero-size rows, for which createBitmap would fail.
		if (position < getHeaderViewsCount() || view.getWidth() <= 0 || view.getHeight() <= 0)
			return false;
		mFloatBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// The row is drawn into the bitmap before it is hidden, so the snapshot keeps its content
		// and the list shows a gap.
		view.draw(new Canvas(mFloatBitmap));
		mDragView = view;
		mDragView.setVisibility(View.INVISIBLE);
		mDragPos = position;
		// For example, a down at y = 250 on a row whose top is 200 gives 50, so a later move to y
		// = 400 puts the floating top at 350.
		mTouchOffsetY = mLastY - view.getTop();
		mFloatX = 0;
		mFloatY = view.getTop();
		// Restarting the clock here keeps the first dt in dragScroll from counting time spent
		// before the drag.
		mLastScrollTime = SystemClock.uptimeMillis();
		mDragging = true;
		invalidate();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = (int) ev.getX();
			mLastY = (int) ev.getY();
		}
		return mDragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = (int) ev.getX();
			mLastY = (int) ev.getY();
		}
		if (!mDragging) {
			return super.onTouchEvent(ev);
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// ACTION_MASK strips the pointer index, so extra-finger actions fall to default and are
		// ignored.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			mLastY = y;
			// The sideways offset is kept relative to the down point; stopDrag uses the same
			// measure to decide on removal.
			mFloatX = x - mDownX;
			mFloatY = y - mTouchOffsetY;
			dragScroll(y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			stopDrag(x, y, true);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag(x, y, false);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 在上下边缘区域时滚动列表
	 */
	private void dragScroll(int y) {
		long now = SystemClock.uptimeMillis();
		long dt = now - mLastScrollTime;
		mLastScrollTime = now;
		// With a height of 1000 the region is 300. A finger at y = 100 gives w ≈ 0.67; the default
		// profile then gives 0.33 px/ms, and dt = 30 scrolls about 10 px up.
		int region = (int) (getHeight() * DRAG_SCROLL_REGION);
		// The clock is already updated, so the next move measures dt from this event even when
		// nothing scrolls.
		if (region <= 0 || getChildCount() == 0)
			return;
		int dy = 0;
		if (y < region) {
			float w = (region - y) / (float) region;
			// The cap keeps a long pause between moves from scrolling farther than one list height
			// at once.
			dy = -(int) Math.min(mScrollProfile.getSpeed(w, dt) * dt, getHeight());
		} else if (y > getHeight() - region) {
			float w = (y - (getHeight() - region)) / (float) region;
			dy = (int) Math.min(mScrollProfile.getSpeed(w, dt) * dt, getHeight());
		}
		if (dy != 0) {
			View first = getChildAt(0);
			// A negative dy lowers the first row's top, so earlier rows come into view.
			setSelectionFromTop(getFirstVisiblePosition(), first.getTop() - dy);
		}
	}

	private void stopDrag(int x, int y, boolean drop) {
		// The drag state and the hidden row are restored before either listener runs, on cancel as
		// well.
		mDragging = false;
		if (mDragView != null)
			mDragView.setVisibility(View.VISIBLE);
		mDragView = null;
		mFloatBitmap = null;
		invalidate();
		if (!drop)
			return;
		int from = mDragPos - getHeaderViewsCount();
		// Removal wins over a drop. With a width of 720, more than 360 px sideways from the down
		// point removes the row, wherever it is released.
		if (Math.abs(x - mDownX) > getWidth() / 2) {
			if (mRemoveListener != null)
				mRemoveListener.remove(from);
			return;
		}
		// Hit-testing at the horizontal centre makes the sideways offset of the finger irrelevant
		// to the target row.
		int pos = pointToPosition(getWidth() / 2, y);
		if (pos == INVALID_POSITION) {
			// 拖到列表上方或下方之外时放到第一项或最后一项
			pos = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		int to = pos - getHeaderViewsCount();
		// Without an adapter the count is 0, so nothing is dropped. A release on a footer gives to
		// ≥ count and is ignored as well.
		int count = getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (to < 0 || to >= count)
			return;
		// to may equal from; the listener is still called in that case.
		if (mDropListener != null)
			mDropListener.drop(from, to);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the floating row sits on top, translucent through
		// mFloatPaint's alpha.
		if (mDragging && mFloatBitmap != null) {
			canvas.drawBitmap(mFloatBitmap, mFloatX, mFloatY, mFloatPaint);
		}
	}
}
