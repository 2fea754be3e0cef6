/*
 * Shows funds grouped by type in a list with pinned section headers, filled from a network request
 * that FundDao.findMultiTypeFunds makes with this fragment as both its success and error listener.
 * onCreateView checks connectivity, then initPageViews sends the first request, sets up the period
 * radio group and wires clicks to broadcasts or to the fund detail screen. onResponse splits the
 * "hybridList" reply into up to six sections in a fixed order, stores them in data and creates or
 * refreshes the adapter. The static currentRBTag and the two period field names are shared by the
 * radio group, the header-change callback, the adapter and every request. initPageViews must
 * assign listView before onResponse uses it.
 */
package com.melrelix.transaction.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.StringUtils;
import com.melrelix.hbmobiletools.common.ToastT;
import com.melrelix.transaction.ApplicationController;
import com.melrelix.transaction.R;
import com.melrelix.transaction.common.Constants;
import com.melrelix.transaction.common.FundDao;
import com.melrelix.transaction.view.BaseListBean;
import com.melrelix.transaction.view.FundListSectionedAdapter;
import com.melrelix.transaction.view.ListBean;
import com.melrelix.transaction.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基金全景
 *
 */
public class FundPandectFragment extends BaseFragment implements Response.ErrorListener, Response.Listener<String>{
	/**
	 * Saved in onAttach and used to send broadcasts, start the detail activity, build the adapter
	 * and make requests.
	 */
	private Activity activity;
	private FundListSectionedAdapter sectionedAdapter;
	private PinnedHeaderListView listView;
	/**
	 * Created on the first response that is handled; each later response replaces its section
	 * list. Click and header callbacks index into it by section.
	 */
	BaseListBean data;
	LayoutInflater mInflater;
	View netErrorView;
	View frameFund;
	LinearLayout mainLinearLayout;
	private RadioGroup mRG;
	
	private TextView headDesc1;
	private TextView headDesc2;
	/**
	 * Index (0 to 2) of the checked period button. It is static, so every instance shares it and
	 * other code can read it through getCurrentRBTag.
	 */
	private static int currentRBTag = 0;
	/**
	 * These stay null until the user picks a button, because the first button is checked before
	 * the listener is attached. The first request therefore sends null for both periods.
	 */
	private String currentStockFundIncreasePeriod;
	private String currentCurrencyFundXDaysOfYearYieldPeriod;
	
	/**
	 * Set on the UI thread in onPreExecute and read in doInBackground to work out how long to
	 * wait.
	 */
	private long updateStartTime;
	private static int FundPandectUpdateCount = 0;
	/* 判断当前是否是一个货币型基金标签的标识变量 */
	protected boolean MoneyHeadTagSelect;
	
	/**
	 * Keeps the host activity for callbacks that run after the view is built.
	 */
	@Override  
    public void onAttach(Activity activity) {   
        super.onAttach(activity);   
        this.activity = activity; 
    }   
	
