/*
 * Shows one fund type's funds in a pull-to-refresh list that is paged and sortable, using fields
 * such as ten-thousand-unit accrual and 7-, 14- and 28-day annualised yield. Every load goes
 * through updateCurrencyFundData to FundDao.findSingleTypeFund, with an offset of pageNum times
 * pageSize and the current sort field and direction; the fragment itself is both the success
 * listener and the error listener. onResponse reads the echoed flag, clears listData on
 * "refreshListview", appends the returned entities and then rebuilds or notifies the adapter. The
 * radio group, the header sort toggles, the cycle tabs and the pull gestures all change the shared
 * pageNum, FieldNameTag and decTag before they request. setCurrentFundType must run before
 * onCreateView, and initHeadView must run before initFundChangeRateRG, because the latter writes
 * to mDaysTxt.
 */
package com.melrelix.transaction.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.internal.LinkedTreeMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrelix.hbmobiletools.bean.ChannelItem;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.ToastT;
import com.melrelix.hbmobiletools.common.Tools;
import com.melrelix.hbmobiletools.common.UserHabitHelper;
import com.melrelix.transaction.ApplicationController;
import com.melrelix.transaction.R;
import com.melrelix.transaction.adapter.CurrencyFundListAdapter;
import com.melrelix.transaction.common.Constants;
import com.melrelix.transaction.common.FundDao;
import com.melrelix.transaction.common.FundDataSet;
import com.melrelix.transaction.common.Utils;
import com.melrelix.transaction.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 货币基金界面Fragment
 */
public class CurrencyFundFragment extends BaseFragment implements Response.ErrorListener, Response.Listener<String> {

	/**
	 * Used both as the log tag and as the page name passed to setPageName in onResume.
	 */
	private String TAG = "CurrencyFundFragment";
	/**
	 * Set in onAttach. onCreateView and every request path rely on it, so attach must happen
	 * before the view is created.
	 */
	Activity mContext;
	LayoutInflater mInflater;
	private View frameCurrencyFund;
	PullToRefreshListView mListView;
	/**
	 * Rows per request. The request offset is pageNum * pageSize, so pageNum 2 asks for rows
	 * starting at 40.
	 */
	private int pageSize = 20;
	/**
	 * Zero-based page index. Every refresh or sort change resets it to 0, loadMoreListView
	 * increments it, and onErrorResponse steps it back when it is above 0.
	 */
	private int pageNum = 0;
	private LinearLayout mainLinearLayout;
	private CurrencyFundListAdapter adapter;
	// 列表数据
	List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private RadioGroup mRG;
	private LinearLayout mTenThousandLL, mDaysLL;// 每万份金额，近七日年化
	protected LinearLayout mRadioGroup_content_cycle;// 近周期 如：近14日、近一月
														// 、、、
	protected ColumnHorizontalScrollView mColumnHorizontalScrollView_cycle;// 滑动页面头
	protected RelativeLayout rl_column;
	protected ImageView shade_left;
	protected ImageView shade_right;
	private TextView mDaysTxt;// 近7日年化、近14日年化、近28日年化
	private ImageView mTenThousandArrow, mDaysArrow;
	// 是否为降序
	private boolean decTag = true;
	/**
	 * Current sort field. It is sent as orderFieldName and handed to the adapter as its string
	 * tag.
	 */
	private String FieldNameTag = "latest7daysYearsYield";

	// 是否为降序
	private boolean DaysDecTag = true;// 每万份收益
	/**
	 * Days-column sort field, saved and restored together with DaysDecTag.
	 */
	private String DaysFieldNameTag = "latest7daysYearsYield";// 近7日年化等

	/**
	 * Static, so every instance shares it. onCreateView copies it from FundPandectFragment, and it
	 * picks the radio button checked in initFundChangeRateRG.
	 */
	private static int currentRBTag = 0;

	/**
	 * Index of the selected cycle tab, 0 by default. getFieldNameTag maps it to a sort field.
	 */
	private int cycle;
	/**
	 * Index into the Constants arrays FUND_TYPE_NAME_CN, FUND_TYPE_HEADER_ICON_INT and
	 * FUND_TYPE_NAME_EN, so it must lie within their bounds.
	 */
	int currentFundType;
	int currentFundCount = 0;
	private long updateStartTime = 0;
	/** 是否已加载过数据*/
	private boolean isLoaded = false;
	/**
	 * Inflated lazily by showErrorView and laid over the root view.
	 */
	View netErrorView;
	// 屏幕宽度
	private int mScreenWidth = 0;
	// Item宽度
	private int mItemWidth = 0;
	/** 初始化 周期 列表数据 */
	protected static ArrayList<ChannelItem> channelLists_cycle;

