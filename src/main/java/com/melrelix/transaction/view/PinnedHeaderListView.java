/*
 * Draws the current section's title over the rows at the top of the list, measured and laid out by
 * hand, and slides it up as the next section's title row reaches it. onScroll picks the section
 * from the first visible adapter position, asks the adapter for the title view and works out its
 * offset; dispatchDraw paints it and dispatchTouchEvent catches taps on it. A refresh header row,
 * added in the constructor and hidden by a negative top padding, is pulled out in onTouchEvent and
 * moves through the DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING states. Adapter
 * positions leave that header row out, so list positions are converted by subtracting
 * getHeaderViewsCount().
 */
package com.melrelix.transaction.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrelix.transaction.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 分组列表：当前分组的标题固定在顶部，下一个分组标题会把它顶上去；支持下拉刷新。
 * The adapter gives the section layout through PinnedSectionedHeaderAdapter. Item clicks are
 * reported as (section, position in section); a tap on the pinned title calls
 * OnTopHeadClickListener, and a change of the pinned section calls OnTopHeadChangeListener.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 分组适配器需要提供的分组信息（位置不含列表的header view）
	 */
	public interface PinnedSectionedHeaderAdapter {
		boolean isSectionHeader(int position);

		/**
		 * Must return a section for every title and item position; the pinned title and the click
		 * mapping use it for both.
		 */
		int getSectionForPosition(int position);

		int getPositionInSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);
	}

	/** 下拉刷新 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/** 点击顶部固定的分组标题 */
	public interface OnTopHeadClickListener {
		public void onTopHeadClick(int section);
	}

	/** 顶部固定的分组改变 */
	public interface OnTopHeadChangeListener {
		public void onTopHeadChange(int section);
	}

	/** 点击分组标题行或分组中的一项 */
	public interface OnItemClickListener {
		public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}

	/**
	 * Null when the adapter does not implement PinnedSectionedHeaderAdapter; nothing is then
	 * pinned and item clicks are dropped.
	 */
	private PinnedSectionedHeaderAdapter mAdapter;
	/**
	 * The pinned title view, passed back as convertView on the next getSectionHeaderView call;
	 * null means nothing is drawn or tappable.
	 */
	private View mCurrentHeader;
	/**
	 * -1 until the first scroll with data, so the first onScroll always reports a section change.
	 */
	private int mCurrentSection = -1;
	/**
	 * Zero or negative: how far the next title row has pushed the pinned title up.
	 */
	private int mHeaderOffset;
	/**
	 * Set by a down event inside the pinned title; while it is set, the rest of that gesture is
	 * consumed here.
	 */
	private boolean mHeaderTouched;
	private OnTopHeadClickListener mHeadClickListener;
	private OnTopHeadChangeListener mHeadChangeListener;

	// 下拉刷新
	private static final int RATIO = 2;
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	private OnRefreshListener mRefreshListener;
	private LinearLayout headerView;
	private TextView lvHeaderTipsTv;
	private TextView lvHeaderLastUpdatedTv;
	private ProgressBar lvHeaderProgressBar;
	/**
	 * Natural height of the refresh header, measured once in init; the DONE state uses its
	 * negative as the top padding.
	 */
	private int headerContentHeight;
	private int state = DONE;
	/**
	 * True once a pull gesture has recorded startY at the top of the list; cleared on up or
	 * cancel.
	 */
	private boolean isRecored;
	private int startY;

	public PinnedHeaderListView(Context context) {
		super(context);
		init(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_header, null);
		lvHeaderTipsTv = (TextView) headerView.findViewById(R.id.headerTextviewTips);
		lvHeaderLastUpdatedTv = (TextView) headerView.findViewById(R.id.headerLastUpdate);
		lvHeaderProgressBar = (ProgressBar) headerView.findViewById(R.id.headerProgressBar);
		headerView.findViewById(R.id.headerArrow).setVisibility(View.GONE);

		// 先测量头部高度，再用负的上边距把它藏起来
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerContentHeight = headerView.getMeasuredHeight();
		changeHeaderViewByState(DONE);
		// Added with isSelectable false. Doing this in the constructor places it before any
		// setAdapter call, which older platform versions require.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Resetting the pinned view and section drops a title view built by the previous adapter.
		mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
		mCurrentHeader = null;
		mCurrentSection = -1;
		super.setAdapter(adapter);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setHeadClickListener(OnTopHeadClickListener listener) {
		mHeadClickListener = listener;
	}

	public void setOnHeadChangeListener(OnTopHeadChangeListener listener) {
		mHeadChangeListener = listener;
	}

	/**
	 * This overload takes the sectioned listener and installs a wrapper as the platform listener.
	 * Raw positions include the refresh header, which the position < 0 check drops.
	 */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
				int position = rawPosition - getHeaderViewsCount();
				if (mAdapter == null || position < 0)
					return;
				int section = mAdapter.getSectionForPosition(position);
				if (mAdapter.isSectionHeader(position)) {
					listener.onSectionClick(parent, view, section, id);
				} else {
					listener.onItemClick(parent, view, section, mAdapter.getPositionInSectionForPosition(position), id);
				}
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int headerCount = getHeaderViewsCount();
		// count is the number of adapter rows; header and footer rows are left out so they are
		// never passed to the adapter.
		int count = totalItemCount - headerCount - getFooterViewsCount();
		if (mAdapter == null || count <= 0) {
			mCurrentHeader = null;
			return;
		}
		// While the refresh header is the first visible row, firstPosition is clamped to 0, the
		// first section.
		int firstPosition = Math.max(firstVisibleItem - headerCount, 0);
		int section = mAdapter.getSectionForPosition(firstPosition);
		if (section != mCurrentSection) {
			mCurrentSection = section;
			if (mHeadChangeListener != null)
				mHeadChangeListener.onTopHeadChange(section);
		}

		// At the very top the first section's own title row is in place, so nothing is pinned.
		if (firstVisibleItem < headerCount) {
			mCurrentHeader = null;
			invalidate();
			return;
		}
		// Passing the previous view lets the adapter rebind it instead of inflating a new row on
		// each scroll.
		mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
		measureHeader(mCurrentHeader);

		// 下一个分组的标题行把固定标题顶上去
		mHeaderOffset = 0;
		// Child i is the row at firstVisibleItem+i, so its adapter position is firstPosition+i,
		// and only the first title row below the top is checked. Example: a pinned title 40 pixels
		// high with the next title row's top at 25 gives mHeaderOffset 25-40=-15, so the pinned
		// title is drawn 15 pixels above the top.
		for (int i = 1; i < visibleItemCount; i++) {
			int position = firstPosition + i;
			if (position >= count)
				break;
			if (mAdapter.isSectionHeader(position)) {
				int top = getChildAt(i).getTop();
				if (top < mCurrentHeader.getMeasuredHeight())
					mHeaderOffset = top - mCurrentHeader.getMeasuredHeight();
				break;
			}
		}
		invalidate();
	}

	/**
	 * The pinned view is not a child of the list, so it is measured and laid out here. Its width
	 * is the list's inner width; its height is exact only when its layout params give a positive
	 * pixel height, and otherwise it takes its natural height.
	 */
	private void measureHeader(View header) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the rows so the pinned title covers them; the translate slides it up by the
		// offset, and the clip keeps the drawing to its own size.
		super.dispatchDraw(canvas);
		if (mCurrentHeader != null) {
			int saveCount = canvas.save();
			canvas.translate(getPaddingLeft(), mHeaderOffset);
			canvas.clipRect(0, 0, mCurrentHeader.getWidth(), mCurrentHeader.getHeight());
			mCurrentHeader.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The pinned title is drawn, not a child, so taps on it are caught here.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// ev.getY() is relative to the list, so the tappable band is the visible part of the
		// pinned title: from 0 down to mHeaderOffset plus its height.
		if (action == MotionEvent.ACTION_DOWN && mCurrentHeader != null
				&& ev.getY() < mHeaderOffset + mCurrentHeader.getHeight()) {
			mHeaderTouched = true;
			return true;
		}
		if (mHeaderTouched) {
			if (action == MotionEvent.ACTION_UP) {
				mHeaderTouched = false;
				// The click fires only when the finger lifts inside the same band, and it reports
				// mCurrentSection.
				if (mCurrentHeader != null && ev.getY() < mHeaderOffset + mCurrentHeader.getHeight()
						&& mHeadClickListener != null)
					mHeadClickListener.onTopHeadClick(mCurrentSection);
			} else if (action == MotionEvent.ACTION_CANCEL) {
				mHeaderTouched = false;
			}
			// Move events of the consumed gesture stop here too, so the list under the title
			// neither scrolls nor gets a click.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pull handling is skipped while refreshing and when no refresh listener is set, but the
		// event still reaches ListView below.
		if (mRefreshListener != null && state != REFRESHING) {
			int y = (int) event.getY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (isAtTop()) {
					isRecored = true;
					startY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A pull may start mid-gesture: a drag that brings the list back to its top begins
				// recording from that point.
				if (!isRecored && isAtTop()) {
					isRecored = true;
					startY = y;
				}
				if (isRecored) {
					// Example: a header 60 pixels high and a drag of 150 pixels give pull 75, so
					// the state becomes RELEASE_TO_REFRESH and the top padding 75-60=15; a drag of
					// 80 gives pull 40 and padding -20, which shows part of the header.
					int pull = (y - startY) / RATIO;
					if (pull > 0) {
						// 拖动距离的一半拉出头部，超过头部高度后松开即刷新
						changeHeaderViewByState(pull >= headerContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						headerView.setPadding(0, pull - headerContentHeight, 0, 0);
						// Keeps the list at its top so the growing header stays in view.
						setSelection(0);
					} else if (state != DONE) {
						changeHeaderViewByState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isRecored = false;
				// The header then stays in REFRESHING, with pulls ignored, until the caller runs
				// onRefreshComplete.
				if (state == RELEASE_TO_REFRESH) {
					changeHeaderViewByState(REFRESHING);
					mRefreshListener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					changeHeaderViewByState(DONE);
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 列表是否在最顶端。The hidden refresh header has no height, so the first row may be the first
	 * visible one while the list is still at its top.
	 */
	private boolean isAtTop() {
		// An empty list counts as at the top. Otherwise the first visible row must be the refresh
		// header or the first adapter row, and the first child must not be scrolled above the
		// list's top padding.
		return getChildCount() == 0 || (getFirstVisiblePosition() <= getHeaderViewsCount()
				&& getChildAt(0).getTop() >= getListPaddingTop());
	}

	/**
	 * Only DONE and REFRESHING set the padding here; the two pull states leave it to onTouchEvent,
	 * which sets it from the drag.
	 */
	private void changeHeaderViewByState(int newState) {
		state = newState;
		switch (newState) {
		case PULL_TO_REFRESH:
			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderTipsTv.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderTipsTv.setText("松开刷新");
			break;
		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			lvHeaderProgressBar.setVisibility(View.VISIBLE);
			lvHeaderTipsTv.setText("正在刷新...");
			break;
		case DONE:
		default:
			headerView.setPadding(0, -1 * headerContentHeight, 0, 0);
			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderTipsTv.setText("下拉刷新");
			break;
		}
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void onRefreshComplete() {
		// The stamp uses the device's local time at the moment the refresh finishes.
		lvHeaderLastUpdatedTv.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		changeHeaderViewByState(DONE);
	}
}