	/**
	 * Builds the root view, shows the search area in the header, and loads the list only when a
	 * network is available.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		frameFund = inflater.inflate(R.layout.fragment_fundpandect, container, false);
		
		super.initHeaderView(frameFund, "基金",0);
		
		mInflater = inflater;
		
		frameFund.findViewById(R.id.main_head_search_rl).setVisibility(View.VISIBLE);
	
		mainLinearLayout = (LinearLayout) frameFund.findViewById(R.id.linearlayout_fundpandect);
		// When offline, the list is hidden and initPageViews is put off until the user taps the
		// error view.
		if(isNetworkConnected()) {
			initPageViews();
		} else {
			mainLinearLayout.setVisibility(View.GONE);
			showErrorView();
		}

		return frameFund;
	}
	
	/**
	 * 初始化基金全景的界面
	 */
	private void initPageViews() {
		//加载网络数据
		updateFundPandectData(currentStockFundIncreasePeriod, currentCurrencyFundXDaysOfYearYieldPeriod);
		
		//加载radiogrup
		initFundChangeRateRG(frameFund, Constants.FUND_CHANGERATE_TYPE1);
		
		headDesc1 = (TextView) frameFund.findViewById(R.id.funpandect_head_desc1);
		headDesc2 = (TextView) frameFund.findViewById(R.id.funpandect_head_desc2);
		
		//加载listview
		listView = (PinnedHeaderListView) frameFund.findViewById(R.id.pinnedListView);
		
		// A pull-to-refresh runs RefreshListener, which repeats the current request without a
		// dialog.
		listView.setOnRefreshListener(new RefreshListener());
		
		//点击标题栏时跳转到对应的基金列表
		listView.setHeadClickListener(new PinnedHeaderListView.OnTopHeadClickListener(){

			// Maps the pinned section title to fundType 0 to 5. Types 0 to 4 set GO_TO_STOCKFUND
			// and type 5 (monetary) sets GO_TO_CURRENCYFUND. An unknown title sends the broadcast
			// with an empty bundle and no flag.
			@Override
			public void onTopHeadClick(int section) {
				
				Intent intent = new Intent("com.melrelix.transaction.ui.Main.MainBroadcastReciever");
				
				Bundle bundle = new Bundle();
				
				// Matching is by title rather than by index because empty types are left out of
				// the list, so a section index does not map to a fixed fund type.
				if("股票型基金".equals(data.getList().get(section).getHeadTitle())) {
					bundle.putInt("fundType", 0);
					intent.putExtra("GO_TO_STOCKFUND", true);
					
				} else if("指数型基金".equals(data.getList().get(section).getHeadTitle())) {
					bundle.putInt("fundType", 1);
					intent.putExtra("GO_TO_STOCKFUND", true);
					
				} else if("混合型基金".equals(data.getList().get(section).getHeadTitle())) {
					bundle.putInt("fundType", 2);
					intent.putExtra("GO_TO_STOCKFUND", true);
					
				} else if("债券型基金".equals(data.getList().get(section).getHeadTitle())) {
					bundle.putInt("fundType", 3);
					intent.putExtra("GO_TO_STOCKFUND", true);
					
				}  else if("QDII型基金".equals(data.getList().get(section).getHeadTitle())) {
					bundle.putInt("fundType", 4);
					intent.putExtra("GO_TO_STOCKFUND", true);
					
				} else if("货币型基金".equals(data.getList().get(section).getHeadTitle())) {
					bundle.putInt("fundType", 5);
					intent.putExtra("GO_TO_CURRENCYFUND", true);
				}
				
				// The type travels as a nested Bundle under the extra "fundType", not as a plain
				// int extra.
				intent.putExtra("fundType", bundle);
				activity.sendBroadcast(intent);
			}});
		
		//标题栏发生变化时的回调函数处理
		listView.setOnHeadChangeListener(new PinnedHeaderListView.OnTopHeadChangeListener() {
				
				// Switches the column labels to match the section now pinned at the top. For
				// monetary funds, currentRBTag chooses the 7-, 14- or 28-day label, so tag 1 shows
				// 14日年化.
				@Override
				public void onTopHeadChange(int section) {
					if("货币型基金".equals(data.getList().get(section).getHeadTitle())) {
						/* 当前是一个货币型基金标签 */
						MoneyHeadTagSelect = true;
						//设置货币型基金的标题
						headDesc1.setText("万份收益");
						//设置货币型基金的标题
						switch (currentRBTag) {
						case 0:
							headDesc2.setText("7日年化");
							break;
						case 1:
							headDesc2.setText("14日年化");
							break;
						case 2:
							headDesc2.setText("28日年化");
							break;
						default:
							headDesc2.setText("7日年化");
							break;
						}
					} else {
						/* 当前不是一个货币型基金标签 */
						MoneyHeadTagSelect = false;
						//设置一般型基金的标题
						headDesc1.setText("净值");
						headDesc2.setText("涨跌幅");
					}
				}
			});
		
		//点击列表项时跳转到具体的详情页面
		listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener(){
			
			// Same title-to-type mapping and broadcast as the pinned header click, used when a
			// section header inside the list is tapped.
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
				Intent intent = new Intent("com.melrelix.transaction.ui.Main.MainBroadcastReciever");
				
				Bundle bundle = new Bundle();
				
				if("股票型基金".equals(data.getList().get(section).getHeadTitle())) {
					bundle.putInt("fundType", 0);
					intent.putExtra("GO_TO_STOCKFUND", true);
					
				} else if("指数型基金".equals(data.getList().get(section).getHeadTitle())) {
					bundle.putInt("fundType", 1);
					intent.putExtra("GO_TO_STOCKFUND", true);
					
				} else if("混合型基金".equals(data.getList().get(section).getHeadTitle())) {
					bundle.putInt("fundType", 2);
					intent.putExtra("GO_TO_STOCKFUND", true);
					
				} else if("债券型基金".equals(data.getList().get(section).getHeadTitle())) {
					bundle.putInt("fundType", 3);
					intent.putExtra("GO_TO_STOCKFUND", true);
					
				}  else if("QDII型基金".equals(data.getList().get(section).getHeadTitle())) {
					bundle.putInt("fundType", 4);
					intent.putExtra("GO_TO_STOCKFUND", true);
					
				} else if("货币型基金".equals(data.getList().get(section).getHeadTitle())) {
					bundle.putInt("fundType", 5);
					intent.putExtra("GO_TO_CURRENCYFUND", true);
				}
				
				intent.putExtra("fundType", bundle);
				activity.sendBroadcast(intent);
			}
			
			// Copies fields from the tapped row's map into a bundle and opens CommonFundDetails
			// with it.
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section,
					int position, long id) {

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putCharSequence("abbrName", (String)data.getList().get(section).getItemData().get(position).get("abbrName"));
				bundle.putDouble("id", (Double)data.getList().get(section).getItemData().get(position).get("id"));
				// Concatenating with "" turns the value into a String, so a missing code becomes
				// the text "null" instead of a null extra.
				bundle.putCharSequence("frontPurchaseCode", data.getList().get(section).getItemData().get(position).get("frontPurchaseCode")+"");
				bundle.putStringArrayList("hbecTypeTag", (ArrayList<String>)data.getList().get(section).getItemData().get(position).get("hbecTypeTag"));
				bundle.putCharSequence("hbecRiskLevel", (String)data.getList().get(section).getItemData().get(position).get("hbecRiskLevel"));
				
				intent.putExtra("StockFundInfo", bundle);
				intent.setClass(activity, CommonFundDetails.class);
				activity.startActivity(intent);
				
			}
			
			});

	}
	
	/**
	 * Runs the refresh in an AsyncTask so the minimum wait below does not block the UI thread.
	 */
	private class RefreshListener implements PinnedHeaderListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Boolean>(){

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
					updateStartTime = System.currentTimeMillis();
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					
					// Offline: returns false so onPostExecute shows the toast, and no request is
					// made.
					if(!isNetworkConnected()) {
						return false;
					}
					
					// Passes false so no progress dialog shows while the pull-to-refresh indicator
					// is visible.
					updateFundPandectData(currentStockFundIncreasePeriod,currentCurrencyFundXDaysOfYearYieldPeriod,false);
					
					// Keeps the indicator up for at least 1.5 s. For example, 400 ms elapsed gives
					// a sleep of 1100 ms, and 1600 ms elapsed gives no sleep.
					long updateElapseTime = System.currentTimeMillis() - updateStartTime;
					//让刷新界面至少停留1.5秒
					if(1500L - updateElapseTime > 0) {
						try {
							Thread.sleep(1500L - updateElapseTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					return true;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					
					// false comes only from the connectivity check, not from a failed request.
					if(result == false) {
						showNetErrorToast();
					}
					// Called on every result, so the refresh indicator never stays stuck.
					listView.onRefreshComplete();
				}}.execute(null, null, null);
		}
		
	}
	
	/**
	 * 判断网络是否连接
	 * @return
	 */
	private boolean isNetworkConnected() {
		// The application object is cast to ApplicationController, which holds the connectivity
		// check.
		ApplicationController context = (ApplicationController) getActivity().getApplication();
		return context.isNetworkConnected();
	}
	
	/**
	 * 展示网络错误页面
	 */
	private void showErrorView() {
		// The error view is inflated and added to frameFund once per view. Later calls only make it
		// visible again.
		if(netErrorView == null || netErrorView.getParent() != frameFund) {
			inflateNetErrorView();
		}
		
		netErrorView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化错误页面
	 */
	private void inflateNetErrorView() {
		// Inflated with no parent, so the MATCH_PARENT params given to addView decide its size
		// inside frameFund.
		netErrorView = mInflater.inflate(R.layout.net_error_layout, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		((ViewGroup)frameFund).addView(netErrorView, lp);
		
		// Tapping the error view retries. If the network is back, it swaps to the list and builds
		// the page again. If not, it only shows the toast.
		netErrorView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//重新初始化页面布局及数据
				if(isNetworkConnected()) {
					netErrorView.setVisibility(View.GONE);
					mainLinearLayout.setVisibility(View.VISIBLE);
					
					initPageViews();
					//加载网络数据
					updateFundPandectData(currentStockFundIncreasePeriod, currentCurrencyFundXDaysOfYearYieldPeriod);
				} else {
					showNetErrorToast();
				}
				
			}
		});
	}
	
	/**
	 * 初始化基金涨幅类型的RadioGroup
	 * 
	 */
	@Override
	public void initFundChangeRateRG(View view,String[] FUND_CHANGERATE_TYPE){  
		// Labels the buttons from the given array. The group must have at least as many children
		// as the array has entries, or getChildAt returns null.
		mRG=(RadioGroup) view.findViewById(R.id.main_fund_changerate_radiogroup);  
		int count = FUND_CHANGERATE_TYPE.length;
		for (int i = 0; i < count; i++) {
			RadioButton rb = (RadioButton) mRG.getChildAt(i);
			rb.setText(FUND_CHANGERATE_TYPE[i]);
		}
		
		((RadioButton) mRG.getChildAt(0)).setChecked(true);
		// A rebuilt page always starts on the first period, whatever an earlier instance chose.
		currentRBTag = 0;

		// Each button sets a stock growth field and a monetary annual-yield field, passes both to
		// the adapter if it exists, and asks the server again for those periods.
		mRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.main_fund_changerate_rb_first:
					// Rewrites the second label only while a monetary section is pinned. Otherwise
					// it keeps showing 涨跌幅.
					if(MoneyHeadTagSelect) {
						headDesc2.setText("7日年化");
					}
					currentRBTag = 0;
					currentStockFundIncreasePeriod = "latestYield";
					currentCurrencyFundXDaysOfYearYieldPeriod = "latest7daysYearsYield";
					
					if(sectionedAdapter != null) {
						sectionedAdapter.setStockFundIncreasePeriod(currentStockFundIncreasePeriod);
					}
					
					if(sectionedAdapter != null) {
						sectionedAdapter.setCurrencyPeriod(currentCurrencyFundXDaysOfYearYieldPeriod);
					}
					updateFundPandectData(currentStockFundIncreasePeriod, currentCurrencyFundXDaysOfYearYieldPeriod);
					break;
				case R.id.main_fund_changerate_rb_second:
					if(MoneyHeadTagSelect) {
						headDesc2.setText("14日年化");
					}
					currentRBTag = 1;
					currentStockFundIncreasePeriod = "latest1weekYield";
					currentCurrencyFundXDaysOfYearYieldPeriod = "latest14daysYearsYield";
					
					if(sectionedAdapter != null) {
						sectionedAdapter.setStockFundIncreasePeriod(currentStockFundIncreasePeriod);
					}
					
					if(sectionedAdapter != null) {
						sectionedAdapter.setCurrencyPeriod(currentCurrencyFundXDaysOfYearYieldPeriod);
					}
					updateFundPandectData(currentStockFundIncreasePeriod, currentCurrencyFundXDaysOfYearYieldPeriod);
					break;
				case R.id.main_fund_changerate_rb_third:
					if(MoneyHeadTagSelect) {
						headDesc2.setText("28日年化");
					}
					currentRBTag = 2;
					currentStockFundIncreasePeriod = "latest1monthsYield";
					currentCurrencyFundXDaysOfYearYieldPeriod = "latest28daysYearsYield";
					
					if(sectionedAdapter != null) {
						sectionedAdapter.setStockFundIncreasePeriod(currentStockFundIncreasePeriod);
					}
					
					if(sectionedAdapter != null) {
						sectionedAdapter.setCurrencyPeriod(currentCurrencyFundXDaysOfYearYieldPeriod);
					}
					updateFundPandectData(currentStockFundIncreasePeriod, currentCurrencyFundXDaysOfYearYieldPeriod);
					break;
				}
			}
		});
	}
	
	/**
	 * 更新基金全系的数据
	 * @param currentStockFundIncreasePeriod 被选中的涨幅时间周期
	 * @param currentCurrencyFundXDaysOfYearYieldPeriod 被选中的年化收益周期
	 */
	private void updateFundPandectData(String currentStockFundIncreasePeriod, String currentCurrencyFundXDaysOfYearYieldPeriod) {
		// The default overload shows the dialog. Only pull-to-refresh calls the three-argument
		// form with false.
		updateFundPandectData(currentStockFundIncreasePeriod, currentCurrencyFundXDaysOfYearYieldPeriod, true);
	}
	
	/**
	 * 更新基金全系的数据
	 * @param currentStockFundIncreasePeriod 被选中的涨幅时间周期
	 * @param currentCurrencyFundXDaysOfYearYieldPeriod 被选中的年化收益周期
	 * @param isShowDialog 是否显示对话框
	 */
	private void updateFundPandectData(String currentStockFundIncreasePeriod, 
					String currentCurrencyFundXDaysOfYearYieldPeriod,
					boolean isShowDialog) {
		//联网获取数据
		FundPandectUpdateCount = 0;
		
		// Offline, this shows the error view and sends no request.
		if(isNetworkConnected() != true) {
			showErrorView();
		} else {

			// The field list covers every period column the buttons can choose, and the row fields
			// that onItemClick reads (id, abbrName, frontPurchaseCode, hbecTypeTag,
			// hbecRiskLevel).
			FundDao.findMultiTypeFunds(
				"Fund", 
				0, 
				10, 
				"id,abbrName,pinYinAbbrName,frontPurchaseCode,"
				+"latestNetPresentValue,latestNetPresentValueChange,"
				+"latestCumulativeNetPresentValue,"
				+"latestCumulativeNetPresentValueChange,"
				+"latestTimeWeightedCumulativeNetPresentValue,"
				+"latestTimeWeightedCumulativeNetPresentValueChange,"
				+"latestYield,latest1weekYield,latest1monthsYield,latest1monthsTypeYieldRank,"
				+"latest3monthsYield,latest3monthsTypeYieldRank,latestHalfYearYield,latestHalfYearTypeYieldRank,"
				+"latestYearYield,latestYearTypeYieldRank,yieldSinceFounding,typeYieldRankSinceFounding,"
				+"latest10kAccrual,latest7daysYearsYield,latest14daysYearsYield,latest28daysYearsYield,"
				+"hbecTypeTag,hbecRiskLevel",
				currentStockFundIncreasePeriod,  
				currentCurrencyFundXDaysOfYearYieldPeriod, 
				this,
				this,  
				1, 
				activity,
				isShowDialog);
		}
	}
	
	/**
	 * 出现网络错误时弹出提示
	 */
	private void showNetErrorToast() {
		// Shows a short toast for the network error.
		ToastT.show(getActivity(), "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT);
	}
	
	@Override
	public void onResponse(String response) {
		// indexOf > 0 is enough here, because a JSON object starts with "{", so a key can never be
		// at position 0.
		if(StringUtils.isNotBlank(response) && response.indexOf("hybridList")>0){
			Map<String, Map<String,Object>> mapResult = JsonUtils.fromJson(response,Map.class);
			
			Map<String, Object> hybridList= mapResult.get("hybridList");
			
			// Each type's object is serialized and parsed again as a Map, and only its values are
			// kept as rows. Row order follows that map's iteration order.
			ArrayList<Map<String,Object>> mStockList = 
					new ArrayList<Map<String,Object>> (JsonUtils.fromJson(JsonUtils.toJson(hybridList.get("Stock")), Map.class).values());
			
			ArrayList<Map<String,Object>> mIndexList = 
					new ArrayList<Map<String,Object>> (JsonUtils.fromJson(JsonUtils.toJson(hybridList.get("Index")), Map.class).values());
			
			ArrayList<Map<String,Object>> mHybridList = 
					new ArrayList<Map<String,Object>> (JsonUtils.fromJson(JsonUtils.toJson(hybridList.get("Hybrid")), Map.class).values());
			ArrayList<Map<String,Object>> mBondList = 
					new ArrayList<Map<String,Object>> (JsonUtils.fromJson(JsonUtils.toJson(hybridList.get("Bond")), Map.class).values());
			
			ArrayList<Map<String,Object>> mMonetaryList = 
					new ArrayList<Map<String,Object>> (JsonUtils.fromJson(JsonUtils.toJson(hybridList.get("Monetary")), Map.class).values());
			ArrayList<Map<String,Object>> mQDIIList = 
					new ArrayList<Map<String,Object>> (JsonUtils.fromJson(JsonUtils.toJson(hybridList.get("QDII")), Map.class).values());
			
			//主要是用来存放HeadTitle,Desc信息,Item中的数据由另一map来存放
			List<ListBean> sectionList = new ArrayList<ListBean>();
			// A type with no rows gets no section, so the section count ranges from zero to six.
			if(mStockList !=null && mStockList.size() > 0 ){
				ListBean item = new ListBean();
				
				item.setHeadTitle("股票型基金");
				item.setDesc1Name("净值");
				item.setDesc2Name("涨幅");
				item.setItemData(mStockList);
				sectionList.add(item);
			}
			
			if(mIndexList !=null && mIndexList.size() > 0 ){
				ListBean item = new ListBean();
				item.setHeadTitle("指数型基金");
				item.setDesc1Name("净值");
				item.setDesc2Name("涨幅");
				item.setItemData(mIndexList);
				sectionList.add(item);
			}
			
			if(mHybridList!=null && mHybridList.size() > 0 ){
				ListBean item = new ListBean();
				
				item.setHeadTitle("混合型基金");
				item.setDesc1Name("净值");
				item.setDesc2Name("涨幅");
				item.setItemData(mHybridList);
				sectionList.add(item);
			}

			if(mBondList !=null && mBondList.size() > 0 ){
				ListBean item = new ListBean();
				
				item.setHeadTitle("债券型基金");
				item.setDesc1Name("净值");
				item.setDesc2Name("涨幅");
				item.setItemData(mBondList);
				sectionList.add(item);
			}
			
			if(mQDIIList !=null && mQDIIList.size() > 0 ){
				ListBean item = new ListBean();
				
				item.setHeadTitle("QDII型基金");
				item.setDesc1Name("净值");
				item.setDesc2Name("涨幅");
				item.setItemData(mQDIIList);
				sectionList.add(item);
			}
			
			// Monetary is added last, after QDII, even though it is parsed earlier. It uses yield
			// labels instead of net value and growth.
			if(mMonetaryList !=null && mMonetaryList.size() > 0 ){
				ListBean item = new ListBean();
				
				item.setHeadTitle("货币型基金");
				item.setDesc1Name("万份收益");
				// The day count is left as X here. The pinned header label is set from
				// currentRBTag in onTopHeadChange.
				item.setDesc2Name("X日年化");
				item.setItemData(mMonetaryList);
				sectionList.add(item);
			}
			// The same BaseListBean is reused, so an adapter built from it sees the new sections
			// after notifyDataSetChanged.
			if(data ==null){
				data = new BaseListBean();
			}
			data.setList(sectionList);
			// The first response builds the adapter with the current periods. Later responses only
			// notify it, unless the list view is new.
			if(sectionedAdapter ==null){
				sectionedAdapter = new FundListSectionedAdapter(data,currentStockFundIncreasePeriod,currentCurrencyFundXDaysOfYearYieldPeriod,activity);
				listView.setAdapter(sectionedAdapter);
			} else if(listView.getAdapter() == null){
				// A recreated view has a new list that the adapter is not yet attached to.
				listView.setAdapter(sectionedAdapter);
			} else {
				sectionedAdapter.notifyDataSetChanged();
			}
			
		}
	}
	
	/**
	 * Request errors are ignored, so the list keeps its last data and nothing is shown to the
	 * user.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
	}
	
	@Override
	public void onResume() {
		// The page name is set before super.onResume runs.
		setPageName("FundPandectFragment");
		super.onResume();
	}
	
	@Override
	public void onResumePage() {
		
	}

	/**
	 * Lets other code read which period button was last chosen, 0 to 2.
	 */
	public static int getCurrentRBTag() {
		return currentRBTag;
	}

}
