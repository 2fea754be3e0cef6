/*
 * A ListView that adds pull-down-to-refresh at the top and pull-up-to-load-more at the bottom. Two
 * integer state machines drive it: state for the header and downState for the footer. onScroll
 * decides which edge may react, onTouchEvent moves each machine from the finger's travel, and
 * changeHeaderViewByState/changeFooterViewByState turn the current state into padding, text, arrow
 * and progress visibility. When a release reaches the refresh or load state, the registered
 * OnRefreshListener is called. The caller must later call onRefreshComplete or onLoadMoreComplete
 * to reset the view, and the refresh time is kept in SharedPreferences.
 */
package com.melrelix.transaction.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelix.hbmobiletools.common.ToastT;
import com.melrelix.transaction.R;

import java.util.Date;

/**
 * Registers itself as its own scroll listener in init, so a caller that sets another
 * OnScrollListener stops onScroll from updating the edge flags.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Gates every Log.v call in this class.
	 */
	private static boolean is_debuge = false;
    // 用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean isRecored;
	/**
	 * Footer counterpart of isRecored; both share the single startY field.
	 */
	private boolean isFooterRecored;
	private int startY;
	// 滚动状态标记
	private int state;
	/**
	 * Footer state, using only the constants 5 to 9, while state uses 0 to 4.
	 */
	private int downState;

	/**
	 * Set when a drag enters a release state, so the next drop back to a pull state plays
	 * reverseAnimation; used by both the header and the footer.
	 */
	private boolean isBack;
	/**
	 * Set inside changeHeaderViewByState on REFRESHING and cleared by onRefreshComplete; while
	 * true, onTouchEvent skips all pull handling.
	 */
	private boolean isRefreshing = false;
	/**
	 * Becomes true only in setOnRefreshListener, so without a listener neither edge reacts to
	 * drags.
	 */
	private boolean refreshEnabel = false;
	
	/**
	 * Set on LOADING_MORE in changeFooterViewByState and cleared by onLoadMoreComplete.
	 */
	private boolean isLoadingMore = false;
	private int totalItemCount;

	private OnRefreshListener refreshListener;

	// 下拉箭头的转180的动画
	private RotateAnimation animation;
	// 下拉箭头反转动画
	private RotateAnimation reverseAnimation;

	/**
	 * Written by onScroll: true only while position 0, the header row, is the first visible item.
	 */
	private boolean isRefreshable;
	/**
	 * Written by onScroll when the footer is visible at the end of the list, and cleared on
	 * ACTION_UP.
	 */
	private boolean isFooterRefreshable;

	// 下拉头部回滚
	private Animation trananimation;

	private LayoutInflater inflater;

	private LinearLayout headerView;

	private TextView lvHeaderTipsTv;
	// 刷新时间
	private TextView lvHeaderLastUpdatedTv;
	// 刷新头部ImageView
	private ImageView lvHeaderArrowIv;
	// 刷新头部进度
	private ProgressBar lvHeaderProgressBar;
	// 刷新头部的高度
	private int headerContentHeight;

	private LinearLayout footerView;
	private TextView lvFooterTipsTv;
	private ImageView lvFooterArrowIv;
	private ProgressBar lvFooterProgressBar;
	/**
	 * Measured footer height plus 20 px; a footer pull is armed at 70% of it.
	 */
	private int footerContentHeight;

	// 拖动距离与头部/底部位移的比率
	private static final int RATIO = 2;
	Context mContext;
	/**
	 * Created lazily by getSharedPreferences.
	 */
	SharedPreferences sp;

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化控件及信息
	 * 
	 * @param pContext
	 */
	private void init(Context pContext) {
		inflater = LayoutInflater.from(pContext);
		// Keeps edge overscroll active even when the items fit on screen.
		this.setOverScrollMode(OVER_SCROLL_ALWAYS);
		mContext = pContext;
		// Inflated with no parent, so the view has no layout params and measureView supplies
		// defaults.
		headerView = (LinearLayout) inflater.inflate(R.layout.listview_header,
				null);

		lvHeaderTipsTv = (TextView) headerView
				.findViewById(R.id.headerTextviewTips);
		lvHeaderLastUpdatedTv = (TextView) headerView
				.findViewById(R.id.headerLastUpdate);
		// Shows the time stored by the last completed refresh.
		lvHeaderLastUpdatedTv.setText("上次更新：" + getLastUpdateTime());

		lvHeaderArrowIv = (ImageView) headerView.findViewById(R.id.headerArrow);
		if (!isShowHeaderArrow) {
			lvHeaderArrowIv.setVisibility(View.GONE);
		}

		lvHeaderProgressBar = (ProgressBar) headerView
				.findViewById(R.id.headerProgressBar);

		// The header has not been laid out yet, so it is measured by hand to learn its height
		// before it is hidden.
		measureView(headerView);
		headerContentHeight = headerView.getMeasuredHeight();
		if (is_debuge) 
			Log.v("TAG", "headerContentHeight = " + headerContentHeight);

		// A top padding equal to minus the height pushes the header fully above the list; drags
		// later reduce this.
		headerView.setPadding(0, -1 * headerContentHeight, 0, 0);
		headerView.invalidate();

		// The false makes the header row not selectable.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);

		// footer
		footerView = (LinearLayout) inflater.inflate(R.layout.listview_footer1,
				null);
		lvFooterTipsTv = (TextView) footerView
				.findViewById(R.id.headerTextviewTips);
		lvFooterArrowIv = (ImageView) footerView.findViewById(R.id.headerArrow);
		if (!isShowHeaderArrow) {
			lvFooterArrowIv.setVisibility(View.GONE);
		}
		lvFooterProgressBar = (ProgressBar) footerView
				.findViewById(R.id.headerProgressBar);

		measureView(footerView);
		footerContentHeight = footerView.getMeasuredHeight()+20;
		footerView.setPadding(0, -1 * footerContentHeight, 0, 0);
		footerView.invalidate();

		addFooterView(footerView, null, false);
		// The footer starts hidden until onScroll finds more items than fit on screen.
		hideFooterView();

		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		// Fill-after keeps the arrow at its final angle instead of snapping back.
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		// 下拉头部回滚的动画
		trananimation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// 当执行完加载更新，返回listview顶部时使用
				if (interpolatedTime == 1) {
					// On the last frame, state is already DONE, so this reapplies the hidden
					// padding and resets the header widgets.
					changeHeaderViewByState();
				}

				else {
					// The time value has already passed through the interpolator; with a height of
					// 120 and a value of 0.5, the top padding is -60.
					int newTopPadding = (int) (headerContentHeight * interpolatedTime);
					headerView.setPadding(0, newTopPadding * -1, 0, 0);
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// Both machines start idle, with neither edge armed until onScroll and a touch say
		// otherwise.
		state = DONE;
		downState = LOADING_MORE_DONE;
		isRefreshable = false;
		isRecored = false;
		isFooterRefreshable = false;
		isFooterRecored = false;
	}

	/**
	 * 预先测量子视图的高度
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A zero parent spec leaves the width unconstrained by any parent.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is used exactly; wrap or fill heights are measured unbounded,
		// which gives the content's natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Only the REFRESHING and DONE cases set the padding; the pull states leave it to
	 * onTouchEvent, which sets it from the drag distance.
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderTipsTv.setVisibility(View.VISIBLE);
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
			if (isShowHeaderArrow) {
				lvHeaderArrowIv.setVisibility(View.VISIBLE);
				lvHeaderArrowIv.clearAnimation();
				lvHeaderArrowIv.startAnimation(animation);
			}
			lvHeaderTipsTv.setText("松开刷新");
			break;
		case PULL_To_REFRESH:
			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderTipsTv.setVisibility(View.VISIBLE);
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
			if (isShowHeaderArrow) {
				lvHeaderArrowIv.clearAnimation();
				lvHeaderArrowIv.setVisibility(View.VISIBLE);
			}
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				if (isShowHeaderArrow) {
					lvHeaderArrowIv.clearAnimation();
					lvHeaderArrowIv.startAnimation(reverseAnimation);
				}

				lvHeaderTipsTv.setText("下拉刷新");
			} else {
				lvHeaderTipsTv.setText("下拉刷新");
			}
			break;
		case REFRESHING:
			// Zero padding keeps the whole header on screen while the refresh runs.
			headerView.setPadding(0, 0, 0, 0);
			lvHeaderProgressBar.setVisibility(View.VISIBLE);
			if (isShowHeaderArrow) {
				lvHeaderArrowIv.clearAnimation();
				lvHeaderArrowIv.setVisibility(View.GONE);
			}
			lvHeaderTipsTv.setText("正在刷新...");
			isRefreshing = true;
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
			break;
		case DONE:
			headerView.setPadding(0, -1 * headerContentHeight, 0, 0);
			lvHeaderProgressBar.setVisibility(View.GONE);
			if (isShowHeaderArrow) {
				lvHeaderArrowIv.clearAnimation();
				lvHeaderArrowIv.setImageResource(R.drawable.arrow_down);
			}
			lvHeaderTipsTv.setText("下拉刷新");
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a refresh or load is running, gestures go straight to the ListView and no state
		// changes.
		if (isLoadingMore || isRefreshing) {
			return super.onTouchEvent(event);
		} else {
			if (refreshEnabel == false) {
				// Without a listener, the footer is kept hidden and only normal scrolling happens.
				hideFooterView();
				return super.onTouchEvent(event);
			}
		}
		if (isRefreshable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// isRefreshable is updated by onScroll, so ACTION_DOWN may arrive before the
				// header is armed; ACTION_MOVE records startY in that case.
				if (isRecored == false) {
					isRecored = true;
					startY = (int) event.getY();
					if (is_debuge) 
						Log.v("TAG", "startY = " + startY);
				}
				break;
			case MotionEvent.ACTION_UP:
				isRecored = false;
				isBack = false;

				// Only a finished pull acts here: a short pull collapses the header, and a pull
				// past the threshold starts the refresh.
				if (state != REFRESHING && state != DONE) {
					if (state == PULL_To_REFRESH) {
						state = DONE;
						changeHeaderViewByState();
					}

					if (state == RELEASE_To_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						// The header is switched to its refreshing look before the listener is
						// told.
						onListViewRefresh();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				if (is_debuge)
					Log.v("TAG", " tempY = " + tempY);
				if (isRecored == false) {
					isRecored = true;
					startY = tempY;
				}
				// RELEASE is checked before PULL and DONE, so one move event can change state and
				// then still apply the padding for the new state.
				if (isRecored && state != REFRESHING && state != LOADING) {
					if (state == RELEASE_To_REFRESH) {
						// Keeps the list pinned at its top while the header stretches.
						setSelection(0);
						if ((tempY - startY) / RATIO < headerContentHeight
								&& tempY - startY > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						} else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}
					if (state == PULL_To_REFRESH) {
						setSelection(0);
						// With RATIO 2 and a header height of 120, a drag of 240 px or more arms
						// the refresh.
						if ((tempY - startY) / RATIO >= headerContentHeight) {
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}
					if (state == DONE) {
						if (tempY - startY > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}
					if (state == PULL_To_REFRESH) {
						// A drag of 100 px with a height of 120 gives a top padding of -120 + 50 =
						// -70, so half the pull distance is revealed.
						headerView.setPadding(0, -1
								* headerContentHeight
								+ (tempY - startY) / RATIO, 0, 0);
					}
					if (state == RELEASE_To_REFRESH) {
						headerView.setPadding(0, (tempY - startY) / RATIO
								- headerContentHeight, 0, 0); // 冲头部拉出来一点点
					}
				}
				break;
			}
		}

		if (isFooterRefreshable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (isFooterRecored == false) {
					isFooterRecored = true;
					// startY is shared with the header logic, so a footer DOWN overwrites any
					// header start point.
					startY = (int) event.getY();
					changeFooterViewByState();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Clearing the flag makes each release end the footer gesture; onScroll must arm
				// it again.
				isFooterRefreshable = false;
				isFooterRecored = false;
				if (downState != LOADING_MORE && downState != LOADING_MORE_DONE) {
					if (downState == PULL_TO_LOADING) {
						downState = LOADING_MORE_DONE;
						changeFooterViewByState();
					}

					if (downState == RELEASE_TO_LOADING) {
						downState = LOADING_MORE;
						changeFooterViewByState();
						onListViewLoadMore();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isFooterRefreshable == false) {
					downState = LOADING_MORE_DONE;
					changeFooterViewByState();
				}
				int tempY = (int) event.getY();

				if (isFooterRecored == false) {
					isFooterRecored = true;
					startY = tempY;
				}
				if (isFooterRecored && downState != LOADING_MORE
						&& downState != LOADING_MORE_RELEASE) {
					if (downState == LOADING_MORE_DONE) {
						// startY - tempY is positive when the finger moves up, which is the footer
						// pull direction.
						if (startY - tempY > 0) {
							downState = PULL_TO_LOADING;
							changeFooterViewByState();
						}
					}

					if (downState == PULL_TO_LOADING) {
						if (is_debuge) 
							Log.v("TAG", "(startY - tempY)/RATIO) = " + (startY - tempY)/RATIO);
						// The footer grows through its bottom padding by half the upward travel.
						footerView.setPadding(0, 0, 0,
								(startY - tempY) / RATIO);
					}
					if (downState == PULL_TO_LOADING) {
						// With a footer measured at 80 px, the content height is 100, so 140 px of
						// upward travel gives 70 ≥ 70 and arms the load.
						if ((startY - tempY) / RATIO >= footerContentHeight * 0.7f) {
							downState = RELEASE_TO_LOADING;
							isBack = true;
							changeFooterViewByState();
						} else if (tempY - startY >= 0) {
							downState = LOADING_MORE_DONE;
							changeFooterViewByState();
						}
					}
					if (downState == RELEASE_TO_LOADING) {
						footerView.setPadding(0, 0, 0,
								(startY - tempY) / RATIO);
						if ((startY - tempY) / RATIO < footerContentHeight * 0.7f
								&& startY - tempY > 0) {
							downState = PULL_TO_LOADING;
							changeFooterViewByState();
						} else if (tempY - startY >= 0) {
							downState = LOADING_MORE_DONE;
							changeFooterViewByState();
						}
					}

				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The footer counterpart of changeHeaderViewByState, driven by downState; its texts come from
	 * the three footTip fields.
	 */
	private void changeFooterViewByState() {
		switch (downState) {
		case RELEASE_TO_LOADING:
			lvFooterProgressBar.setVisibility(View.GONE);
			lvFooterTipsTv.setVisibility(View.VISIBLE);
			if (isShowHeaderArrow) {
				lvFooterArrowIv.setVisibility(View.VISIBLE);
				lvFooterArrowIv.clearAnimation();
				lvFooterArrowIv.startAnimation(animation);
			}

			lvFooterTipsTv.setText(footTipPullRefresh);
			break;
		case PULL_TO_LOADING:
			lvFooterProgressBar.setVisibility(View.GONE);
			lvFooterTipsTv.setVisibility(View.VISIBLE);
			if (isShowHeaderArrow) {
				lvFooterArrowIv.clearAnimation();
				lvFooterArrowIv.setVisibility(View.VISIBLE);
			}
			// 是由RELEASE_TO_LOADING状态转变来的
			if (isBack) {
				isBack = false;
				if (isShowHeaderArrow) {
					lvFooterArrowIv.clearAnimation();
					lvFooterArrowIv.startAnimation(reverseAnimation);
				}
			}
			lvFooterTipsTv.setText(footTipSting);
			break;

		case LOADING_MORE:
			// Zero padding holds the footer at its natural size while loading.
			footerView.setPadding(0, 0, 0, 0);

			lvFooterProgressBar.setVisibility(View.VISIBLE);
			if (isShowHeaderArrow) {
				lvFooterArrowIv.clearAnimation();
				lvFooterArrowIv.setVisibility(View.GONE);
			}

			lvFooterTipsTv.setText(footTipRefreshing);
			isLoadingMore = true;
			break;
		case LOADING_MORE_DONE:
			// Hides the footer and resets its widgets for the next pull.
			footerView.setVisibility(View.GONE);
			hideFooterView();
			lvFooterProgressBar.setVisibility(View.GONE);
			if (isShowHeaderArrow) {
				lvFooterArrowIv.clearAnimation();
				lvFooterArrowIv.setImageResource(R.drawable.arrow_down);
			}

			lvFooterTipsTv.setText(footTipSting);
			break;
		}
	}

	private void showFooterView() {
		footerView.setVisibility(View.VISIBLE);
		footerView.setPadding(0, 0, 0, 0);
	}

	private void hideFooterView() {
		if (footerView != null) {
			footerView.setVisibility(View.GONE);
			// A negative bottom padding of 200 px collapses any leftover footer space while it is
			// gone.
			footerView.setPadding(0, 0, 0, -200);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	// 当滚动时调用
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Position 0 is the header view added in init, so this is true only at the very top.
		if (firstVisibleItem == 0) {
			isRefreshable = true;
		} else {
			isRefreshable = false;
		}

		// Shows the footer only when at least two more rows exist than are on screen; short lists
		// never show it.
		if (visibleItemCount <= totalItemCount - 2) {
			if (footerView != null) {
				footerView.setVisibility(View.VISIBLE);
			}
			if (footerView != null && footerView.getVisibility() != View.VISIBLE) {
				showFooterView();
			}
		}

		if (footerView != null
				&& footerView.getVisibility() == View.VISIBLE
				&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1)) {
			isFooterRefreshable = true;
			if (this.totalItemCount != totalItemCount) {
				this.totalItemCount = totalItemCount;
			}
		} else {
			downState = LOADING_MORE_DONE;
			isFooterRefreshable = false;
		}
		if (isRefreshing) {
			// Keeps the footer hidden during a header refresh.
			hideFooterView();
		}
		if (is_debuge) {
			Log.v("TAG", "footerContentHeight = " + footerContentHeight);
			Log.v("TAG", "firstVisibleItem = " + firstVisibleItem + ", visibleItemCount = " + visibleItemCount+ ", totalItemCount = " + totalItemCount);
			Log.v("TAG", "isRefreshable = " + isRefreshable + ", isFooterRefreshable = " + isFooterRefreshable);
		}
	}

	// 设置刷新事件
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		refreshListener = onRefreshListener;
		// Registering a listener is what turns pull handling on.
		refreshEnabel = true;
	}

	// 公开接口，用于刷新listView完毕的操作
	public void onRefreshComplete() {
		state = DONE;
		isRefreshing = false;
		// The time is formatted in the device's default locale and reused for both display and
		// storage.
		String time = new Date().toLocaleString();
		lvHeaderLastUpdatedTv.setText("最近更新:" + time);
		recordCurrentUpdateTime(time);
		trananimation.setDuration(100);
		trananimation.setInterpolator(interpolator);
		// The header slides up over 100 ms with the ease curve below, then ends hidden.
		headerView.startAnimation(trananimation);
	}

	// 公开接口，用于刷新footerListView完毕的操作
	public void onLoadMoreComplete(boolean tag) {

		downState = LOADING_MORE_DONE;
		isLoadingMore = false;
		changeFooterViewByState();
		// A false argument means the listener found no more data, and a short toast says so.
		if (!tag)
			ToastT.show(mContext, "没有更多数据加载了", Toast.LENGTH_SHORT);
	}

	/**
	 * 通知监听者进行下拉刷新
	 */
	private void onListViewRefresh() {
		// With no listener, the header stays in REFRESHING until onRefreshComplete is called.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}

	}

	private void onListViewLoadMore() {
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}
	
	private void recordCurrentUpdateTime(String time) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		// Clearing first leaves this preferences file holding only the latest time.
		editor.clear();
		editor.putString("L_UPDATE_TIME", time);
		editor.commit();
	}

	private String getLastUpdateTime() {
		// Returns an empty string until a refresh has completed at least once.
		return getSharedPreferences().getString("L_UPDATE_TIME", "");
	}

	private SharedPreferences getSharedPreferences() {
		if (sp == null) {
			sp = mContext.getSharedPreferences("L_PREFERENC_TIME",
					Context.MODE_PRIVATE);
		}
		return sp;
	}

	// 刷新监听接口
	public interface OnRefreshListener {
		/**
		 * Called after a release past the header threshold; the implementer must call
		 * onRefreshComplete when finished.
		 */
		public void onRefresh();

		/**
		 * Called after a release past the footer threshold; the implementer must call
		 * onLoadMoreComplete when finished.
		 */
		public void onLoadMore();
	}

	/*
	 * 定义Interpolator
	 */
	private Interpolator interpolator = new Interpolator() {
		public float getInterpolation(float x) {
			// An ease-in-out cosine curve: x = 0 gives 0, x = 0.5 gives 0.5, and x = 1 gives 1.
			return (float) (0.5 + 0.5 * Math.cos(Math.PI * (1 + x)));
		}
	};

	// 用户下拉，不够进行刷新
	private final static int PULL_To_REFRESH = 1;
	// 下拉到达限度，松开进行刷新
	private final static int RELEASE_To_REFRESH = 0;
	// 刷新完成，头部隐藏
	private final static int DONE = 3;
	// 当前正在刷新
	private final static int REFRESHING = 2;
	private final static int LOADING = 4;

	private final static int PULL_TO_LOADING = 6;
	private final static int RELEASE_TO_LOADING = 5;
	private final static int LOADING_MORE = 7;
	private final static int LOADING_MORE_DONE = 8;
	private final static int LOADING_MORE_RELEASE = 9;

	/**
	 * Field initializers run before the constructor body calls init, so this is already false
	 * there, and every arrow view stays hidden and unanimated.
	 */
	private boolean isShowHeaderArrow = false;
	
	/**
	 * Footer texts for the pull, release and loading states.
	 */
	String footTipSting = "上拉刷新";
	String footTipPullRefresh = "松开刷新";
	String footTipRefreshing = "正在刷新...";

}
