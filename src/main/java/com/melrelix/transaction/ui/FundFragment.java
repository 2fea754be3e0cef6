/*
 * Hosts the fund screen: a row of tabs built from Constants.FUND_TYPE_NAME_CN_EASY above a
 * ViewPager with one child fragment per tab. Tab 0 is an InterestFragmentNew, and each later tab
 * is a stock or currency fund fragment, chosen by isMonetary from the tab's name. onCreateView
 * calls init, which finds the views and builds the tabs and then the fragments list, before
 * initViewPager hands that list to the pager adapter. Tab taps set the pager item, and pager
 * callbacks restyle the tabs, scroll the tab strip and indicator strip, and record the selection
 * in columnSelectIndex_fundType and the static currentItem. newInstance hands out one cached
 * static instance until onStop clears it, and OnSideChange tells a child page to refresh.
 */
package com.melrelix.transaction.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelix.hbmobiletools.bean.ChannelItem;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.Tools;
import com.melrelix.transaction.OnSideChangeListener;
import com.melrelix.transaction.R;
import com.melrelix.transaction.adapter.FragmentViewPagerAdapter;
import com.melrelix.transaction.common.Constants;
import com.melrelix.transaction.common.Utils;
import com.melrelix.transaction.view.ColumnHorizontalScrollView;

import java.util.ArrayList;

/**
 * Implements OnSideChangeListener so that init can register it with the Main activity.
 */
public class FundFragment extends BaseFragment implements OnSideChangeListener{

	String TAG = "FundFragment";
	/**
	 * This is static, so it outlives the fragment instance; onResume moves the pager back to it,
	 * and onDestroy resets it to 0.
	 */
	public static int currentItem=0;

	/** 自己 */
	private static FundFragment fragment;
	/**
	 * Static, and set only through setFundFragmentListener.
	 */
	static OnFundFragmentListener mlistener;

	/**
	 * Returns the cached instance until onStop sets the static field to null; the next call after
	 * that creates a fresh fragment.
	 */
	public static FundFragment newInstance(Context context) {
		if (fragment == null) {
			fragment = new FundFragment();
		}
		return fragment;
	}

	private View frameFun;

	/**
	 * There is one slot per tab position up to nine; initFragment fills only as many slots as
	 * there are channel entries.
	 */
	private Fragment newfragment1, newfragment2, newfragment3, newfragment4,newfragment5,newfragment6,newfragment7,newfragment8,newfragment9;// fragment
	private ArrayList<Fragment> fragments;// fragment列表

	private int mScreenWidth = 0;
	/**
	 * Set in initTabColumn to a fifth of the screen width, so five tabs fit on screen; for
	 * example, 1080 px gives 216 px per tab.
	 */
	private int mItemWidth = 0;

	/** 记录栏目初始选中index */
	public int columnSelectIndex_fundType = 0;
	public int columnSelectIndex_cycle = 0;

	/** 自定义HorizontalScrollView */
	protected ColumnHorizontalScrollView mColumnHorizontalScrollView_fundType;
	/**
	 * Holds the indicator-block strip, whose content scrollToChild shifts while the pages move.
	 */
	protected HorizontalScrollView mColumnHorizontalScrollView_fundType_bottomblock;
	protected LinearLayout mRadioGroup_content_cycle;
	protected LinearLayout mRadioGroup_content_fundType;
	protected LinearLayout llt_bottomblock;

	protected RelativeLayout rl_column;
	protected ImageView shade_left;
	protected ImageView shade_right;
	private ImageView bottomblock;

	ViewPager pager;// 页卡内容
	FragmentViewPagerAdapter adapter;