	private UserHabitHelper uher;

	/**
	 * Flag echoed in the last response, or "" if absent. It stays null until onResponse first
	 * runs, and setAdapter reads it.
	 */
	String flag;// 标记

	/** Application实例 */
	ApplicationController applicationController;

	/**
	 * Keeps the host activity, which later steps use for resources, the application object and
	 * starting activities.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The user-habit flags read here are sent with every fund query.
		uher = UserHabitHelper.getInstance(mContext);
		mScreenWidth = Tools.getWidthPixels(mContext);
		applicationController = ((ApplicationController) mContext
				.getApplication());
		// Inflated without attaching, and returned below for the framework to attach.
		frameCurrencyFund = inflater.inflate(R.layout.fragment_stockfund,
				container, false);
		frameCurrencyFund.findViewById(R.id.main_head_search_rl).setVisibility(
				View.VISIBLE);
		// 初始化标题
		super.initHeaderView(frameCurrencyFund, true,
				Constants.FUND_TYPE_NAME_CN[currentFundType], null,
				Constants.FUND_TYPE_HEADER_ICON_INT[currentFundType],
				"com.melrelix.transaction.ui.Main.MainBroadcastReciever",
				"GO_TO_FUNDPANDECT", 6);
		// 获取近七日增长、30~...排列按钮组对应界面的ID
		currentRBTag = FundPandectFragment.getCurrentRBTag();

		mainLinearLayout = (LinearLayout) frameCurrencyFund
				.findViewById(R.id.main_content_layout);
		// Wires the list and its listeners. This needs frameCurrencyFund, which is already
		// inflated at this point.
		initMainLinearLayout();
		// When offline the content is hidden behind the error overlay, but the tabs and header
		// below are still set up, so a later reload works without rebuilding the view.
		if (!isNetworkConnected()) {
			mainLinearLayout.setVisibility(View.GONE);
			showErrorView();
		}
		mColumnHorizontalScrollView_cycle = (ColumnHorizontalScrollView) frameCurrencyFund
				.findViewById(R.id.mColumnHorizontalScrollView_cycle);
		mRadioGroup_content_cycle = (LinearLayout) frameCurrencyFund
				.findViewById(R.id.mRadioGroup_content_cycle);
		rl_column = (RelativeLayout) frameCurrencyFund
				.findViewById(R.id.rl_column);
		shade_left = (ImageView) frameCurrencyFund
				.findViewById(R.id.shade_left);
		shade_right = (ImageView) frameCurrencyFund
				.findViewById(R.id.shade_right);
		// Must follow the lookups above, because initTabColumn passes the scroll view, content
		// layout, shades and column to setParam.
		initColumnData_Cycle(currentFundType);
		initHeadView(frameCurrencyFund);

		return frameCurrencyFund;
	}

	// 初始化 周期筛选的数据
	private void initColumnData_Cycle(int tid) {
		// Building a fresh list on each call, together with removeAllViews in initTabColumn, keeps
		// a repeated call from doubling the tabs.
		channelLists_cycle = new ArrayList<ChannelItem>();
		String[] cycles = Constants.FUND_CHANGERATE_TYPE2;
		ChannelItem channelItem = null;
		for (int i = 0; i < cycles.length; i++) {
			channelItem = new ChannelItem();
			channelItem.setId(i);
			channelItem.setName(cycles[i]);
			channelLists_cycle.add(channelItem);
		}
		initTabColumn(2);
		// Highlights the tab at cycle and logs that tab's analytics event during setup.
		updateTabStyles(2, cycle, cycles.length);
	}

	/**
	 * 初始化Cycle列头 初始化Column栏目项
	 */
	private void initTabColumn(int type) {
		// For example, a 1080 px screen gives 216 px per tab, and each tab also has 5 px margins
		// on both sides.
		mItemWidth = mScreenWidth / 5; // 一个Item宽度为屏幕的1/5
		int count = channelLists_cycle.size();
		mRadioGroup_content_cycle.removeAllViews();
		mColumnHorizontalScrollView_cycle.setParam(mContext, mScreenWidth,
				mRadioGroup_content_cycle, shade_left, shade_right, rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(mContext);
			columnTextView
					.setTextAppearance(mContext,
							R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			// Each tab's id equals its index. The click handler instead finds the index by
			// comparing the clicked view with each child.
			columnTextView.setId(i);
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.lightblue2));
			columnTextView.setText(channelLists_cycle.get(i).getName());
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Scans the tabs for the clicked view, stores its index as cycle, maps that
					// index to a sort field and reloads page 0 with a dialog.
					for (int i = 0; i < mRadioGroup_content_cycle
							.getChildCount(); i++) {
						View child = mRadioGroup_content_cycle
								.getChildAt(i);
						if (child == v) {
							cycle = i;
							getFieldNameTag();
							refreshListview(true);
							// 设置风格
							updateTabStyles(2, cycle,
									Constants.FUND_CHANGERATE_TYPE1.length);
						}
					}
				}
			});
			mRadioGroup_content_cycle.addView(columnTextView, i, params);
		}
	}

	/**
	 * Colours the tab at p with lightblue3 and all other tabs with lightblue2. When p is 0 to 7 it
	 * logs "fundPeriod" plus p+1, so p 2 logs "fundPeriod3"; other values of p log nothing.
	 */
	private void updateTabStyles(int type, int p, int count) {
		TextView checkView = null;
		for (int j = 0; j < count; j++) {
			// count must not exceed the number of tabs that were added, because getChildAt returns
			// null past the last child.
			checkView = (TextView) mRadioGroup_content_cycle.getChildAt(j);
			boolean ischeck;
			if (j == p) {
				ischeck = true;
				switch (p) {
				case 0:
					Utils.onEvent(mContext, "fundPeriod1");
					break;
				case 1:
					Utils.onEvent(mContext, "fundPeriod2");
					break;
				case 2:
					Utils.onEvent(mContext, "fundPeriod3");
					break;
				case 3:
					Utils.onEvent(mContext, "fundPeriod4");
					break;
				case 4:
					Utils.onEvent(mContext, "fundPeriod5");
					break;
				case 5:
					Utils.onEvent(mContext, "fundPeriod6");
					break;
				case 6:
					Utils.onEvent(mContext, "fundPeriod7");
					break;
				case 7:
					Utils.onEvent(mContext, "fundPeriod8");
					break;
				default:
					break;
				}
			} else {
				ischeck = false;
			}
			checkView.setTextColor(ischeck ? getResources().getColor(
					R.color.lightblue3) : getResources().getColor(
					R.color.lightblue2));
		}

	}

	/**
	 * 设置数据
	 */
	private void setAdapter() {
		// Builds a new adapter on a refresh or on the first load, so it carries the current
		// FieldNameTag; a load-more only notifies it. flag is assigned in onResponse, which is the
		// only caller.
		if (flag.equals("refreshListview") || adapter == null) {
			ListView actualListView = mListView.getRefreshableView();
			adapter = new CurrencyFundListAdapter(listData, FieldNameTag,
					mContext);
			actualListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 主界面布局
	 */
	private void initMainLinearLayout() {
		mListView = (PullToRefreshListView) frameCurrencyFund
				.findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down, which reloads page 0, and pull-up, which loads the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {// 刷新

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Shows the time of this pull in the pull-to-refresh header before the
						// reload starts.
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						refreshListview(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMoreListView();
					}

				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {// 带有HeadView和FootView的listview
				HBECLog.d("onItemClick", position + "");

				// 头部数量
				int mHeaderCount = 1;

				// Positions count the one header view, so the first data row arrives as position 1
				// and maps to listData index 0.
				position = position - mHeaderCount;
				// Only the first eight rows log an analytics event.
				switch (position) {
				case 0:
					Utils.onEvent(mContext, "fundListRecord1");
					break;
				case 1:
					Utils.onEvent(mContext, "fundListRecord2");
					break;
				case 2:
					Utils.onEvent(mContext, "fundListRecord3");
					break;
				case 3:
					Utils.onEvent(mContext, "fundListRecord4");
					break;
				case 4:
					Utils.onEvent(mContext, "fundListRecord5");
					break;
				case 5:
					Utils.onEvent(mContext, "fundListRecord6");
					break;
				case 6:
					Utils.onEvent(mContext, "fundListRecord7");
					break;
				case 7:
					Utils.onEvent(mContext, "fundListRecord8");
					break;
				default:
					break;
				}
				// 跳转页面
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The bundle is filled from the row's map. "id" is read as a Double because Gson
				// parses untyped JSON numbers into Double.
				bundle.putCharSequence("abbrName", (String) listData
						.get(position).get("abbrName"));// 基金名称
				bundle.putDouble("id",
						(Double) listData.get(position).get("id"));// FundInfoID
				bundle.putCharSequence("frontPurchaseCode",
						(String) listData.get(position).get("frontPurchaseCode"));// 代码
				bundle.putStringArrayList("hbecTypeTag",
						(ArrayList<String>) listData.get(position).get(
								"hbecTypeTag"));
				bundle.putCharSequence("hbecRiskLevel", (String) listData
						.get(position).get("hbecRiskLevel"));// 风险等级
				// The details arrive nested under the single extra key "StockFundInfo" rather than
				// as separate extras.
				intent.putExtra("StockFundInfo", bundle);
				intent.setClass(mContext, CommonFundDetails.class);
				mContext.startActivity(intent);

			}
		});

	}

	/**
	 * 网络是否已连接
	 * 
	 * @return
	 */
	private boolean isNetworkConnected() {
		ApplicationController controller = (ApplicationController) mContext
				.getApplication();
		return controller.isNetworkConnected();
	}

	/**
	 * 添加网络异常页面
	 */
	private void inflateNetErrorView() {
		// Inflated with no parent and then added to the root with MATCH_PARENT params, which
		// requires the layout root to be a ViewGroup.
		netErrorView = mInflater.inflate(R.layout.net_error_layout, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		((ViewGroup) frameCurrencyFund).addView(netErrorView, params);

		netErrorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the error view reloads the first page only when a connection is available.
				// Otherwise it shows the same toast again.
				if (isNetworkConnected()) {
					// Swaps the overlay back for the content and restarts from page 0 before the
					// reload request.
					netErrorView.setVisibility(View.GONE);
					mainLinearLayout.setVisibility(View.VISIBLE);
					pageNum = 0;
					updateCurrencyFundData(
							"id,abbrName,pinYinAbbrName,frontPurchaseCode,latestYield,latest1weekYield,latest1monthsYield,"
									+ "latest3monthsYield,latestHalfYearYield,latestYearYield,latest2YearYield,"
									+ "latest3YearYield,latestNetPresentValue,latestNetPresentValueChange,"
									+ "latest10kAccrual,latest7daysYearsYield,latest14daysYearsYield,"
									+ "latest28daysYearsYield,hbecTypeTag,hbecRiskLevel,applyState,"
									+ "classificationFundType,monetaryFundType", FieldNameTag, decTag, 1, false, "refreshListview");

				} else {
					showNetErrorToast();
				}

			}
		});
	}

	/**
	 * 显示网络错误
	 */
	private void showErrorView() {
		// Inflates only on the first call; later calls just make the overlay visible again.
		if (netErrorView == null) {
			inflateNetErrorView();
		}
		netErrorView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示网络错误提示
	 */
	private void showNetErrorToast() {
		ToastT.show(mContext, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT);
	}

	/**
	 * 从首页跳转至AA基金界面，初始化基金收益排行的文本和查询字段
	 * 
	 * @param view
	 * @param FUND_CHANGERATE_TYPE
	 */
	@Override
	public void initFundChangeRateRG(View view, String[] FUND_CHANGERATE_TYPE) {

		// Labels the radio buttons from the array, whose length must not exceed the group's
		// children. The listener is attached only after the initial check, so that check sends no
		// request.
		pageNum = 0;
		mRG = (RadioGroup) view.findViewById(R.id.main_fund_changerate_radiogroup);
		int count = FUND_CHANGERATE_TYPE.length;
		for (int i = 0; i < count; i++) {
			RadioButton rb = (RadioButton) mRG.getChildAt(i);
			rb.setText(FUND_CHANGERATE_TYPE[i]);
		}
		((RadioButton) mRG.getChildAt(currentRBTag)).setChecked(true);

		// Maps currentRBTag to a sort field and label. Any index other than 1 or 2 falls back to
		// the 7-day yield.
		switch (currentRBTag) {
		case 0:
			FieldNameTag = "latest7daysYearsYield";
			mDaysTxt.setText("7日年化");
			break;

		case 1:
			FieldNameTag = "latest14daysYearsYield";
			mDaysTxt.setText("14日年化");
			break;
		case 2:
			FieldNameTag = "latest28daysYearsYield";
			mDaysTxt.setText("28日年化");
			break;

		default:
			FieldNameTag = "latest7daysYearsYield";
			mDaysTxt.setText("7日年化");
			break;
		}
		mRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Each case resets to page 0, sets the label and field, passes the field to the
				// adapter, resets to descending with the days arrow shown, and reloads with the
				// refresh flag.
				switch (arg1) {
				case R.id.main_fund_changerate_rb_first:// 近七日年化

					pageNum = 0;
					mDaysTxt.setText("7日年化");
					FieldNameTag = "latest7daysYearsYield";

					if (adapter != null) {
						adapter.setStringTag(FieldNameTag);
					}
					decTag = true;
					mTenThousandArrow.setVisibility(View.GONE);
					mDaysArrow.setVisibility(View.VISIBLE);
					// decTag was set to true just above, so this branch always picks the down
					// arrow.
					if (!decTag) {
						mDaysArrow.setImageResource(R.drawable.icon_arrow_up);
					} else {
						mDaysArrow
								.setImageResource(R.drawable.icon_arrow_down);
					}

					updateCurrencyFundData(
							"id,abbrName,pinYinAbbrName,frontPurchaseCode,latestYield,latest1weekYield,latest1monthsYield,"
									+ "latest3monthsYield,latestHalfYearYield,latestYearYield,latest2YearYield,"
									+ "latest3YearYield,latestNetPresentValue,latestNetPresentValueChange,"
									+ "latest10kAccrual,latest7daysYearsYield,latest14daysYearsYield,"
									+ "latest28daysYearsYield,hbecTypeTag,hbecRiskLevel,applyState,"
									+ "classificationFundType,monetaryFundType", FieldNameTag, decTag, 1, false, "refreshListview");
					break;
				case R.id.main_fund_changerate_rb_second:// 近14日年化

					pageNum = 0;
					mDaysTxt.setText("14日年化");
					FieldNameTag = "latest14daysYearsYield";
					if (adapter != null) {
						adapter.setStringTag(FieldNameTag);
					}
					decTag = true;
					mTenThousandArrow.setVisibility(View.GONE);
					mDaysArrow.setVisibility(View.VISIBLE);
					if (!decTag) {
						mDaysArrow.setImageResource(R.drawable.icon_arrow_up);
					} else {
						mDaysArrow
								.setImageResource(R.drawable.icon_arrow_down);
					}

					updateCurrencyFundData(
							"id,abbrName,pinYinAbbrName,frontPurchaseCode,latestYield,latest1weekYield,latest1monthsYield,"
									+ "latest3monthsYield,latestHalfYearYield,latestYearYield,latest2YearYield,"
									+ "latest3YearYield,latestNetPresentValue,latestNetPresentValueChange,"
									+ "latest10kAccrual,latest7daysYearsYield,latest14daysYearsYield,"
									+ "latest28daysYearsYield,hbecTypeTag,hbecRiskLevel,applyState,"
									+ "classificationFundType,monetaryFundType", FieldNameTag, decTag, 1, false, "refreshListview");

					break;
				case R.id.main_fund_changerate_rb_third: // 近28日年化

					pageNum = 0;
					mDaysTxt.setText("28日年化");
					FieldNameTag = "latest28daysYearsYield";
					if (adapter != null) {
						adapter.setStringTag(FieldNameTag);
					}
					decTag = true;
					mTenThousandArrow.setVisibility(View.GONE);
					mDaysArrow.setVisibility(View.VISIBLE);
					if (!decTag) {
						mDaysArrow.setImageResource(R.drawable.icon_arrow_up);
					} else {
						mDaysArrow
								.setImageResource(R.drawable.icon_arrow_down);
					}
					updateCurrencyFundData(
							"id,abbrName,pinYinAbbrName,frontPurchaseCode,latestYield,latest1weekYield,latest1monthsYield,"
									+ "latest3monthsYield,latestHalfYearYield,latestYearYield,latest2YearYield,"
									+ "latest3YearYield,latestNetPresentValue,latestNetPresentValueChange,"
									+ "latest10kAccrual,latest7daysYearsYield,latest14daysYearsYield,"
									+ "latest28daysYearsYield,hbecTypeTag,hbecRiskLevel,applyState,"
									+ "classificationFundType,monetaryFundType", FieldNameTag, decTag, 1, false, "refreshListview");

					break;
				}
			}
		});

	}

	/**
	 * 更新数据
	 * 
	 * @param returnFieldNams
	 * @param orderFieldName
	 * @param orderIsDesc
	 * @param updateHandlerType
	 */
	private void updateCurrencyFundData(String returnFieldNams,
			String orderFieldName, boolean orderIsDesc, int updateHandlerType) {
		// Short form that sends no dialog and an empty flag.
		updateCurrencyFundData(returnFieldNams, orderFieldName, orderIsDesc,
updateHandlerType, false, "");
	}

	/**
	 * 更新数据
	 * 
	 * @param returnFieldNams
	 * @param orderFieldName
	 * @param orderIsDesc
	 * @param updateHandlerType
	 * @param isShowDialog
	 * @param flag
	 */
	private void updateCurrencyFundData(String returnFieldNams,
			String orderFieldName, boolean orderIsDesc, int updateHandlerType,
			boolean isShowDialog, String flag) {
		// When offline, no request is sent; it ends as a failed request does.
		if (!applicationController.isNetworkConnected()) {
			// Offline, no request is made. Calling onErrorResponse(null) ends the refresh spinner
			// and rolls back a load-more page.
			ToastT.show(mContext, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT);
			onErrorResponse(null);
		} else {
			String[] fundCompanys = new String[1];
			fundCompanys[0] = Constants.FUND_TYPE_NAME_EN[currentFundType];
			// The offset is pageNum * pageSize with a limit of pageSize, so pageNum 1 requests
			// rows 20 to 39. This fragment receives both the success callback and the error
			// callback.
			FundDao.findSingleTypeFund("Fund", pageNum * pageSize,
					pageSize, Constants.FUND_TYPE_NAME_EN[currentFundType],
					"id,abbrName,pinYinAbbrName,frontPurchaseCode,"
							+ "latestYield,latest1weekYield,"
							+ "latest1monthsYield,latest3monthsYield,"
							+ "latestHalfYearYield,latestYearYield,"
							+ "latest2YearYield,latest3YearYield,latestNetPresentValue,"
							+ "latestNetPresentValueChange,latest10kAccrual,"
							+ "latest7daysYearsYield," + "latest14daysYearsYield,"
							+ "latest28daysYearsYield,hbecTypeTag,hbecRiskLevel,"
							+ "applyState,classificationFundType,monetaryFundType",
							orderFieldName, orderIsDesc, FundDataSet.getCurrentFundDS(currentFundType), this,
							this, updateHandlerType,
							mContext, true, uher.IsBuy(), uher.IsMerge_HL(),
							uher.IsConceal_B(), flag, isShowDialog);
		}

	}

	@Override
	public void onResponse(String response) {
		// The spinner stops first, whatever the payload holds.
		mListView.onRefreshComplete();
		// The whole response is parsed to a map only to read "flag". A missing map or key gives
		// "".
		LinkedTreeMap<String, Object> jsonMap = JsonUtils.fromJson(response,
				LinkedTreeMap.class);
		flag = (null != jsonMap && null != jsonMap.get("flag")) ? jsonMap
				.get("flag").toString() : "";
		// 刷新时清除数据
		if (flag.equals("refreshListview")) {
			listData.clear();
		}
		@SuppressWarnings("unchecked")
		ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) JsonUtils
				.jsonToList(response, "entities");
		// With rows present, the fragment marks itself loaded and appends them. An empty reply
		// only notifies the adapter, which shows an empty list after a refresh cleared it, and
		// toasts that no more data exists; pageNum is not stepped back in this case.
		if (data != null && data.size() > 0) {
			isLoaded = true;
			listData.addAll(data);
			setAdapter();
		} else {
			if (null != adapter) {
				adapter.notifyDataSetChanged();
			}
			ToastT.show(mContext, "没有更多数据了", Toast.LENGTH_SHORT);
		}

	}

	/**
	 * 下拉刷新
	 * 
	 * @param isShowDialog
	 */
	private void refreshListview(boolean isShowDialog) {
		// Called with a dialog from cycle-tab clicks and without one from pull-down.
		pageNum = 0;
		updateCurrencyFundData(
				"id,abbrName,pinYinAbbrName,frontPurchaseCode,"
						+ "latestYield,latest1weekYield,latest1monthsYield,"
						+ "latest3monthsYield,latestHalfYearYield,latestYearYield,"
						+ "latest2YearYield,latest3YearYield,latestNetPresentValue,"
						+ "latestNetPresentValueChange,latest10kAccrual,latest7daysYearsYield,"
						+ "latest14daysYearsYield,latest28daysYearsYield,hbecTypeTag,"
						+ "hbecRiskLevel,applyState,classificationFundType,monetaryFundType",
				FieldNameTag, decTag, 1, isShowDialog, "refreshListview");
	}

	/**
	 * 下拉刷新
	 */
	private void refreshListview() {
		// Form with a dialog, used by the resume and refresh handlers.
		pageNum = 0;
		updateCurrencyFundData(
				"id,abbrName,pinYinAbbrName,frontPurchaseCode,latestYield,latest1weekYield,latest1monthsYield,"
						+ "latest3monthsYield,latestHalfYearYield,latestYearYield,latest2YearYield,"
						+ "latest3YearYield,latestNetPresentValue,latestNetPresentValueChange,"
						+ "latest10kAccrual,latest7daysYearsYield,latest14daysYearsYield,"
						+ "latest28daysYearsYield,hbecTypeTag,hbecRiskLevel,applyState,"
						+ "classificationFundType,monetaryFundType", FieldNameTag, decTag, 1, true,
				"refreshListview");
	}

	/**
	 * 加载更多
	 */
	private void loadMoreListView() {
		// Advances before the request, for example from 0 to 1, which gives offset 20.
		// onErrorResponse undoes the step if the request fails.
		pageNum++;
		updateCurrencyFundData(
				"id,abbrName,pinYinAbbrName,frontPurchaseCode,"
						+ "latestYield,latest1weekYield,latest1monthsYield,latest3monthsYield,"
						+ "latestHalfYearYield,latestYearYield,latest2YearYield,latest3YearYield,"
						+ "latestNetPresentValue,latestNetPresentValueChange,latest10kAccrual,"
						+ "latest7daysYearsYield,latest14daysYearsYield,latest28daysYearsYield,"
						+ "hbecTypeTag,hbecRiskLevel,applyState,classificationFundType,monetaryFundType",
				FieldNameTag, decTag, 1, false, "loadMoreListView");

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Guards against calls made before onCreateView has set the list.
		if (mListView != null) {
			mListView.onRefreshComplete();
		}
		// Only a load-more request is sent with pageNum above 0, so the next pull-up asks for the
		// same page again.
		if (pageNum > 0) {
			pageNum--;
		}

	}

	@Override
	public void onResumePage() {
		// The Handler is bound to the looper of the thread that calls onResumePage, so
		// handleMessage runs there after the worker sleeps 500 ms. It loads only if nothing has
		// been loaded yet, or shows the error overlay when offline.
		final Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (!isLoaded) {
					if (isNetworkConnected()) {
						refreshListview();
					} else {
						mainLinearLayout.setVisibility(View.GONE);
						showErrorView();
					}
				}
			}

		};
		new Thread(new Runnable() {// 延迟500毫秒后刷新数据

					@Override
					public void run() {
						try {
							Thread.sleep(500);
							mHandler.sendEmptyMessage(1);
						} catch (InterruptedException e) {
							// An interrupted sleep sends no message, so no load happens.
							e.printStackTrace();
						}

					}
				}).start();
	}

	@Override
	public void onResume() {

		setPageName(TAG);
		super.onResume();

	}

	/**
	 * Must be called before onCreateView, since the header and every query index the Constants
	 * arrays with this value.
	 */
	public void setCurrentFundType(int mcurrentFundType) {
		this.currentFundType = mcurrentFundType;
		HBECLog.e(TAG, "setCurrentFundType");
	}

	/**
	 * 设置界面改变
	 */
	public void setChange() {
		// Makes the next onResumePage reload the list.
		this.isLoaded = false;
	}

	/**
	 * 下拉刷新
	 */
	public void startRefresh() {
		try {
			// Posts to mHandler_Refresh, so the reload runs on that handler's looper thread and
			// not on the caller's.
			mHandler_Refresh.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created as the fragment is constructed, so it is bound to that thread's looper. Unlike
	 * onResumePage it ignores isLoaded and always reloads page 0 with a dialog, or shows the error
	 * overlay when offline.
	 */
	final Handler mHandler_Refresh = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isNetworkConnected()) {
				refreshListview();
			} else {
				mainLinearLayout.setVisibility(View.GONE);
				showErrorView();
			}

		}
	};

	/**
	 * 初始化列表头部的每万份收益、近N日年化排序视图
	 * 
	 */
	private void initHeadView(final View view) {
		mTenThousandLL = (LinearLayout) view
				.findViewById(R.id.stockfund_head_desc1_ll);
		mDaysLL = (LinearLayout) view
				.findViewById(R.id.stockfund_head_desc2_ll);

		mDaysTxt = (TextView) view
				.findViewById(R.id.stockfund_head_desc2);
		mTenThousandArrow = (ImageView) view
				.findViewById(R.id.stockfund_head_desc1_img);

		mDaysArrow = (ImageView) view
				.findViewById(R.id.stockfund_head_desc2_img);
		// The initial arrows match the starting state of a 7-day field sorted descending.
		mTenThousandArrow.setVisibility(View.GONE);

		mDaysArrow.setVisibility(View.VISIBLE);

		mDaysArrow.setImageResource(R.drawable.icon_arrow_down);

		initHeadClickListener();// 计算每万份的点击监听

	}

	/**
	 * 近7、14、28日的点击监听以及每万份的点击监听
	 */
	private void initHeadClickListener() {
		// The first tap while a days field is active saves that field and direction, then sorts by
		// latest10kAccrual descending; later taps flip the direction. For example, 14-day
		// ascending becomes a saved (14-day, false) and 10k descending, and a second tap gives 10k
		// ascending.
		mTenThousandLL.setOnClickListener(new View.OnClickListener() {// 每万份收益

					@Override
					public void onClick(View arg0) {
						mTenThousandArrow.setVisibility(View.VISIBLE);
						mDaysArrow.setVisibility(View.GONE);
						if (!FieldNameTag.equals("latest10kAccrual")) {

							DaysDecTag = decTag;
							DaysFieldNameTag = FieldNameTag;

							FieldNameTag = "latest10kAccrual";
							decTag = true;

						} else {
							decTag = !decTag;
						}
						if (!decTag) {
							mTenThousandArrow
									.setImageResource(R.drawable.icon_arrow_up);
						} else {
							mTenThousandArrow
									.setImageResource(R.drawable.icon_arrow_down);
						}
						pageNum = 0;
						updateCurrencyFundData(
								"id,abbrName,pinYinAbbrName,frontPurchaseCode,"
										+ "latestYield,latest1weekYield,latest1monthsYield,"
										+ "latest3monthsYield,latestHalfYearYield,latestYearYield,"
										+ "latest2YearYield,latest3YearYield,latestNetPresentValue,"
										+ "latestNetPresentValueChange,latest10kAccrual,"
										+ "latest7daysYearsYield,latest14daysYearsYield,"
										+ "latest28daysYearsYield,hbecTypeTag,"
										+ "hbecRiskLevel,applyState,classificationFundType,monetaryFundType",
								FieldNameTag, decTag, 2, false, "refreshListview");

					}
				});
		// While a days field is active, a tap flips its direction. Coming from 10k, it restores
		// the saved field and direction, so the example above returns to 14-day ascending.
		mDaysLL.setOnClickListener(new View.OnClickListener() {// 近7日年化

					@Override
					public void onClick(View arg0) {

						mTenThousandArrow.setVisibility(View.GONE);
						mDaysArrow.setVisibility(View.VISIBLE);
						if (!FieldNameTag.equals("latest10kAccrual")) {
							decTag = !decTag;
						} else {
							// 从每万份收益切回时恢复之前的排序字段和顺序
							FieldNameTag = DaysFieldNameTag;
							decTag = DaysDecTag;
						}

						if (!decTag) {
							mDaysArrow.setImageResource(R.drawable.icon_arrow_up);
						} else {
							mDaysArrow
									.setImageResource(R.drawable.icon_arrow_down);
						}

						pageNum = 0;
						updateCurrencyFundData(
								"id,abbrName,pinYinAbbrName,frontPurchaseCode,"
										+ "latestYield,latest1weekYield,latest1monthsYield,"
										+ "latest3monthsYield,latestHalfYearYield,latestYearYield,"
										+ "latest2YearYield,latest3YearYield,latestNetPresentValue,"
										+ "latestNetPresentValueChange,latest10kAccrual,"
										+ "latest7daysYearsYield,latest14daysYearsYield,"
										+ "latest28daysYearsYield,hbecTypeTag,"
										+ "hbecRiskLevel,applyState,classificationFundType,monetaryFundType",
								FieldNameTag, decTag, 2, false, "refreshListview");

					}
				});
	}

	/**
	 * Sets FieldNameTag from cycle as a side effect; cycle 1 selects latest10kAccrual. A cycle
	 * outside 0 to 7 leaves the field unchanged. The cycle tab listener ignores the returned
	 * string.
	 */
	String getFieldNameTag() {
		HBECLog.e(TAG, "getFieldNameTag");
		HBECLog.i(TAG, this.cycle + "/" + currentFundType);
		String mFieldNameTag = "";
		switch (this.cycle) {
		case 0:
			FieldNameTag = "latest7daysYearsYield";
			break;
		case 1:
			FieldNameTag = "latest10kAccrual";
			break;
		case 2:
			FieldNameTag = "latest1monthsYield";
			break;
		case 3:
			FieldNameTag = "latest3monthsYield";
			break;
		case 4:
			FieldNameTag = "latestHalfYearYield";
			break;
		case 5:
			FieldNameTag = "latestYearYield";
			break;
		case 6:
			FieldNameTag = "latest2YearYield";
			break;
		case 7:
			FieldNameTag = "latest3YearYield";
			break;

		default:
			break;
		}
		return mFieldNameTag;
	}
}
