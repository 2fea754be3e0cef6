/*
 * A ListView that adds a pull-down header to refresh and a pull-up footer to load more. init
 * inflates both views, measures them and hides them with negative padding. onScroll decides from
 * the visible range whether a header pull or a footer pull may start. onTouchEvent then drives two
 * state machines, header `state` (0 release, 1 pulling, 2 refreshing, 3 idle) and footer
 * `downState` (5 release, 6 pulling, 7 loading, 8 idle), and each change is drawn by
 * changeHeaderViewByState or changeFooterViewByState. Entering 2 or 7 sets a busy flag and calls
 * the listener, so the host must later call onRefreshComplete or onLoadMoreComplete.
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

import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.transaction.R;

public class PullRefreshListView2
  extends ListView
  implements AbsListView.OnScrollListener
{
  /**
   * Gates every Log.v call in this class. Being static, it applies to all instances.
   */
  private static boolean is_debuge = false;
  private RotateAnimation animation;
  /**
   * Footer state, one of 5 (release to load), 6 (pulling), 7 (loading) or 8 (idle and hidden), as
   * handled by changeFooterViewByState.
   */
  private int downState;
  private int footerContentHeight;
  private LinearLayout footerView;
  /**
   * Natural header height from measureView. It is used as negative top padding to hide the header
   * and as the pull distance needed to reach the release state.
   */
  private int headerContentHeight;
  private LinearLayout headerView;
  private LayoutInflater inflater;
  /**
   * Set when a pull enters a release state (0 or 5). The next fall back to pulling then plays
   * reverseAnimation, so the arrow turns back once.
   */
  private boolean isBack;
  private boolean isFooterRecored;
  private boolean isFooterRefreshable;
  /**
   * True once startY has been captured for the current header gesture, by ACTION_DOWN or the first
   * ACTION_MOVE.
   */
  private boolean isRecored;
  private boolean isRefreshable;
  private ImageView lvFooterArrowIv;
  private ProgressBar lvFooterProgressBar;
  private TextView lvFooterTipsTv;
  private ImageView lvHeaderArrowIv;
  private TextView lvHeaderLastUpdatedTv;
  private ProgressBar lvHeaderProgressBar;
  private TextView lvHeaderTipsTv;
  Context mContext;
  private PullRefreshListView2.OnRefreshListener refreshListener;
  private RotateAnimation reverseAnimation;
  SharedPreferences sp;
  /**
   * Gesture start Y, shared by the header and footer handlers. Pull distances are measured from
   * it.
   */
  private float startY;
  /**
   * Header state: 0 release to refresh, 1 pulling, 2 refreshing, 3 idle and hidden.
   */
  private int state;
  private int totalItemCount;
  private boolean isLoadingMore = false;
  private boolean isRefreshing = false;
  /**
   * Becomes true only in setOnRefreshListener. Until then onTouchEvent skips all pull handling.
   */
  private boolean refreshEnabel = false;
  private boolean isShowHeaderArrow = false;
  public int mTouchSlop = 5;
  private int mTouchState = 0;
  /**
   * Footer tip texts, shown by changeFooterViewByState for the pulling or idle state, the release
   * state and the loading state.
   */
  String footTipSting = "上拉刷新";
  String footTipPullRefresh = "松开刷新";
  String footTipRefreshing = "正在刷新...";
  /**
   * Ease-in-out curve, 0.5 - cos(pi*x)/2 rewritten with cos(pi*(1+x)). Input 0 gives 0, 0.5 gives
   * 0.5 and 1 gives 1, so motion is slow at both ends.
   */
  private Interpolator interpolator = new Interpolator()
  {
    public float getInterpolation(float input)
    {
      return (float)(Math.cos(Math.PI * (1.0F + input)) / 2.0D) + 0.5F;
    }
  };
  /**
   * Slides the header closed by moving its top padding from 0 to -headerContentHeight. With height
   * 120, a frame at time 0.5 sets padding -60.
   */
  private Animation trananimation = new Animation()
  {
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
      // The last frame hands off to changeHeaderViewByState. With state already 3, that sets full
      // hiding padding and idle text instead of the interpolated value.
      if (interpolatedTime == 1.0F)
      {
        PullRefreshListView2.this.changeHeaderViewByState();
        return;
      }
      int height = (int)(PullRefreshListView2.this.headerContentHeight * interpolatedTime);
      PullRefreshListView2.this.headerView.setPadding(0, height * -1, 0, 0);
    }
    
    // Tells the framework the animation changes layout bounds, since it does so through padding.
    public boolean willChangeBounds()
    {
      return true;
    }
  };
  
  public PullRefreshListView2(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }
  
  public PullRefreshListView2(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context);
  }
  
  /**
   * Shared setup for both constructors. Each view must be measured before its negative padding is
   * set, because that padding is derived from the measured height.
   */
  private void init(Context context)
  {
    this.inflater = LayoutInflater.from(context);
    setOverScrollMode(OVER_SCROLL_ALWAYS);
    this.mContext = context;
    this.headerView = ((LinearLayout)this.inflater.inflate(R.layout.listview_header, null));
    this.lvHeaderTipsTv = ((TextView)this.headerView.findViewById(R.id.headerTextviewTips));
    this.lvHeaderLastUpdatedTv = ((TextView)this.headerView.findViewById(R.id.headerLastUpdate));
    // getSharedPreferences reads mContext, so mContext must be set first, as it is just above.
    this.lvHeaderLastUpdatedTv.setText("上次更新：" + getLastUpdateTime());
    this.lvHeaderArrowIv = ((ImageView)this.headerView.findViewById(R.id.headerArrow));
    if (!this.isShowHeaderArrow) {
      this.lvHeaderArrowIv.setVisibility(View.GONE);
    }
    this.lvHeaderProgressBar = ((ProgressBar)this.headerView.findViewById(R.id.headerProgressBar));
    // The header has no parent yet, so it must be measured by hand or getMeasuredHeight would
    // still be 0 and the header would not hide.
    measureView(this.headerView);
    this.headerContentHeight = this.headerView.getMeasuredHeight();
    if (is_debuge) {
      Log.v("TAG", "headerContentHeight = " + this.headerContentHeight);
    }
    this.headerView.setPadding(0, -this.headerContentHeight, 0, 0);
    this.headerView.invalidate();
    addHeaderView(this.headerView, null, false);
    setOnScrollListener(this);
    this.footerView = ((LinearLayout)this.inflater.inflate(R.layout.listview_footer1, null));
    this.lvFooterTipsTv = ((TextView)this.footerView.findViewById(R.id.headerTextviewTips));
    this.lvFooterArrowIv = ((ImageView)this.footerView.findViewById(R.id.headerArrow));
    if (!this.isShowHeaderArrow) {
      this.lvFooterArrowIv.setVisibility(View.GONE);
    }
    this.lvFooterProgressBar = ((ProgressBar)this.footerView.findViewById(R.id.headerProgressBar));
    measureView(this.footerView);
    // The footer height gets 20 extra pixels, which raises the 0.7 release threshold used in
    // onTouchEvent.
    this.footerContentHeight = (this.footerView.getMeasuredHeight() + 20);
    this.footerView.setPadding(0, -this.footerContentHeight, 0, 0);
    this.footerView.invalidate();
    addFooterView(this.footerView, null, false);
    // Starts the footer hidden: GONE with bottom padding -200. onScroll shows it again once the
    // list is long enough.
    hideFooterView();
    // The arrow turns from 0 to -180 degrees about its centre in 250 ms, and the reverse turn
    // takes 200 ms. fillAfter keeps the arrow at its end angle instead of snapping back.
    this.animation = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    this.animation.setInterpolator(new LinearInterpolator());
    this.animation.setDuration(250L);
    this.animation.setFillAfter(true);
    this.reverseAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    this.reverseAnimation.setInterpolator(new LinearInterpolator());
    this.reverseAnimation.setDuration(200L);
    this.reverseAnimation.setFillAfter(true);
    // Both machines start idle (header 3, footer 8), and neither pull is allowed until onScroll
    // reports a suitable position.
    this.state = 3;
    this.downState = 8;
    this.isRefreshable = false;
    this.isRecored = false;
    this.isFooterRefreshable = false;
    this.isFooterRecored = false;
  }
  
  /**
   * Measures a view that has no parent yet. A fixed positive height is used exactly. Otherwise the
   * height is unspecified, so the view reports its natural height.
   */
  private void measureView(View child)
  {
    ViewGroup.LayoutParams params = child.getLayoutParams();
    if (params == null) {
      params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // A parent spec of 0 is unspecified mode, so width is left unconstrained unless params.width
    // is a fixed size.
    int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
    int lpHeight = params.height;
    int childHeightSpec;
    if (lpHeight > 0) {
      childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
    } else {
      childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
    child.measure(childWidthSpec, childHeightSpec);
  }
  
  /**
   * Applies the visuals for the current header state. Values outside 0 to 3 are ignored, so
   * callers must set `state` before calling it.
   */
  private void changeHeaderViewByState()
  {
    switch (this.state)
    {
    default: 
      return;
    // Release state: the tip tells the user to let go, and the arrow (if shown) flips up.
    case 0: 
      this.lvHeaderProgressBar.setVisibility(View.GONE);
      this.lvHeaderTipsTv.setVisibility(View.VISIBLE);
      this.lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
      if (this.isShowHeaderArrow)
      {
        this.lvHeaderArrowIv.setVisibility(View.VISIBLE);
        this.lvHeaderArrowIv.clearAnimation();
        this.lvHeaderArrowIv.startAnimation(this.animation);
      }
      this.lvHeaderTipsTv.setText("松开刷新");
      return;
    // Pulling state: if it was entered by backing off from release (isBack), the arrow turns back.
    // isBack is cleared so this happens only once.
    case 1: 
      this.lvHeaderProgressBar.setVisibility(View.GONE);
      this.lvHeaderTipsTv.setVisibility(View.VISIBLE);
      this.lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
      if (this.isShowHeaderArrow)
      {
        this.lvHeaderArrowIv.clearAnimation();
        this.lvHeaderArrowIv.setVisibility(View.VISIBLE);
      }
      if (this.isBack)
      {
        this.isBack = false;
        if (this.isShowHeaderArrow)
        {
          this.lvHeaderArrowIv.clearAnimation();
          this.lvHeaderArrowIv.startAnimation(this.reverseAnimation);
        }
        this.lvHeaderTipsTv.setText("下拉刷新");
        return;
      }
      this.lvHeaderTipsTv.setText("下拉刷新");
      return;
    // Refreshing: zero padding keeps the whole header shown while the progress bar runs.
    case 2: 
      this.headerView.setPadding(0, 0, 0, 0);
      this.lvHeaderProgressBar.setVisibility(View.VISIBLE);
      if (this.isShowHeaderArrow)
      {
        this.lvHeaderArrowIv.clearAnimation();
        this.lvHeaderArrowIv.setVisibility(View.GONE);
      }
      this.lvHeaderTipsTv.setText("正在刷新...");
      // From here onTouchEvent stops handling pull gestures until onRefreshComplete clears it.
      this.isRefreshing = true;
      this.lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
      return;
    // Idle: the full negative padding hides the header again, and the arrow image is reset to
    // point down.
    case 3: 
      this.headerView.setPadding(0, this.headerContentHeight * -1, 0, 0);
      this.lvHeaderProgressBar.setVisibility(View.GONE);
      if (this.isShowHeaderArrow)
      {
        this.lvHeaderArrowIv.clearAnimation();
        this.lvHeaderArrowIv.setImageResource(R.drawable.arrow_down);
      }
      this.lvHeaderTipsTv.setText("下拉刷新");
      this.lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
      return;
    }
  }
  
  /**
   * Always ends with super.onTouchEvent, so the list still scrolls normally. Pull handling runs
   * only when a listener is set and neither a refresh nor a load-more is in progress.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    boolean result;
    if ((!this.isLoadingMore) && (!this.isRefreshing))
    {
      if (!this.refreshEnabel)
      {
        // With no listener the footer is re-hidden on every event, so it can never show.
        hideFooterView();
        result = super.onTouchEvent(event);
      }
      else
      {
        float y = event.getY();
        // isRefreshable comes from onScroll and is true only while the first row is visible, so
        // the header can be pulled only at the top of the list.
        if (this.isRefreshable)
        {
          switch (event.getAction())
          {
          case MotionEvent.ACTION_DOWN: 
            this.isRecored = true;
            this.startY = y;
            HBECLog.e("ACTION_DOWN", "startY = " + this.startY);
            break;
          case MotionEvent.ACTION_UP: 
            this.isRecored = false;
            this.isBack = false;
            // On release, a pull short of the threshold (1) falls back to idle, and a full pull
            // (0) starts the refresh and calls onRefresh. Releases in states 2 or 3 change
            // nothing.
            if ((this.state != 2) && (this.state != 3))
            {
              if (this.state == 1)
              {
                this.state = 3;
                changeHeaderViewByState();
              }
              if (this.state == 0)
              {
                this.state = 2;
                changeHeaderViewByState();
                onListViewRefresh();
              }
            }
            HBECLog.e("ACTION_UP", "startY = " + this.startY);
            break;
          case MotionEvent.ACTION_MOVE: 
          {
            int tempY = (int)event.getY();
            // If ACTION_DOWN was missed, for example because the list reached the top mid-gesture,
            // the first move starts the measurement.
            if (!this.isRecored)
            {
              this.isRecored = true;
              this.startY = tempY;
            }
            // The checks below run in sequence, so a change made by one can be picked up by the
            // next in the same event. For example, idle 3 becomes 1 and then gets its padding
            // right away.
            if ((this.isRecored) && (this.state != 2) && (this.state != 4))
            {
              if (this.state == 0)
              {
                // Keeps the list pinned to its first row while the header stretches.
                setSelection(0);
                // The finger distance is halved. With headerContentHeight 100, a 150 px drag gives
                // 75, which is state 1 with padding -100+75 = -25. A 200 px drag reaches 100,
                // which is state 0 with padding 0.
                if (((tempY - this.startY) / 2.0F < this.headerContentHeight) && (tempY - this.startY > 0.0F))
                {
                  this.state = 1;
                  changeHeaderViewByState();
                }
                else if (tempY - this.startY <= 0.0F)
                {
                  this.state = 3;
                  changeHeaderViewByState();
                }
              }
              if (this.state == 1)
              {
                setSelection(0);
                if ((tempY - this.startY) / 2.0F >= this.headerContentHeight)
                {
                  this.state = 0;
                  this.isBack = true;
                  changeHeaderViewByState();
                }
                else if (tempY - this.startY <= 0.0F)
                {
                  this.state = 3;
                  changeHeaderViewByState();
                }
              }
              if ((this.state == 3) && (tempY - this.startY > 0.0F))
              {
                this.state = 1;
                changeHeaderViewByState();
              }
              if (this.state == 1) {
                this.headerView.setPadding(0, (int)(this.headerContentHeight * -1 + (tempY - this.startY) / 2.0F), 0, 0);
              }
              if (this.state == 0) {
                this.headerView.setPadding(0, (int)((tempY - this.startY) / 2.0F - this.headerContentHeight), 0, 0);
              }
            }
            break;
          }
          default: 
            break;
          }
        }
        // Footer pulls are measured upward (startY - tempY) and halved, and are allowed only while
        // onScroll reports that the end of the list is reached.
        if (this.isFooterRefreshable)
        {
          switch (event.getAction())
          {
          case MotionEvent.ACTION_DOWN: 
            if (!this.isFooterRecored)
            {
              this.isFooterRecored = true;
              this.startY = ((int)event.getY());
              changeFooterViewByState();
            }
            break;
          case MotionEvent.ACTION_UP: 
            // Each release turns footer pulling off, and only the next qualifying onScroll turns
            // it back on.
            this.isFooterRefreshable = false;
            this.isFooterRecored = false;
            // On release, a short pull (6) hides the footer again, and a full pull (5) starts
            // loading and calls onLoadMore.
            if ((this.downState != 7) && (this.downState != 8))
            {
              if (this.downState == 6)
              {
                this.downState = 8;
                changeFooterViewByState();
              }
              if (this.downState == 5)
              {
                this.downState = 7;
                changeFooterViewByState();
                onListViewLoadMore();
              }
            }
            break;
          case MotionEvent.ACTION_MOVE: 
          {
            if (!this.isFooterRefreshable)
            {
              this.downState = 8;
              changeFooterViewByState();
            }
            int tempY = (int)event.getY();
            if (!this.isFooterRecored)
            {
              this.isFooterRecored = true;
              this.startY = tempY;
            }
            // While loading (7), moves no longer change the footer.
            if ((this.isFooterRecored) && (this.downState != 7) && (this.downState != 9))
            {
              if ((this.downState == 8) && (this.startY - tempY > 0.0F))
              {
                this.downState = 6;
                changeFooterViewByState();
              }
              if (this.downState == 6)
              {
                if (is_debuge) {
                  Log.v("TAG", "(startY - tempY)/RATIO) = " + (this.startY - tempY) / 2.0F);
                }
                // The footer grows by bottom padding equal to half the upward drag.
                this.footerView.setPadding(0, 0, 0, (int)((this.startY - tempY) / 2.0F));
              }
              if (this.downState == 6)
              {
                // The release threshold is 0.7 of footerContentHeight. With a measured 80, that is
                // 70 after the +20, so an upward drag of 140 px reaches state 5.
                if ((this.startY - tempY) / 2.0F >= this.footerContentHeight * 0.7F)
                {
                  this.downState = 5;
                  this.isBack = true;
                  changeFooterViewByState();
                }
                else if (tempY - this.startY >= 0.0F)
                {
                  this.downState = 8;
                  changeFooterViewByState();
                }
              }
              // In the release state, the footer keeps following the finger. Backing off under the
              // threshold returns to pulling, and moving below the start point returns to idle.
              if (this.downState == 5)
              {
                this.footerView.setPadding(0, 0, 0, (int)((this.startY - tempY) / 2.0F));
                if (((this.startY - tempY) / 2.0F < this.footerContentHeight * 0.7F) && (this.startY - tempY > 0.0F))
                {
                  this.downState = 6;
                  changeFooterViewByState();
                }
                else if (tempY - this.startY >= 0.0F)
                {
                  this.downState = 8;
                  changeFooterViewByState();
                }
              }
            }
            break;
          }
          default: 
            break;
          }
        }
        result = super.onTouchEvent(event);
      }
    }
    else
    {
      result = super.onTouchEvent(event);
    }
    return result;
  }
  
  /**
   * Applies the visuals for the current footer state, as changeHeaderViewByState does for the
   * header. Other values are ignored.
   */
  private void changeFooterViewByState()
  {
    switch (this.downState)
    {
    default: 
      return;
    case 5: 
      this.lvFooterProgressBar.setVisibility(View.GONE);
      this.lvFooterTipsTv.setVisibility(View.VISIBLE);
      if (this.isShowHeaderArrow)
      {
        this.lvFooterArrowIv.setVisibility(View.VISIBLE);
        this.lvFooterArrowIv.clearAnimation();
        this.lvFooterArrowIv.startAnimation(this.animation);
      }
      this.lvFooterTipsTv.setText(this.footTipPullRefresh);
      return;
    case 6: 
      this.lvFooterProgressBar.setVisibility(View.GONE);
      this.lvFooterTipsTv.setVisibility(View.VISIBLE);
      if (this.isShowHeaderArrow)
      {
        this.lvFooterArrowIv.clearAnimation();
        this.lvFooterArrowIv.setVisibility(View.VISIBLE);
      }
      if (this.isBack)
      {
        this.isBack = false;
        if (this.isShowHeaderArrow)
        {
          this.lvFooterArrowIv.clearAnimation();
          this.lvFooterArrowIv.startAnimation(this.reverseAnimation);
        }
      }
      this.lvFooterTipsTv.setText(this.footTipSting);
      return;
    // Loading: zero padding shows the whole footer with its progress bar.
    case 7: 
      this.footerView.setPadding(0, 0, 0, 0);
      this.lvFooterProgressBar.setVisibility(View.VISIBLE);
      if (this.isShowHeaderArrow)
      {
        this.lvFooterArrowIv.clearAnimation();
        this.lvFooterArrowIv.setVisibility(View.GONE);
      }
      this.lvFooterTipsTv.setText(this.footTipRefreshing);
      // From here onTouchEvent stops handling pull gestures until onLoadMoreComplete clears it.
      this.isLoadingMore = true;
      return;
    // Idle: the footer is hidden with GONE and the -200 bottom padding from hideFooterView.
    case 8: 
      this.footerView.setVisibility(View.GONE);
      hideFooterView();
      this.lvFooterProgressBar.setVisibility(View.GONE);
      if (this.isShowHeaderArrow)
      {
        this.lvFooterArrowIv.clearAnimation();
        this.lvFooterArrowIv.setImageResource(R.drawable.arrow_down);
      }
      this.lvFooterTipsTv.setText(this.footTipSting);
      return;
    }
  }
  
  private void showFooterView()
  {
    this.footerView.setVisibility(View.VISIBLE);
    this.footerView.setPadding(0, 0, 0, 0);
  }
  
  /**
   * The null check guards against calls made before init has created the footer.
   */
  private void hideFooterView()
  {
    if (this.footerView != null)
    {
      this.footerView.setVisibility(View.GONE);
      this.footerView.setPadding(0, 0, 0, -200);
    }
  }
  
  public void onScrollStateChanged(AbsListView view, int scrollState) {}
  
  /**
   * Recomputed on every scroll: whether a header pull may start, whether the footer shows, and
   * whether a footer pull may start.
   */
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // Header and footer are list items, so position 0 is the header row, and item 0 being visible
    // means the list is at its top.
    if (firstVisibleItem == 0) {
      this.isRefreshable = true;
    } else {
      this.isRefreshable = false;
    }
    // The footer is made visible only when at least two more items exist than fit on screen, so
    // short lists keep it hidden.
    if ((visibleItemCount <= totalItemCount - 2) && (this.footerView != null))
    {
      this.footerView.setVisibility(View.VISIBLE);
      if (this.footerView.getVisibility() != View.VISIBLE) {
        showFooterView();
      }
    }
    // Footer pulling is allowed once the last visible item reaches the second-to-last position.
    // For example, first 12 plus 10 visible makes 22, and that is at least 21 when the total is
    // 22. Otherwise downState is reset to 8 without redrawing.
    if ((this.footerView != null) && (this.footerView.getVisibility() == View.VISIBLE) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1))
    {
      this.isFooterRefreshable = true;
      if (this.totalItemCount != totalItemCount) {
        this.totalItemCount = totalItemCount;
      }
    }
    else
    {
      this.downState = 8;
      this.isFooterRefreshable = false;
    }
    // No footer during a header refresh.
    if (this.isRefreshing) {
      hideFooterView();
    }
    if (is_debuge)
    {
      Log.v("TAG", "footerContentHeight = " + this.footerContentHeight);
      Log.v("TAG", "firstVisibleItem = " + firstVisibleItem + ", visibleItemCount = " + visibleItemCount + ", totalItemCount = " + totalItemCount);
      Log.v("TAG", "isRefreshable = " + this.isRefreshable + ", isFooterRefreshable = " + this.isFooterRefreshable);
    }
  }
  
  /**
   * Registering a listener is what turns pull handling on in onTouchEvent.
   */
  public void setOnRefreshListener(PullRefreshListView2.OnRefreshListener onRefreshListener)
  {
    this.refreshListener = onRefreshListener;
    this.refreshEnabel = true;
  }
  
  // Ends a refresh: back to idle, and the header slides up out of sight.
  public void onRefreshComplete()
  {
    this.state = 3;
    this.isRefreshing = false;
    // Setting state 3 before the animation starts matters, because its last frame draws whatever
    // the state is then. The run takes 100 ms with the ease-in-out interpolator.
    this.trananimation.setDuration(100L);
    this.trananimation.setInterpolator(this.interpolator);
    this.headerView.startAnimation(this.trananimation);
  }
  
  // Ends a load-more: back to idle, with the footer hidden.
  public void onLoadMoreComplete()
  {
    // Going back to 8 and redrawing hides the footer, and clearing isLoadingMore re-enables pull
    // handling.
    this.downState = 8;
    this.isLoadingMore = false;
    changeFooterViewByState();
  }
  
  /**
   * Both callbacks do nothing when no listener is set.
   */
  private void onListViewRefresh()
  {
    if (this.refreshListener != null) {
      this.refreshListener.onRefresh();
    }
  }
  
  private void onListViewLoadMore()
  {
    if (this.refreshListener != null) {
      this.refreshListener.onLoadMore();
    }
  }
  
  /**
   * Read once, in init, so the 上次更新 label reflects the stored value at construction only. An empty
   * string is used when nothing is stored.
   */
  private String getLastUpdateTime()
  {
    return getSharedPreferences().getString("L_UPDATE_TIME", "");
  }
  
  /**
   * The preferences object is opened on first use and cached in `sp` for later calls.
   */
  private SharedPreferences getSharedPreferences()
  {
    if (this.sp == null) {
      this.sp = this.mContext.getSharedPreferences("L_PREFERENC_TIME", Context.MODE_PRIVATE);
    }
    return this.sp;
  }
  
  /**
   * onRefresh runs after a header release past its threshold, and onLoadMore after a footer
   * release past its threshold. Each must be answered with the matching complete method.
   */
  public static abstract interface OnRefreshListener
  {
    public abstract void onLoadMore();
    
    public abstract void onRefresh();
  }
}
