/*
 * Builds the featured-products tab: one request fetches four groups of mall data, which are parsed
 * into the four lists and then bound by init() to a banner pager, a tabbed spot pager, an
 * expandable handpicked list and an item grid. onCreateView wires the views and starts the first
 * load with a loading dialog, and pull-to-refresh repeats the load without one. A background
 * thread advances the banner every two seconds through a Handler on the main thread, gated by
 * isSlideing, which onResume and onPause toggle. The spot pager's listeners keep the tab row's
 * text colours, icons and sliding arrow in step with the selected page, and any section whose list
 * is empty is hidden.
 */
package com.melrelix.transaction.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melrelix.hbmobiletools.common.FileUtils;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.Tools;
import com.melrelix.transaction.R;
import com.melrelix.transaction.adapter.GuideAdapter;
import com.melrelix.transaction.adapter.GuideGridViewAdapter;
import com.melrelix.transaction.adapter.HandpickedListAdapter;
import com.melrelix.transaction.adapter.SpotAdapter;
import com.melrelix.transaction.bean.MallCategoryInfo;
import com.melrelix.transaction.bean.MallItemInfo;
import com.melrelix.transaction.bean.ObjParam;
import com.melrelix.transaction.common.CommonDao;
import com.melrelix.transaction.common.Utils;
import com.melrelix.transaction.view.MyGridView;
import com.melrelix.transaction.view.WrapContentHeightViewPager;
import com.hwbao.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuideFragment extends BaseFragment{
	/**
	 * Set in onAttach; several callbacks cast it to Main to show or dismiss the loading dialog, so
	 * the host activity must be a Main.
	 */
	private Activity mActivity;
	private ViewPager bannerViewPager;
	private WrapContentHeightViewPager spotViewPager;
	private ActionSlideExpandableListView handpickedList;
	private MyGridView gs_gv;
	private LinearLayout guide_arrows;
	private ImageView guide_arrow;
	private ViewGroup group;
	private ImageView view;
	/**
	 * One dot per banner item, rebuilt by initDots on every load and indexed by
	 * BannerPageChangeListener.
	 */
	private ImageView[] views;
	/**
	 * Last page selected by whichever pager fired most recently; only read in log output.
	 */
	private int mposition = 0;
	private LinearLayout llt_spot;
	/**
	 * The four lists are filled by getFundData from the response keys of the same names and
	 * cleared at the start of each successful response, so a refresh replaces rather than appends;
	 * the adapters receive these same list objects.
	 */
	private List<MallItemInfo> gs5List = new ArrayList<MallItemInfo>();
	private List<MallItemInfo> bn7List = new ArrayList<MallItemInfo>();
	private List<MallCategoryInfo> jx4List = new ArrayList<MallCategoryInfo>();
	private List<MallCategoryInfo> tr3List = new ArrayList<MallCategoryInfo>();
	private RelativeLayout banner_layout;
	private LinearLayout tr_layout;
	private LinearLayout jx_layout;
	private LinearLayout gs_layout;
	private Handler handler;
	/**
	 * Next page index the autoplay thread sends; it grows by one per tick and is reset to the
	 * selected page by both page listeners.
	 */
	int bannerPage = 1;
	boolean isSlideing = true;
	/**
	 * Screen width in pixels; because it is static it holds the value from the last instance to
	 * run onCreateView. Every size ratio in this class derives from it.
	 */
	public static int mwidth;
	int mheight;
	/**
	 * Shared with HandpickedListAdapter; its getItemHeights value is added to the first row when
	 * the list height is computed.
	 */
	private ObjParam measuredHeights = new ObjParam();
	/**
	 * Lets initDots start only one autoplay thread per fragment instance, although initDots runs
	 * on every load.
	 */
	private boolean isSlide = false;
	private LayoutInflater inflater;
	private View frameGuide;
	private LinearLayout guide_layout;
	PullToRefreshScrollView scrollView;
	private LinearLayout guide_spot_more;
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity=activity;
	}
	@Override
	public View onCreateView(LayoutInflater minflater, ViewGroup container,Bundle savedInstanceState) {
		frameGuide=minflater.inflate(R.layout.fragment_guide, container, false);
		//初始化标题栏
		super.initHeaderView(frameGuide, "精品", 0, 3, "");
		
		scrollView = (PullToRefreshScrollView) frameGuide.findViewById(R.id.pull_refresh_scrollview);
		// 定义刷新监听器
		PullToRefreshBase.OnRefreshListener<ScrollView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 下拉刷新操作
				getFundData(false);
			}

		};
		// 设置刷新监听器
		scrollView.setOnRefreshListener(onRefreshListener);
		
		mwidth = mActivity.getResources().getDisplayMetrics().widthPixels;
		mheight = mActivity.getResources().getDisplayMetrics().heightPixels;
		inflater = minflater;
		bannerViewPager = (ViewPager) frameGuide.findViewById(R.id.guide_viewPager);
		// The banner height keeps a fixed ratio to screen width, e.g. 1080 px wide gives
		// (int)(1080*0.346) = 373 px.
		bannerViewPager.getLayoutParams().height = (int) (mwidth*0.346);
		spotViewPager = (WrapContentHeightViewPager) frameGuide.findViewById(R.id.guide_viewPager_spot);
		handpickedList = (ActionSlideExpandableListView)frameGuide.findViewById(R.id.handpicked_list);
		Tools.disableScrollMode(handpickedList);
		gs_gv = (MyGridView) frameGuide.findViewById(R.id.guide_gridview);
		
		guide_arrows = (LinearLayout) frameGuide.findViewById(R.id.guide_arrows);
		guide_arrow = (ImageView)frameGuide.findViewById(R.id.guide_arrow);
		
		guide_layout = (LinearLayout) frameGuide.findViewById(R.id.guide_layout);
		// Content stays hidden until the first successful response makes it visible.
		guide_layout.setVisibility(View.GONE);
		
		banner_layout = (RelativeLayout) frameGuide.findViewById(R.id.banner_layout);
		tr_layout = (LinearLayout) frameGuide.findViewById(R.id.tr_layout);
		jx_layout = (LinearLayout) frameGuide.findViewById(R.id.jx_layout);
		gs_layout = (LinearLayout) frameGuide.findViewById(R.id.gs_layout);
		guide_spot_more = (LinearLayout) frameGuide.findViewById(R.id.guide_spot_more);
		// The handler must exist before data arrives, because initDots starts the autoplay thread
		// that sends messages to it.
		initBannerHandler();
		getFundData(true);
		return frameGuide;
	}
	// 轮播ViewPager 
	void initBannerHandler() {
		// Created here on the main thread, so it is bound to the main looper and setCurrentItem
		// runs on the UI thread even though the messages come from the autoplay thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					bannerViewPager.setCurrentItem(msg.arg1);
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}

		};
	}
	//获取精品数据
	void getFundData(final boolean isShowDialog) {

		// The parameter JSON is concatenated onto the page URL that is passed to postJson_sim,
		// matching the full path logged below.
		String paramsJson = "{'moduleType':'3,4,5,7','recStat':0}";
		
		HBECLog.d("getFundData", HttpUtils.service_path+HttpUtils.PAGE_MALL_URL+paramsJson);
		// Only the initial load shows the dialog; refreshes rely on the pull-to-refresh indicator.
		if(isShowDialog){
			((Main)mActivity).showLoadingDialog();
		}
		
		CommonDao.postJson_sim(new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				HBECLog.i("getFundData", arg0);
				// Any successful response reveals the content, even if parsing then yields no
				// data.
				guide_layout.setVisibility(View.VISIBLE);
				gs5List.clear();
				bn7List.clear();
				jx4List.clear();
				tr3List.clear();
				// The "data" object is unwrapped by serializing it back to JSON and parsing it
				// again as a Map.
				String responseString = JsonUtils.toJson(JsonUtils.fromJson(arg0, Map.class).get("data"));
				
				Map entitiesmap = JsonUtils.fromJson(responseString,Map.class);
				if(entitiesmap != null){
					// For the grid and banner groups only the first category's item list is used;
					// further categories are ignored.
					List<Map<String, Object>> gs5List1 = (List<Map<String, Object>>)entitiesmap.get("gs5List");
					if(gs5List1 != null && gs5List1.size()>0){
						String json = JsonUtils.toJson(gs5List1.get(0));
						MallCategoryInfo info = JsonUtils.fromJson(json, MallCategoryInfo.class);
						for (int j = 0; j < info.getItemInfoList().size(); j++) {						
							MallItemInfo bean = info.getItemInfoList().get(j);
							gs5List.add(bean);
						}
					}
					List<Map<String, Object>> bn7List1 = (List<Map<String, Object>>)entitiesmap.get("bn7List");
					if(bn7List1 != null && bn7List1.size()>0){
						String json = JsonUtils.toJson(bn7List1.get(0));
						MallCategoryInfo info = JsonUtils.fromJson(json, MallCategoryInfo.class);
						for (int j = 0; j < info.getItemInfoList().size(); j++) {						
							MallItemInfo bean = info.getItemInfoList().get(j);
							bn7List.add(bean);
						}
					}
					// For the handpicked and spot groups each category is kept whole as a
					// MallCategoryInfo.
					List<Map<String, Object>> jx4List1 = (List<Map<String, Object>>)entitiesmap.get("jx4List");
					if(jx4List1 != null && jx4List1.size()>0){
						for (int i = 0; i < jx4List1.size(); i++) {
							String jsonmap = JsonUtils.toJson(jx4List1.get(i));
							MallCategoryInfo bean = JsonUtils.fromJson(jsonmap, MallCategoryInfo.class);
							jx4List.add(bean);
						}
					}
					List<Map<String, Object>> tr3List1 = (List<Map<String, Object>>)entitiesmap.get("tr3List");
					if(tr3List1 != null && tr3List1.size()>0){
						for (int i = 0; i < tr3List1.size(); i++) {
							String jsonmap = JsonUtils.toJson(tr3List1.get(i));
							MallCategoryInfo bean = JsonUtils.fromJson(jsonmap, MallCategoryInfo.class);
							tr3List.add(bean);
						}
					}
					// init completes the refresh and dismisses the dialog itself, which is why
					// only the else branch does that here.
					init();
				}else{
					scrollView.onRefreshComplete();
					((Main)mActivity).dismissLoadingDialog();
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A failed request leaves the previous lists and views as they were and only stops
				// the loading indicators.
				scrollView.onRefreshComplete();
				((Main)mActivity).dismissLoadingDialog();
				HBECLog.d("getFundData", "errorresponse:"+arg0.toString());
			}
		},HttpUtils.PAGE_MALL_URL+paramsJson,"getFundList",mActivity,false);
		
	}
	
	//初始化精品界面
	private void init(){		
		//初始化轮播图标索引
		initDots();
		
		//初始化精品-特选header界面
		if(tr3List!=null&&tr3List.size()>0){
			// Guarded because the tab width is mwidth divided by tr3List.size(). With an empty
			// list the old tabs are not rebuilt, but tr_layout is hidden below.
			initSpotLinearLayout();
		}
		
		//轮播
		if(bn7List!=null&&bn7List.size()>0){
			// A new adapter is created on every load so the pager shows the freshly parsed items.
			bannerViewPager.setAdapter(new GuideAdapter(mActivity,bn7List));
			banner_layout.setVisibility(View.VISIBLE);
		}else{
			banner_layout.setVisibility(View.GONE);
		}
		
		if(tr3List!=null&&tr3List.size()>0){
			spotViewPager.setAdapter(new SpotAdapter(mActivity,tr3List));		
			tr_layout.setVisibility(View.VISIBLE);
		}else{
			tr_layout.setVisibility(View.GONE);
		}
		if(jx4List!=null&&jx4List.size()>0){
			
			// The adapter must be set before measuring, because the height calculation builds rows
			// from it and reads measuredHeights, which the adapter also receives.
			handpickedList.setAdapter(new HandpickedListAdapter(mActivity, jx4List,measuredHeights));
			setListViewHeightBasedOnChildren(handpickedList); 
			jx_layout.setVisibility(View.VISIBLE);
		}else{
			jx_layout.setVisibility(View.GONE);
		}
		if(gs5List!=null&&gs5List.size()>0){
			GuideGridViewAdapter guideGridViewAdapter = new GuideGridViewAdapter(mActivity, gs5List);
			gs_gv.setAdapter(guideGridViewAdapter);
			// The listener reads the gs5List field at click time, so it always indexes the current
			// contents.
			gs_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only the first two grid positions log analytics events.
					if (position == 0) {
						Utils.onEvent(mActivity, "stableProducts1");
					} else if (position == 1) {
						Utils.onEvent(mActivity, "stableProducts2");
					}
					
					String clickUrl = HttpUtils.PAGE_GS_BUY_URL+gs5List.get(position).getItemCode();
					// A web view opens only when the item code is non-null.
					if (gs5List.get(position).getItemCode() != null) {
						Intent intent = new Intent();
						intent.setClass(mActivity, WebViewActivity.class);
						intent.putExtra("url", clickUrl);
						mActivity.startActivity(intent);
					}
					
				}
			});
			gs_layout.setVisibility(View.VISIBLE);
		}else{
			gs_layout.setVisibility(View.GONE);
		}
		
		// Both listeners are replaced with new instances on every load.
		bannerViewPager.setOnPageChangeListener(new BannerPageChangeListener());
		spotViewPager.setOnPageChangeListener(new SpotPageChangeListener());
		
		guide_spot_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Utils.onEvent(mActivity, "hotInvestMore");
				// Sets FundFragment's static currentItem to 0, then broadcasts the Main receiver
				// action with GO_TO_FUNDPANDECT set to true.
				FundFragment.currentItem = 0;
				Intent intent = new Intent("com.melrelix.transaction.ui.Main.MainBroadcastReciever");
				intent.putExtra("GO_TO_FUNDPANDECT", true);
				mActivity.sendBroadcast(intent);
			}
		});
		
		//scrollView下拉刷新完成
		scrollView.onRefreshComplete();
		// After a reload the content is scrolled back to the top.
		scrollViewScrollToTop();
		((Main)mActivity).dismissLoadingDialog();
	}
	
	/**
	 * scrollview scroll to top
	 */
	void scrollViewScrollToTop(){
		if(scrollView!=null){
			// Posting defers the scroll until queued layout work has run, so it applies to the
			// newly bound content.
			scrollView.post(new Runnable() {
				
				@Override
				public void run() {
					scrollView.getRefreshableView().scrollTo(0, 0);
				}
			});
		}
	}
	
	//轮播下面导航点初始化
	void initDots() {
		group = (ViewGroup) frameGuide.findViewById(R.id.guide_dots);
		// Dots from a previous load are removed before one per banner item is added.
		group.removeAllViews();
		views = new ImageView[bn7List.size()];
		HBECLog.i("bn7List", String.valueOf(bn7List.size()));
		for (int i = 0; i < bn7List.size(); i++) {
			ViewGroup.LayoutParams params = null;
			view = new ImageView(mActivity);
			// Each dot is 3% of screen width with 0.5% padding, e.g. at 1080 px a 32 px dot with 5
			// px padding on each side.
			params = new ViewGroup.LayoutParams((int) (mwidth * 0.03), (int) (mwidth * 0.03));

			view.setLayoutParams(params);
			int p = (int) (mwidth * 0.005);
			view.setPadding(p, p, p, p);
			if (i == 0) {
				view.setImageResource(R.drawable.dot_focused);
			} else {
				view.setImageResource(R.drawable.dot_normal);
			}
			views[i] = view;
			group.addView(views[i]);
		}
		// Runs on the first load only; later loads rebuild the dots but reuse the running thread.
		if (!isSlide) {
			isSlide = true;
			slide();
		}
	}
	
	//热销横向滑动文字初始化
	void initSpotLinearLayout(){
		
		 // Each tab gets an equal share of the width, e.g. 1080 px and four categories give 270
		 // px. The arrow gets the same width so it covers exactly one tab.
		 LinearLayout.LayoutParams lpLl = new LinearLayout.LayoutParams(mwidth / tr3List.size(),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		 guide_arrow.setLayoutParams(lpLl);
		 // Returns the arrow under the first tab before the tabs are rebuilt.
		 guide_arrows.scrollTo(0, 0);
		 llt_spot = (LinearLayout)frameGuide.findViewById(R.id.guide_spot);
		 llt_spot.removeAllViews();
		 HBECLog.i("initSpotLinearLayoutSize", String.valueOf(tr3List.size())+"///"+gs5List.size());
		 for(int i = 0;i<tr3List.size();i++)
		{
			// The loop index goes through the position field into the tag, which each tab's click
			// listener reads back.
			position = i;
			final LinearLayout llt = new LinearLayout(mActivity);
			llt.setLayoutParams(lpLl);
			
			llt.setGravity(Gravity.CENTER);
			llt.setOrientation(LinearLayout.VERTICAL);
			int p = (int) (mwidth * 0.005);
			llt.setPadding(0, p, 0, p);
			
			TextView textView = new TextView(mActivity);
			ViewGroup.LayoutParams lpTextView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(lpTextView);
			textView.setText(tr3List.get(i).getCategoryName());
			textView.setTextSize(15);
			llt.addView(textView);
			
			ImageView imgView = new ImageView(mActivity);
			ViewGroup.LayoutParams lpImgView = new ViewGroup.LayoutParams((int)(mwidth*0.08),(int)(mwidth*0.08*0.88));
			imgView.setLayoutParams(lpImgView);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
			// A placeholder bitmap is decoded for each tab; setColorLayout then loads the category
			// icons.
			Bitmap bm = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.guide_jx_mrtp);
			imgView.setImageBitmap(bm);
			llt.addView(imgView);
			llt.setTag(position);
			llt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					HBECLog.i("setOnClickListener", llt.getTag()+"  setOnClickListener");
					int p =0;
					if(llt.getTag()!=null){
						p = (Integer)llt.getTag();
					}
					// Only the first four tabs log analytics events; every tab still switches the
					// pager.
					if(p==0){
						Utils.onEvent(mActivity, "hotInvestTab1");
					}else if(p==1){
						Utils.onEvent(mActivity, "hotInvestTab2");
					}else if(p==2){
						Utils.onEvent(mActivity, "hotInvestTab3");
					}else if(p==3){
						Utils.onEvent(mActivity, "hotInvestTab4");
					}
					
					// Changing the page fires SpotPageChangeListener.onPageSelected, which
					// recolours the tabs.
					spotViewPager.setCurrentItem(p);
				}
			});
			
			llt_spot.addView(llt);
			// Runs after each tab is added, so the last call styles every tab with the first one
			// highlighted.
			setColorLayout(0);
		}
	
	}
	
	//图片轮播
	void slide() {
		// Autoplay thread. Every 2000 ms it asks the handler to show page bannerPage and then increments it,
		// with no upper bound. Pausing only clears isSlideing, which stops the messages; the loop
		// itself keeps running until the fragment is destroyed and detached from its activity.
		new Thread(new Runnable() {
			public void run() {
				while (getActivity() != null) {
					try {
						Thread.sleep(2000);
						Message msg = new Message();
						msg.what = 0;
						msg.arg1 = bannerPage;
						if (isSlideing)
						{
							handler.sendMessage(msg);
							bannerPage++;
						}
					} catch (InterruptedException e) {
						// An interrupt is only logged, and the loop continues.
						e.printStackTrace();
					}
				}
			}
		}).start();

	}
	/**
	 * Holds the tab index during initSpotLinearLayout's loop; the parameters of scrollToChild and
	 * setColorLayout share its name.
	 */
	int position;
	private void scrollToChild(int position, int offset) {
		int newScrollX = llt_spot.getChildAt(position).getLeft() + offset;
		// 只有偏移量不为0时才移动
		if (offset != 0) {
			 // Since newScrollX is left + offset, nx is always -offset, so the arrow row's content
			 // shifts right by offset pixels.
			 int nx = llt_spot.getChildAt(position).getLeft()-newScrollX;
			HBECLog.i("scrollTo", String.valueOf(nx)+"/"+offset+"/"+position);
			guide_arrows.scrollTo(nx, 0);
		}
	}
	
	//精品-特选文字布局调整
	void setColorLayout(int position)
	{
		// Each tab is a LinearLayout whose child 0 is the TextView and child 1 the ImageView, as
		// built in initSpotLinearLayout.
		for (int i = 0; i < llt_spot.getChildCount(); i++) 
		{	
			if(position == i){
				LinearLayout layout =(LinearLayout) llt_spot.getChildAt(i);
				TextView txt = (TextView) layout.getChildAt(0);
				ImageView img = (ImageView)layout.getChildAt(1);
				txt.setTextColor(mActivity.getResources().getColor(R.color.lightblue));
				
				//读取图片并改变颜色设为高亮
				String imgUrl = tr3List.get(i).getIconUrl();
				String imgGrayUrl = tr3List.get(i).getIconGreyUrl();
				// The tag records which icon URL should show. Both URLs are passed on, with the
				// true flag on the one matching the tag, here the coloured icon.
				img.setTag(imgUrl);
				FileUtils.setImageBitmap(layout,img, imgUrl, mActivity, true);
				FileUtils.setImageBitmap(layout,img, imgGrayUrl, mActivity, false);
				
			}else{
				LinearLayout layout =(LinearLayout) llt_spot.getChildAt(i);
				TextView txt = (TextView) layout.getChildAt(0);
				ImageView img = (ImageView)layout.getChildAt(1);
				txt.setTextColor(mActivity.getResources().getColor(R.color.gray));
				
				//读取图片并改变颜色设为灰化
				String imgUrl = tr3List.get(i).getIconUrl();
				String imgGrayUrl = tr3List.get(i).getIconGreyUrl();
				// For unselected tabs the grey icon is tagged and receives the true flag instead.
				img.setTag(imgGrayUrl);
				FileUtils.setImageBitmap(layout,img, imgGrayUrl, mActivity, true);
				FileUtils.setImageBitmap(layout,img, imgUrl, mActivity, false);
			}
		}
	}
	
	// 根据子项计算ListView完整显示所需的高度
   private void setListViewHeightBasedOnChildren(ActionSlideExpandableListView listView) { 
       // 获取ListView对应的Adapter 
       ListAdapter listAdapter = listView.getAdapter();  
       // Without an adapter the layout height is left unchanged.
       if (listAdapter == null) { 
           return; 
       } 

       int totalHeight = 0; 
       for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目 
           // A null convertView makes the adapter build a fresh row just for measuring.
           View listItem = listAdapter.getView(i, null, listView); 
           // measure(0, 0) passes UNSPECIFIED specs in both directions, so each row reports its
           // natural height.
           listItem.measure(0, 0); // 计算子项View 的宽高 
           int h = listItem.getMeasuredHeight();
           if(i==0){ // 0 为初始子项
        	   // The first row gets extra height so the list has room to show it expanded by
        	   // default.
        	   h = h+measuredHeights.getItemHeights(); //特殊处理，为了显示界面默认展开一个显示项
           }
           totalHeight += h; // 统计所有子项的总高度 
       }
       HBECLog.i("itemHeight", String.valueOf(measuredHeights.getItemHeight()));
       ViewGroup.LayoutParams params = listView.getLayoutParams(); 
       // The total adds one divider between each pair of rows, e.g. three 100 px rows, 200 px
       // extra and 2 px dividers give 100+200+100+100+2*2 = 504 px.
       params.height = (totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)));  
           //listView.getDividerHeight()获取子项间分隔符占用的高度 
           //params.height最后得到整个ListView完整显示需要的高度 
       listView.setLayoutParams(params); 
   } 
	/**
	 * 滚动点页面监听，改变底部指示点状态
	 * 
	 */
	private class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Records the page as the next autoplay target, so the timer continues from a page the
			// user swiped to.
			mposition = position;
			bannerPage = position;
			if (position >= bn7List.size()) {
				// Maps the page to a dot index, e.g. three items and page 4 give dot 1.
				position = position % bn7List.size();
			}
			for (int i = 0; i < views.length; i++) {
				views[position].setImageResource(R.drawable.dot_focused);
				if (position != i) {
					views[i].setImageResource(R.drawable.dot_normal);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			Log.i("onPageScrollStateChanged", String.valueOf(arg0) );
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Log.i("onPageScrolled", String.valueOf(arg0) + "/arg1:" + arg1
					+ "/arg2:" + arg2 + "/" + mposition);

		}

	}
	
	private class SpotPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageSelected(int position) {
			Log.i("SpotPageChangeListener", String.valueOf(position) + "选择目录");
			// Writes the same mposition and bannerPage fields as the banner listener, so choosing
			// a spot page also sets the next autoplay banner index.
			mposition = position;
			bannerPage = position;
			// Highlights the matching tab and greys the rest.
			setColorLayout(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			Log.i("SpotPageChangeListener", String.valueOf(state) );
			
			//热销
			scrollToChild(spotViewPager.getCurrentItem(), 0);
			
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Log.i("SpotPageChangeListener", String.valueOf(arg0) + "/arg1:" + arg1
					+ "/arg2:" + arg2 + "/" + mposition);
			//热销滑动
			scrollToChild(arg0, (int) (llt_spot.getChildAt(arg0).getWidth()*arg1+llt_spot.getChildAt(arg0).getWidth()*arg0));
			
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes autoplay messages; the thread itself keeps running while the fragment is paused.
		isSlideing = true;
		HBECLog.i("onResume_GuideFragment", "onResume");
	}
	
	@Override
	public void onResumePage() {
		// Only logs; no data is reloaded when the page is shown again.
		HBECLog.i("onResumePage_GuideFragment", "onResumePage");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the autoplay thread from sending page changes while the fragment is not visible.
		isSlideing = false;
		HBECLog.i("onPause_GuideFragment", "onPause");
	}


}