	protected ArrayList<ChannelItem> channelLists_fundType;
	protected ArrayList<ChannelItem> channelLists_cycle;

	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The activity is stored first because initTabColumn builds views with it and casts it to
		// Activity for setParam.
		context = getActivity();
		frameFun = inflater.inflate(R.layout.frame_fund, container, false);
		// The order matters: initViewPager passes the fragments list that init creates and fills.
		init();
		initViewPager();
		return frameFun;
	}

	void init() {
		((Main) getActivity()).setSideChangeListener(this);
		// Passing the same value as flag and mask turns hardware acceleration on for the whole
		// window.
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		mScreenWidth = Tools.getWidthPixels(getActivity());

		pager = (ViewPager) frameFun.findViewById(R.id.pager);

		mColumnHorizontalScrollView_fundType = (ColumnHorizontalScrollView) frameFun.findViewById(R.id.mColumnHorizontalScrollView_fundType);
		mColumnHorizontalScrollView_fundType_bottomblock = (HorizontalScrollView) frameFun.findViewById(R.id.mColumnHorizontalScrollView_fundType_bottomblock);
		bottomblock = (ImageView) frameFun.findViewById(R.id.bottomblock);
		llt_bottomblock = (LinearLayout) frameFun.findViewById(R.id.llt_bottomblock);
		mRadioGroup_content_cycle = (LinearLayout) frameFun.findViewById(R.id.mRadioGroup_content_cycle);
		mRadioGroup_content_fundType = (LinearLayout) frameFun.findViewById(R.id.mRadioGroup_content_fundType);

		rl_column = (RelativeLayout) frameFun.findViewById(R.id.rl_column);
		shade_left = (ImageView) frameFun.findViewById(R.id.shade_left);
		shade_right = (ImageView) frameFun.findViewById(R.id.shade_right);

		fragments = new ArrayList<Fragment>();

		channelLists_fundType = new ArrayList<ChannelItem>();
		channelLists_cycle = new ArrayList<ChannelItem>();

		// Tabs are built first because initFragment sizes its loop from channelLists_fundType.
		initColumnData_FundType();
		/**
		 * 初始化fragment
		 */
		initFragment();
	}

	private void initViewPager() {
		// Uses the child fragment manager because the pages are nested inside this fragment.
		adapter = new FragmentViewPagerAdapter(getChildFragmentManager(), pager,fragments);
		pager.setCurrentItem(0);
		// Keeps one page on each side of the current page alive.
		pager.setOffscreenPageLimit(1);
		pager.setOnPageChangeListener(pageListener);
	}

	private void initColumnData_FundType() {

		channelLists_fundType = new ArrayList<ChannelItem>();
		// Creates one ChannelItem per name, with its id equal to its index, so tab order matches
		// the array order.
		for (int i = 0; i < Constants.FUND_TYPE_NAME_CN_EASY.length; i++) {
			ChannelItem item = new ChannelItem();
			item.setId(i);
			item.setName(Constants.FUND_TYPE_NAME_CN_EASY[i]);
			channelLists_fundType.add(item);
		}

		initTabColumn(1);
		// Runs after initTabColumn because it reads the tab views by index. Selecting index 0 here
		// also fires the "myFollow" event and sets the header to its index-0 form.
		updateTabStyles(1, columnSelectIndex_fundType,Constants.FUND_TYPE_NAME_CN_EASY.length);
	}

	private void initTabColumn(int type) {

		mItemWidth = mScreenWidth / 5;// 每一项的宽度
		bottomblock.getLayoutParams().width = mItemWidth;
		// The indicator strip is one item width per name; for example, 9 names × 216 px gives 1944
		// px, which is wider than the screen and so can be scrolled.
		llt_bottomblock.getLayoutParams().width = mItemWidth* Constants.FUND_TYPE_NAME_CN_EASY.length;

		int count = channelLists_fundType.size();
		// Clears any earlier tabs so that a repeated call does not add duplicates.
		mRadioGroup_content_fundType.removeAllViews();
		mColumnHorizontalScrollView_fundType.setParam((Activity) context, mScreenWidth,
				mRadioGroup_content_fundType, shade_left, shade_right,
				rl_column);

		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, LayoutParams.WRAP_CONTENT);

			TextView columnTextView = new TextView(context);
			// 设定当前TextView样式
			columnTextView
					.setTextAppearance(context,
							R.style.top_category_scroll_view_item_text);
			// 设置文本居中
			columnTextView.setGravity(Gravity.CENTER);
			// Each TextView's id is its tab index.
			columnTextView.setId(i);

			columnTextView.setTextColor(getResources().getColorStateList(R.color.lightblue2));

			columnTextView.setText(channelLists_fundType.get(i).getName());

			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					mItemWidth, LayoutParams.MATCH_PARENT);
			lp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

			// Each tab is a RelativeLayout with the text at child 0 and the indicator image at
			// child 1. updateTabStyles depends on this order through getChildAt(0) and
			// getChildAt(1).
			RelativeLayout rl = new RelativeLayout(context);
			rl.addView(columnTextView, lp1);
			ImageView img = new ImageView(context);
			img.setScaleType(ScaleType.CENTER_INSIDE);
			img.setImageResource(R.drawable.bottomblock);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					mItemWidth, LayoutParams.WRAP_CONTENT);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			rl.addView(img, lp2);

			// Finds the index by scanning the strip for the clicked view. Styling is not changed
			// here; it follows from onPageSelected once the pager's page changes.
			rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content_fundType.getChildCount(); i++) 
                    {
                        View child = mRadioGroup_content_fundType.getChildAt(i);
                        if (child == v) 
                        {
                        	pager.setCurrentItem(i);
                        	columnSelectIndex_fundType = i;
                        }
                        
                    }
							}
					
				});
			// Inserts at index i, so a child's position in the strip equals its tab and page
			// index.
			mRadioGroup_content_fundType.addView(rl, i, params);

		}
	}

	/**
	 * Index 0 always becomes InterestFragmentNew. Indices 1 to 8 get the fund type i - 1, so tab 3
	 * gets type 2. Indices of 9 or more reach default and add no page, which leaves fragments
	 * shorter than the tab row.
	 */
	private void initFragment() {
		// Clears the list so that a second call does not append a second set of pages.
		fragments.clear();// 清空
		int count = channelLists_fundType.size();
		for (int i = 0; i < count; i++) {
			String name = channelLists_fundType.get(i).getName();
			switch (i) {
			case 0:
				newfragment1 = new InterestFragmentNew();
				fragments.add(newfragment1);
				break;
			case 1:
				// Non-monetary names get a StockFundFragment and monetary names a
				// CurrencyFundFragment. Both receive the same shifted fund type.
				if (isMonetary(i) == false) {
					newfragment2 = new StockFundFragment();
					((StockFundFragment) newfragment2).setCurrentFundType(i - 1);
				} else {
					newfragment2 = new CurrencyFundFragment();
					((CurrencyFundFragment) newfragment2).setCurrentFundType(i-1);
				}

				fragments.add(newfragment2);
				break;				
			case 2:
				if (isMonetary(i) == false) {
					newfragment3 = new StockFundFragment();
					((StockFundFragment) newfragment3).setCurrentFundType(i - 1);
				} else {
					newfragment3 = new CurrencyFundFragment();
					((CurrencyFundFragment) newfragment3).setCurrentFundType(i-1);
				}
				fragments.add(newfragment3);
				break;
			case 3:
				if (isMonetary(i) == false) {
					newfragment4 = new StockFundFragment();
					((StockFundFragment) newfragment4).setCurrentFundType(i - 1);
				} else {
					newfragment4 = new CurrencyFundFragment();
					((CurrencyFundFragment) newfragment4).setCurrentFundType(i-1);
				}
				fragments.add(newfragment4);
				break;
			case 4:
				if (isMonetary(i) == false) {
					newfragment5 = new StockFundFragment();
					((StockFundFragment) newfragment5).setCurrentFundType(i - 1);
				} else {
					newfragment5 = new CurrencyFundFragment();
					((CurrencyFundFragment) newfragment5).setCurrentFundType(i-1);
				}
				fragments.add(newfragment5);
				break;	
			case 5:
				if (isMonetary(i) == false) {
					newfragment6 = new StockFundFragment();
					((StockFundFragment) newfragment6).setCurrentFundType(i - 1);
				} else {
					newfragment6 = new CurrencyFundFragment();
					((CurrencyFundFragment) newfragment6).setCurrentFundType(i-1);
				}
				fragments.add(newfragment6);			
				break;	
			case 6:
				if (isMonetary(i) == false) {
					newfragment7 = new StockFundFragment();
					((StockFundFragment) newfragment7).setCurrentFundType(i - 1);
				} else {
					newfragment7 = new CurrencyFundFragment();
					((CurrencyFundFragment) newfragment7).setCurrentFundType(i-1);
				}
				fragments.add(newfragment7);
				break;	
			case 7:
				if (isMonetary(i) == false) {
					newfragment8 = new StockFundFragment();
					((StockFundFragment) newfragment8).setCurrentFundType(i - 1);
				} else {
					newfragment8 = new CurrencyFundFragment();
					((CurrencyFundFragment) newfragment8).setCurrentFundType(i-1);
				}
				
				fragments.add(newfragment8);
				break;	
			case 8:
				if (isMonetary(i) == false) {
					newfragment9 = new StockFundFragment();
					((StockFundFragment) newfragment9).setCurrentFundType(i - 1);
				} else {
					newfragment9 = new CurrencyFundFragment();
					((CurrencyFundFragment) newfragment9).setCurrentFundType(i-1);
				}
				fragments.add(newfragment9);
				break;								
			default:
				break;
			}
		}

	}

	/** 当栏目项发生变化时候调用 */
	private void updateTabStyles(int type, int selected,int count) {

		// Restyles the first count children of the fundType strip when type is 1, and of the cycle
		// strip otherwise. count must not exceed that strip's child count, or checkView is null.
		// Only the selected tab fires an analytics event, "myFollow" for 0 or "fundCategoryN" for
		// N from 1 to 8, and resets the header.
		for (int j = 0; j < count; j++) {
			// 为选中状态
			RelativeLayout checkView;
			if (type == 1)
				checkView = (RelativeLayout) mRadioGroup_content_fundType
						.getChildAt(j);
			else
				checkView = (RelativeLayout) mRadioGroup_content_cycle
						.getChildAt(j);

			boolean ischeck;
			if (j == selected) {
				ischeck = true;
				switch (selected) {
				case 0:
					Utils.onEvent(getActivity(),"myFollow");
					break;
				case 1:
					Utils.onEvent(getActivity(),"fundCategory1");
					break;
				case 2:
					Utils.onEvent(getActivity(),"fundCategory2");
					break;
				case 3:
					Utils.onEvent(getActivity(),"fundCategory3");
					break;
				case 4:
					Utils.onEvent(getActivity(),"fundCategory4");
					break;
				case 5:
					Utils.onEvent(getActivity(),"fundCategory5");
					break;
				case 6:
					Utils.onEvent(getActivity(),"fundCategory6");
					break;
				case 7:
					Utils.onEvent(getActivity(),"fundCategory7");
					break;
				case 8:
					Utils.onEvent(getActivity(),"fundCategory8");
					break;
				default:
					break;
				}

				// Tab 0 uses one header variant and every later tab uses the other.
				if(j>0)
					super.initHeaderView(frameFun, "基金", 1, 1, "筛选");
				else
					super.initHeaderView(frameFun, "基金关注", 1, 2, "编辑");		
			} else {
				ischeck = false;
			}

			TextView tv = ((TextView) checkView.getChildAt(0));
			ImageView img = ((ImageView) checkView.getChildAt(1));

			// The selected tab gets the larger text style and a visible indicator image; every
			// other tab gets the normal style with its image set to GONE.
			if (ischeck) {
				tv.setTextColor(getResources().getColor(R.color.lightblue3));
				tv.setTextAppearance(context,
						R.style.top_category_scroll_view_item_text_max);
				img.setVisibility(View.VISIBLE);
			} else {
				tv.setTextColor(getResources().getColor(R.color.lightblue2));
				tv.setTextAppearance(context,
						R.style.top_category_scroll_view_item_text);
				img.setVisibility(View.GONE);
			}

		}

	}

	/** 当ViewPager中页面的状态发生改变时调用 */
	public OnPageChangeListener pageListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			// The offset is the tab width times the scroll fraction; for example, a 216 px tab at
			// 0.5 gives 108, so the strip moves 108 px past the tab's left edge.
			scrollToChild(position, (int) (mRadioGroup_content_fundType
					.getChildAt(position).getWidth() * arg1));
		}

		@Override
		@SuppressLint("NewApi")
		public void onPageSelected(int position) {
			HBECLog.e("onPageSelected", position + "");
			// Updates the tab highlight, the analytics event and the header for the new page.
			updateTabStyles(1, position,Constants.FUND_TYPE_NAME_CN_EASY.length);
			columnSelectIndex_fundType = position;
            ((BaseFragment) fragments.get(position)).onResumePage();
			// Moving to page 1 calls onPause on page 0 directly.
			if (position == 1) {
				
				fragments.get(0).onPause();
			}

			// Recorded in the static field so that onResume can return to this page.
			currentItem = position;
			HBECLog.i("onPageSelected", position + " l:"+ mRadioGroup_content_fundType.getChildAt(position).getLeft()
							+ " x:"+ mColumnHorizontalScrollView_fundType.getScrollX());
		}
	};

	private float lastValue = 0.0f;
	private boolean isScrolling = false;

	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message shows an indeterminate progress dialog that can be cancelled.
			ProgressDialog.show(getActivity(), null, "程序正在加载，请稍候...", true, true);
		};
	};

	private boolean left = false;
	private boolean right = false;

	private int lastScrollX = 0;

	/**
	 * The target is the tab's left edge plus offset. The tab strip scrolls only when offset is
	 * nonzero and the target differs from lastScrollX. The indicator strip's content is then
	 * scrolled to left - target, which is always -offset; for example, left 432 and offset 108
	 * scroll the tab strip to 540 and the block content to -108.
	 */
	private void scrollToChild(int position, int offset) {

		int newScrollX = 0;
		newScrollX = mRadioGroup_content_fundType.getChildAt(position)
				.getLeft() + offset;

		if (newScrollX != lastScrollX && offset != 0) {
			lastScrollX = newScrollX;
			// 移动
			mColumnHorizontalScrollView_fundType.scrollTo(newScrollX, 0);
		}

		// With a zero offset, neither strip is moved.
		if (offset == 0)
			return;

		int nx = mRadioGroup_content_fundType.getChildAt(position)
				.getLeft()
				- newScrollX;
		int ix = mRadioGroup_content_fundType.getChildAt(position).getLeft();
		int iy = lastScrollX;

		mColumnHorizontalScrollView_fundType_bottomblock.getChildAt(0)
				.scrollTo(nx * 1, 0);
	}

	/**
	 * Returns true when the name at index contains either of the two marker substrings. index must
	 * be within FUND_TYPE_NAME_CN_EASY.
	 */
	private Boolean isMonetary(int index) {

		if (Constants.FUND_TYPE_NAME_CN_EASY[index].contains("货币型") || Constants.FUND_TYPE_NAME_CN_EASY[index].contains("理财型")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stores the listener in the static field, so every instance shares it.
	 */
	public void setFundFragmentListener(OnFundFragmentListener l) {
		mlistener = l;
	}

	public interface OnFundFragmentListener {

	}
	
	@Override
	public void onResumePage() {
	}
	
	
	@Override
	public void onResume() {
		// pager is null until onCreateView has run.
		if(pager!=null)
			pager.setCurrentItem(currentItem);
		
		HBECLog.i("onResume_F", "onResume");
		if (fragments != null) {				
				HBECLog.i("onResume_F2", "onResume"+columnSelectIndex_fundType);
				// Only tab 0 gets onResumePage here. Other pages get it only through
				// onPageSelected.
				if (columnSelectIndex_fundType == 0) {
				((BaseFragment) fragments.get(columnSelectIndex_fundType)).onResumePage();
			}
		}
		super.onResume();
	}
	
	
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Logs the flag and does nothing else with it.
        HBECLog.i(TAG, "setUserVisibleHint" + isVisibleToUser);
    }
    @Override
    public void onPause() {
    	super.onPause();
        // Pausing this fragment also calls onPause on page 0, which requires fragments to be
        // non-empty.
        if(fragments!=null)
        	fragments.get(0).onPause();
        			
    	HBECLog.i("onPause_FundFragment", "onPause");
    	
    }
    @Override
    public void onStop() {
        super.onStop(); 
        // Clears the cache so that the next newInstance call builds a new fragment.
        fragment = null;
        HBECLog.i("onStop_FundFragment", "onPause");
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy(); 
        // Resets the page, so onResume in a later instance returns the pager to tab 0.
        currentItem = 0;
        HBECLog.i("onStop_FundFragment", "onDestroyView");
    }

    
    
	/**
	 * page is used directly as an index into fragments, so it must be below the number of pages
	 * that initFragment built.
	 */
	@Override
	public void OnSideChange(int page) {
		// Indices 7 and 8 are cast to CurrencyFundFragment and all others to
		// StockFundFragment, so these casts only hold while isMonetary puts the currency names at
		// exactly 7 and 8. The current page gets startRefresh; any other page gets setChange.
		if(columnSelectIndex_fundType == page&&(page!=7&&page!=8)){
			((StockFundFragment) fragments.get(page)).startRefresh();
		}else if(columnSelectIndex_fundType == page){
			((CurrencyFundFragment) fragments.get(page)).startRefresh();
		}else if(page!=7&&page!=8){
			((StockFundFragment) fragments.get(page)).setChange();
		}else{
			((CurrencyFundFragment) fragments.get(page)).setChange();
		}
	}

}
