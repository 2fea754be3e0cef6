/*
 * Shows the user's followed funds as two lists, stock-type and money-market-type, above a grid of
 * market index quotes, and keeps them in step with the server and two local database tables.
 * Creating the view shows a loading dialog and requests the index quotes. That reply starts the
 * fund list download when the user is logged in, or a delayed reload from the database otherwise,
 * and the stock-type result then starts the money-market one. Each server fund result replaces the
 * matching table, and the on-screen lists are refilled from that table, so the adapters show what
 * the database holds. Tapping a column header sends a sort request whose reply is routed by its
 * "flag" value, a ten-second timer refreshes only the index grid, and two static flags set from
 * elsewhere decide what onResumePage reloads.
 */
package com.melrelix.transaction.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.internal.LinkedTreeMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.StringUtils;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.R;
import com.melrelix.transaction.adapter.InterestCurrencyListAdapter;
import com.melrelix.transaction.adapter.InterestStockListAdapter;
import com.melrelix.transaction.common.ChartRefreshHelper;
import com.melrelix.transaction.common.CommonDao;
import com.melrelix.transaction.common.FundDao;
import com.melrelix.transaction.common.FundSearchComparison;
import com.melrelix.transaction.common.Utils;
import com.melrelix.transaction.dbhelper.CommonFundBean;
import com.melrelix.transaction.dbhelper.CurrencyFundDBHelper;
import com.melrelix.transaction.dbhelper.StockFundDBHelper;
import com.melrelix.transaction.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is the click listener for the four sort headers and both Volley listeners
 * for every sort request, which is why onClick, onResponse and onErrorResponse are members here
 * rather than anonymous classes.
 */
public class InterestFragmentNew extends BaseFragment implements
		View.OnClickListener, Response.ErrorListener, Response.Listener<String> {
	// === 控件=== //
	private View frameInterest, 
			noDataHintRL,
			currencyHeadView, stockHeadView,
			editView; //编辑入口
	private LinearLayout interest_listView_ll;// 列表容器
	private ImageView stockDesc1Arrow, stockDesc2Arrow,
			currencyDesc1Arrow, currencyDesc2Arrow;// 价格排序箭头图片
	private Button noDataHintBtn, editTxt;
	PullToRefreshScrollView scrollView;
	// 数据列表控件
	private MyListView stockListView; // 股票型基金数据列表
	private MyListView currencyListView; // 货币型基金数据列表
	// 适配器
	private InterestStockListAdapter stockListAdapter;
	private InterestCurrencyListAdapter currencyListAdapter;
	// ===数据=== //
	private ArrayList<CommonFundBean> stockfundListData = new ArrayList<CommonFundBean>(); // 股票型基金列表数据
	private ArrayList<CommonFundBean> currencyfundListData = new ArrayList<CommonFundBean>(); // 货币型基金列表数据
	/**
	 * Each header cycles its tag 0 to 1 to 2 and then back to 1, never returning to 0 by clicking.
	 * Clicking one header of a list resets its sibling's tag to 0, so at most one tag per list is
	 * non-zero after any click.
	 */
	private int stockDesc1ArrowUpTag = 0, currencyDesc1ArrowTag = 0,
			stockDesc2ArrowUpTag = 0, currencyDesc2ArrowTag = 0; // 标识图标箭头的显示类型,0为ICON隐藏,1向下箭头,2为向上箭头
	/**
	 * Both start true and are set only by the update*FromDatabase methods; initDataViews shows the
	 * no-data hint only when both are true, meaning both local tables were empty.
	 */
	private boolean NOStockfundListLocalDataTag = true,
			NOCurrencyFundListLocalDataTag = true;
	// === 控制==== //
	private long updateStartTime = 0;
	/**
	 * Set false when a list row opens the detail screen and set back to true in onResume and
	 * onResumePage, so further row taps are ignored until the fragment resumes.
	 */
	private boolean isClick = true; // 防并发
	private boolean isRank = false;
	/**
	 * Static, so the values outlive this instance and are shared by every instance; onResumePage
	 * reads and clears them. InterestStateChanged starts true, so the first onResumePage reloads
	 * the lists from the database.
	 */
	static boolean LoginStateChanged = false,// 登录状态改变后要重新加载列表,值为true时才重新加载列表
			InterestStateChanged = true; // 关注基金状态改变后要重新加载列表,值为true时才重新加载列表
	private GridView marketIndexGridView;      // 指数gridview
	private MyGridViewAdapter gridViewAdapter;
	/**
	 * Several callbacks cast this to Main to show or dismiss the loading dialog, so the fragment
	 * must be hosted by a Main activity.
	 */
	private Activity mActivity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		frameInterest = inflater
				.inflate(R.layout.fragment_interest, container, false);
		// 无数据时提示控件
		noDataHintRL = frameInterest.findViewById(R.id.interest_noDataHint_RL);
		// 无数据时的添加关注按钮
		noDataHintBtn = (Button) frameInterest.findViewById(R.id.interest_addfund);
		// The no-data hint's button opens the fund search screen, where funds can be followed.
		noDataHintBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.onEvent(mActivity, "followNow");
				Intent intent = new Intent();
				intent.setClass(mActivity, FundSearch.class);
				mActivity.startActivity(intent);
			}
		});
		scrollView=(PullToRefreshScrollView) frameInterest.findViewById(R.id.pull_refresh_scrollview);
		// A pull reloads both the index grid and the fund lists; the refresh indicator is closed
		// by whichever callback ends the request chain or by any error callback.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getMarketDP(true);
			}
		});
		stockHeadView = frameInterest.findViewById(R.id.interest_listView_title);
		currencyHeadView = frameInterest.findViewById(R.id.interest_listView2_title);
		//关注基金gridView指标
		marketIndexGridView=(GridView)frameInterest.findViewById(R.id.m_gridview);
		stockDesc1Arrow = (ImageView) frameInterest
				.findViewById(R.id.interest_listView_head_desc1_img);
		stockDesc2Arrow = (ImageView) frameInterest
				.findViewById(R.id.interest_listView_head_desc2_img);
		currencyDesc1Arrow = (ImageView) frameInterest
				.findViewById(R.id.interest_listView2_head_desc1_img);
		currencyDesc2Arrow = (ImageView) frameInterest
				.findViewById(R.id.interest_listView2_head_desc2_img);
		// 排序表头点击
		frameInterest
				.findViewById(R.id.interest_listView_head_desc1_ll)
				.setOnClickListener(this);
		frameInterest
				.findViewById(R.id.interest_listView_head_desc2_ll)
				.setOnClickListener(this);
		frameInterest
				.findViewById(R.id.interest_listView2_head_desc1_ll)
				.setOnClickListener(this);
		frameInterest
				.findViewById(R.id.interest_listView2_head_desc2_ll)
				.setOnClickListener(this);
		// 股票数据列表
		stockListView = (MyListView) frameInterest.findViewById(R.id.interest_listView);
		interest_listView_ll = (LinearLayout)frameInterest.findViewById(R.id.interest_listView_ll);
		// 货币数据列表
		currencyListView = (MyListView) frameInterest.findViewById(R.id.interest_listView2);
		// The row position indexes stockfundListData directly, so the adapter must show the list
		// in the same order. The bean's id must hold numeric text because it is parsed to a
		// double, and an absent id is stored as an empty string.
		stockListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (stockfundListData != null
								&& stockfundListData.size() != 0
								&& stockfundListData.size() >= arg2) {
							if (!isClick) {
								return;
							}
							isClick = false;
							Intent intent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putCharSequence("abbrName",
									stockfundListData.get(arg2).getAbbrName());
							mBundle.putDouble("id",
									Double.parseDouble(stockfundListData
											.get(arg2).getId()));
							mBundle.putCharSequence("frontPurchaseCode",
									stockfundListData.get(arg2)
											.getFrontPurchaseCode());
							mBundle.putStringArrayList("hbecTypeTag",
									stockfundListData.get(arg2)
											.getHbecTypeTagArrayList());
							mBundle.putCharSequence("hbecRiskLevel",
									stockfundListData.get(arg2)
											.getHbecRiskLevel());
							// Both lists use the "StockFundInfo" key, so CommonFundDetails reads
							// stock-type and money-market rows from the same bundle.
							intent.putExtra("StockFundInfo", mBundle);
							intent.setClass(mActivity, CommonFundDetails.class);
							startActivity(intent);
						}

					}
				});
		// Same as the stock list handler, but reading from currencyfundListData; the extras and
		// the target screen are the same.
		currencyListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (currencyfundListData != null
								&& currencyfundListData.size() != 0
								&& currencyfundListData.size() >= arg2) {
							if (!isClick) {
								return;
							}
							isClick = false;
							Intent intent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putCharSequence("abbrName",
									currencyfundListData.get(arg2)
											.getAbbrName());
							mBundle.putDouble(
									"id",
									Double.parseDouble(currencyfundListData
											.get(arg2).getId()));
							mBundle.putCharSequence("frontPurchaseCode",
									currencyfundListData.get(arg2)
											.getFrontPurchaseCode());
							mBundle.putStringArrayList("hbecTypeTag",
									currencyfundListData.get(arg2)
											.getHbecTypeTagArrayList());
							mBundle.putCharSequence("hbecRiskLevel",
									currencyfundListData.get(arg2)
											.getHbecRiskLevel());
							intent.putExtra("StockFundInfo", mBundle);
							intent.setClass(mActivity, CommonFundDetails.class);
							startActivity(intent);
						}

					}
				});
		editView = frameInterest.findViewById(R.id.main_head_edit_rl);
		editTxt = (Button)frameInterest.findViewById(R.id.main_head_edit);
		// The edit entry stays hidden until a list has data; initDataViews and the init*LocalList
		// methods show it.
		editView.setVisibility(View.GONE);
		editView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The label reads "取消排序" only after a sort header click. In that state a tap only
				// restores the label to "编辑" and does not open the edit screen.
				if(editTxt != null && editTxt.getText() != null && "取消排序".equals(editTxt.getText().toString())){
					editTxt.setText("编辑");
				} else {
					Intent intent = new Intent();
					intent.setClass(mActivity, FundEdit.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mActivity.startActivity(intent);
				}
			}
		});
			((Main)mActivity).showLoadingDialog();
			getMarketDP(true);  //获取关注基金指数
		return frameInterest;
	}
	/**
	 * 关注基金列表加载初始化,联网获取关注基金列表
	 */
		private void getFundList() {
			// When logged in, downloads both followed-fund lists from the server; otherwise shows
			// the local tables after a short delay and then requests a stock sort.
			HBECLog.i("getFundList", UserHelper.getInstance(mActivity).isLogin()+"");
			if (UserHelper.getInstance(mActivity).isLogin()) {
				// List type "1" fills the stock table and list; its success callback starts the
				// type "2" request before parsing its own reply.
				FundDao.getFundList(new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						//网络请求股票基金
						getFundList_Currency();//网络请求货币基金
						if (response != null) {
							HBECLog.i("getFundList_s", response);
							List<LinkedTreeMap<String, Object>> jsonList = JsonUtils
									.fromJson(response, ArrayList.class);
							// The table is cleared before inserting, so it mirrors the server
							// reply; an empty reply leaves the table empty.
							StockFundDBHelper.getInstance(mActivity).clear();
							if (jsonList != null && jsonList.size() > 0) {
								for (Map<String, Object> map : jsonList) {
									CommonFundBean bean = new CommonFundBean();
									bean.setId((map.get("id") != null) ? map
											.get("id").toString() : "");
									bean.setAbbrName((map.get("abbrName") != null) ? map
											.get("abbrName").toString() : "");
									bean.setHbecRiskLevel((map
											.get("hbecRiskLevel") != null) ? map
											.get("hbecRiskLevel").toString()
											: "");
									// A JSON array arrives as a list whose toString is "[A, B]";
									// stripping the brackets stores "A, B".
									bean.setHbecTypeTag((map.get("hbecTypeTag") != null) ? map
											.get("hbecTypeTag").toString()
											.replace("[", "").replace("]", "")
											: "");
									bean.setFrontPurchaseCode((map
											.get("frontPurchaseCode") != null) ? map
											.get("frontPurchaseCode")
											.toString() : "");
									bean.setLatestNetPresentValue((map
											.get("latestNetPresentValue") != null) ? map
											.get("latestNetPresentValue")
											.toString() : "");
									bean.setLatestYield((map.get("latestYield") != null) ? map
											.get("latestYield").toString() : "");
									HBECLog.i("getFundList_s",
											map.get("latestYield") + "/"
													+ bean.getLatestYield());
									StockFundDBHelper.getInstance(mActivity)
											.insert(bean);
								}

							}
							// The list is refilled from queryAll rather than from the parsed
							// beans, so what is shown is whatever the table holds.
							stockfundListData.clear();
							stockfundListData.addAll(StockFundDBHelper
									.getInstance(mActivity).queryAll());
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						scrollView.onRefreshComplete();
						((Main)mActivity).dismissLoadingDialog();
					}

				}, mActivity, UserHelper.getInstance(mActivity).getUserUid(),
						"1", null);
			} else {
				getFundDataFromDatabase(1);
			}
		}
	/**
	 * 关注基金货币型列表数据加载异步处理
	 */
	private void getFundList_Currency() {
		// List type "2" is the money-market list; it stores the 10k accrual and 7-day yield fields
		// instead of net value and yield.
		FundDao.getFundList(new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// A reply without "[" is not taken as a list: the table and lists are left
				// untouched, but the refresh indicator and the dialog are still closed below.
				if (response != null && response.contains("[")) {
					List<LinkedTreeMap<String, Object>> jsonList = JsonUtils
							.fromJson(response, ArrayList.class);
					CurrencyFundDBHelper.getInstance(mActivity).clear();
					if (jsonList != null && jsonList.size() > 0) {
						for (Map<String, Object> map : jsonList) {
							CommonFundBean bean = new CommonFundBean();
							bean.setId((map.get("id") != null) ? map.get("id")
									.toString() : "");
							bean.setAbbrName((map.get("abbrName") != null) ? map
									.get("abbrName").toString() : "");
							bean.setHbecRiskLevel((map.get("hbecRiskLevel") != null) ? map
									.get("hbecRiskLevel").toString() : "");
							bean.setHbecTypeTag((map.get("hbecTypeTag") != null) ? map
									.get("hbecTypeTag").toString()
									.replace("[", "").replace("]", "") : "");
							bean.setFrontPurchaseCode((map
									.get("frontPurchaseCode") != null) ? map
									.get("frontPurchaseCode").toString() : "");
							bean.setLatest10kAccrual((map
									.get("latest10kAccrual") != null) ? map
									.get("latest10kAccrual").toString() : "");// 最新万份收益
							bean.setLatest7daysYearsYield((map
									.get("latest7daysYearsYield") != null) ? map
									.get("latest7daysYearsYield").toString()
									: "");// 最新七日年化收益
							CurrencyFundDBHelper.getInstance(mActivity).insert(
									bean);
						}

					}
					currencyfundListData.clear();
					currencyfundListData.addAll(CurrencyFundDBHelper.getInstance(mActivity)
							.queryAll());
					// Both lists are shown here, after the stock data filled by the earlier
					// callback and this table's data are in place.
					initStockLocalList();
					initCurrencyLocalList();
				}
				scrollView.onRefreshComplete();
				((Main)mActivity).dismissLoadingDialog();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				scrollView.onRefreshComplete();
				((Main)mActivity).dismissLoadingDialog();
			}
		}, mActivity, UserHelper.getInstance(mActivity).getUserUid(), "2", null);
	}

	/**
	 * 基金数据查询之前要获取本业本地数据库中数据
	 */
	private void getFundListDataFromDatabase() {
		// Refreshes both in-memory lists and the two no-data flags that initDataViews reads, so it
		// must run before initDataViews.
		updateStockFundDataFromDatabase();
		updateCurrencyFundDataFromDatabase();
	}

	/**
	 * 基金数据查询之前更新本地数据库中股票基金数据
	 */
	private void updateStockFundDataFromDatabase() {
		stockfundListData.clear();
		stockfundListData.addAll(StockFundDBHelper.getInstance(
				mActivity).queryAll());
		// The flag is true exactly when the stock table returned no rows.
		if (stockfundListData == null || stockfundListData.size() == 0) {
			NOStockfundListLocalDataTag = true;
		} else {
			NOStockfundListLocalDataTag = false;
		}
	}

	/**
	 * 基金数据查询之前更新本地数据库中货币基金数据
	 */
	private void updateCurrencyFundDataFromDatabase() {
		currencyfundListData.clear();
		currencyfundListData.addAll(CurrencyFundDBHelper.getInstance(
				mActivity).queryAll());
		// The flag is true exactly when the money-market table returned no rows.
		if (currencyfundListData == null || currencyfundListData.size() == 0) {
			NOCurrencyFundListLocalDataTag = true;
		} else {
			NOCurrencyFundListLocalDataTag = false;
		}
	}

	/**
	 * 基金数据查询之后要更新显示界面，包含常规情况初始化各类控件的显示和异常单独处理
	 * 若本地股票基金和货币基金均无数据，即NOStockfundListLocalDataTag &&
	 * NOCurrencyFundListLocalDataTag == true
	 * 则显示无数据提示并隐藏列表，其余情况下显示列表
	 */
	private void initDataViews() {
		// Only when both tables are empty does the hint replace the lists; if either has rows, the
		// init*LocalList methods hide just the empty list and its header.
		if (NOStockfundListLocalDataTag && NOCurrencyFundListLocalDataTag) {
			noDataHintRL.setVisibility(View.VISIBLE);
			editView.setVisibility(View.GONE);
			//隐藏列表
			interest_listView_ll.setVisibility(View.GONE);
		} else {
			noDataHintRL.setVisibility(View.GONE);
			editView.setVisibility(View.VISIBLE);
			//显示列表
			interest_listView_ll.setVisibility(View.VISIBLE);
			initStockLocalList();
			initCurrencyLocalList();
		}
		scrollViewScrollToTop();
	}

	/**
	 * 滚动到列表头部
	 */
	void scrollViewScrollToTop() {
		if (scrollView != null) {
			// Posted to the view's message queue, so the scroll runs after the current UI work
			// such as adapter updates instead of immediately.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.getRefreshableView().scrollTo(0, 0);
				}
			});

		}
	}

	/**
	 * 股票列表初始化显示 ,以及刷新用，包括参数传递
	 */
	private void initStockLocalList() {
		// An empty list hides only its own header and rows and leaves the no-data hint alone,
		// because the other list may still have data.
		if (stockfundListData == null || stockfundListData.size() == 0) {
			stockHeadView.setVisibility(View.GONE);
			stockListView.setVisibility(View.GONE);
		} else { // 存在股票数据时，显示股票基金列表
			stockHeadView.setVisibility(View.VISIBLE);
			stockListView.setVisibility(View.VISIBLE);
			noDataHintRL.setVisibility(View.GONE);
			//列表容器控件
			interest_listView_ll.setVisibility(View.VISIBLE);
			editView.setVisibility(View.VISIBLE);
			// The adapter is created and attached once and reused afterwards; setListData hands it
			// the same list object each time.
			if (stockListAdapter == null) {
				stockListAdapter = new InterestStockListAdapter(mActivity);
				stockListView.setAdapter(stockListAdapter);
				stockListAdapter.setListData(stockfundListData);
			} else {
				stockListAdapter.setListData(stockfundListData);
			}
			scrollViewScrollToTop();
		}
	}

	/**
	 * 货币基金列表数据的初始化显示,包括传递参数
	 */
	private void initCurrencyLocalList() {
		// Mirrors initStockLocalList for the money-market header, list and adapter.
		if (currencyfundListData == null || currencyfundListData.size() == 0) {
			currencyHeadView.setVisibility(View.GONE);
			currencyListView.setVisibility(View.GONE);
		} else {
			currencyHeadView.setVisibility(View.VISIBLE);
			currencyListView.setVisibility(View.VISIBLE);
			noDataHintRL.setVisibility(View.GONE);
			//列表容器控件
			interest_listView_ll.setVisibility(View.VISIBLE);
			editView.setVisibility(View.VISIBLE);
			if (currencyListAdapter == null) {
				currencyListAdapter = new InterestCurrencyListAdapter(mActivity);
				currencyListView.setAdapter(currencyListAdapter);
				currencyListAdapter.setListData(currencyfundListData);
			} else {
				currencyListAdapter.setListData(currencyfundListData);
			}
			scrollViewScrollToTop();
		}

	}

	@Override
	public void onClick(View arg0) {
		// Example: the first tap on the stock yield header moves its tag from 0 to 1 (down arrow,
		// descending by latestYield), a second tap moves it to 2 (up arrow, ascending), and a
		// third tap moves it back to 1. The net value tag is zeroed on each of these taps.
		switch (arg0.getId()) {
		case R.id.interest_listView_head_desc2_ll:// 股票按涨跌幅排序
			// Switching the edit label to "取消排序" makes the next tap on the edit entry restore the
			// label instead of opening the edit screen.
			editTxt.setText("取消排序");
			stockDesc1ArrowUpTag = 0;
			switch (stockDesc2ArrowUpTag) {
			case 0:
				stockDesc2ArrowUpTag = 1;
				initArrow(1, stockDesc2ArrowUpTag);
				break;
			case 1:
				stockDesc2ArrowUpTag = 2;
				initArrow(1, stockDesc2ArrowUpTag);
				break;
			case 2:
				stockDesc2ArrowUpTag = 1;
				initArrow(1, stockDesc2ArrowUpTag);
				break;
			}
			
			
			break;
		case R.id.interest_listView_head_desc1_ll:// 股票按基金净值排序
			editTxt.setText("取消排序");
			stockDesc2ArrowUpTag = 0;
			switch (stockDesc1ArrowUpTag) {
			case 0:
				stockDesc1ArrowUpTag = 1;
				initArrow(0, stockDesc1ArrowUpTag);
				break;
			case 1:
				stockDesc1ArrowUpTag = 2;
				initArrow(0, stockDesc1ArrowUpTag);
				break;
			case 2:
				stockDesc1ArrowUpTag = 1;// 升降序切换
				initArrow(0, stockDesc1ArrowUpTag);
				break;
			}
			break;
		case R.id.interest_listView2_head_desc2_ll:// 货币按七日年化收益率排序
			editTxt.setText("取消排序");
			currencyDesc1ArrowTag = 0;
			switch (currencyDesc2ArrowTag) {
			case 0:
				currencyDesc2ArrowTag = 1;
				initArrow(3, currencyDesc2ArrowTag);

				break;
			case 1:
				currencyDesc2ArrowTag = 2;
				initArrow(3, currencyDesc2ArrowTag);
				break;
			case 2:
				currencyDesc2ArrowTag = 1;
				initArrow(3, currencyDesc2ArrowTag);
				break;
			}
			break;
		case R.id.interest_listView2_head_desc1_ll:// 货币型按万份收益排序
			editTxt.setText("取消排序");
			currencyDesc2ArrowTag = 0;
			switch (currencyDesc1ArrowTag) {
			case 0:
				currencyDesc1ArrowTag = 1;
				initArrow(2, currencyDesc1ArrowTag);

				break;
			case 1:
				currencyDesc1ArrowTag = 2;
				initArrow(2, currencyDesc1ArrowTag);
				break;
			case 2:
				currencyDesc1ArrowTag = 1;
				initArrow(2, currencyDesc1ArrowTag);
				break;
			}
			break;

		}

	}

	/**
	 * 初始化箭头显示和默认列表项目排序
	 * 
	 * @param showType
	 *            1为降序,2为升序
	 */
	private void initArrow(int whitch, int showType) {
		// whitch selects the header: 0 is stock net value, 1 is stock yield, 2 is money-market 10k
		// accrual and 3 is money-market 7-day yield. showType 1 shows a down arrow and sorts
		// descending, and 2 shows an up arrow and sorts ascending. Any other value hides that
		// header's arrow and sends no request. Each sorting case also hides the sibling arrow of
		// the same list.
		switch (whitch) {
		case 0:
			switch (showType) {
			case 1:
				stockDesc2Arrow.setVisibility(View.GONE);
				stockDesc1Arrow.setVisibility(View.VISIBLE);
				stockDesc1Arrow.setImageResource(R.drawable.icon_arrow_down);
				sortInterestedFundData(0, true,
						"latestNetPresentValue");
				break;
			case 2:
				stockDesc2Arrow.setVisibility(View.GONE);
				stockDesc1Arrow.setVisibility(View.VISIBLE);
				stockDesc1Arrow.setImageResource(R.drawable.icon_arrow_up);
				sortInterestedFundData(0, false,
						"latestNetPresentValue");
				break;
			default:
				stockDesc1Arrow.setVisibility(View.GONE);
				break;
			}
			break;
		case 1:
			switch (showType) {
			case 1:
				stockDesc1Arrow.setVisibility(View.GONE);
				stockDesc2Arrow.setVisibility(View.VISIBLE);
				stockDesc2Arrow.setImageResource(R.drawable.icon_arrow_down);
				sortInterestedFundData(0, true,
						"latestYield");
				break;
			case 2:
				stockDesc1Arrow.setVisibility(View.GONE);
				stockDesc2Arrow.setVisibility(View.VISIBLE);
				stockDesc2Arrow.setImageResource(R.drawable.icon_arrow_up);
				sortInterestedFundData(0, false,
						"latestYield");
				break;

			default:
				stockDesc2Arrow.setVisibility(View.GONE);
				break;
			}
			break;
		case 2:
			switch (showType) {
			case 1:
				currencyDesc2Arrow.setVisibility(View.GONE);
				currencyDesc1Arrow.setVisibility(View.VISIBLE);
				currencyDesc1Arrow.setImageResource(R.drawable.icon_arrow_down);
				sortInterestedFundData(1, true,
						"latest10kAccrual");
				break;
			case 2:
				currencyDesc2Arrow.setVisibility(View.GONE);
				currencyDesc1Arrow.setVisibility(View.VISIBLE);
				currencyDesc1Arrow.setImageResource(R.drawable.icon_arrow_up);
				sortInterestedFundData(1, false,
						"latest10kAccrual");
				break;
			default:
				currencyDesc1Arrow.setVisibility(View.GONE);
				break;

			}
			break;

		case 3:
			switch (showType) {
			case 1:
				currencyDesc1Arrow.setVisibility(View.GONE);
				currencyDesc2Arrow.setVisibility(View.VISIBLE);
				currencyDesc2Arrow.setImageResource(R.drawable.icon_arrow_down);
				sortInterestedFundData(1, true,
						"latest7daysYearsYield");

				break;
			case 2:
				currencyDesc1Arrow.setVisibility(View.GONE);
				currencyDesc2Arrow.setVisibility(View.VISIBLE);
				currencyDesc2Arrow.setImageResource(R.drawable.icon_arrow_up);
				sortInterestedFundData(1, false,
						"latest7daysYearsYield");
				break;
			default:
				currencyDesc2Arrow.setVisibility(View.GONE);
				break;

			}
			break;
		}

	}

	/**
	 * 关注基金排序接口，参数写死，表类型一定要写对
	 * 
	 * @param tableType
	 * @param orderByDesc
	 * @param orderFieldName
	 */
	// 0 :股票 1：货币
	private void sortInterestedFundData(int tableType, boolean orderByDesc,
			String orderFieldName) {
		// tableType 0 sends the followed stock fund codes tagged "stock", and 1 sends the
		// money-market codes tagged "currency"; any other value sends nothing. Both ask for the
		// same field list and pass 0 for firstResult and maxResults.
		switch (tableType) {
		case 0:
			updateInterestedFundsDataOrder(
					"Fund",
					0,
					0,
					"id,abbrName,pinYinAbbrName,frontPurchaseCode,latestYield,latest1weekYield,latest1monthsYield,latest3monthsYield,latestHalfYearYield,latestYearYield,latest2YearYield,latest3YearYield,latestNetPresentValue,latestNetPresentValueChange,latest10kAccrual,latest7daysYearsYield,latest14daysYearsYield,latest28daysYearsYield,hbecTypeTag,hbecRiskLevel,applyState,classificationFundType,monetaryFundType",
					orderFieldName, orderByDesc,
					FundSearchComparison.getInterestedStockFundCodes(mActivity),
					"stock");
			break;

		case 1:
			updateInterestedFundsDataOrder(
					"Fund",
					0,
					0,
					"id,abbrName,pinYinAbbrName,frontPurchaseCode,latestYield,latest1weekYield,latest1monthsYield,latest3monthsYield,latestHalfYearYield,latestYearYield,latest2YearYield,latest3YearYield,latestNetPresentValue,latestNetPresentValueChange,latest10kAccrual,latest7daysYearsYield,latest14daysYearsYield,latest28daysYearsYield,hbecTypeTag,hbecRiskLevel,applyState,classificationFundType,monetaryFundType",
					orderFieldName, orderByDesc,
					FundSearchComparison
							.getInterestedCurrencyFundCodes(mActivity),
					"currency");
			break;
		default:
			break;
		}
	}

	/**
	 * 关注基金排序接口方法体
	 * 
	 * @param orderIsDesc
	 *            是否降序
	 * @param orderFieldName
	 *            排序字段名称
	 */
	private void updateInterestedFundsDataOrder(String entityName,
			int firstResult, int maxResults, String returnFieldNams,
			String orderFieldName, boolean orderIsDesc,
			String[] frontPurchaseCodes, String flag) {
		// Passing this twice routes the reply to onResponse and the failure to onErrorResponse
		// below.
		FundDao.sortInterestedFund(entityName, firstResult, maxResults,
				returnFieldNams, orderFieldName, orderIsDesc, frontPurchaseCodes,
				this, this, flag, mActivity , false);

	}

	@Override
	public void onResponse(String response) {
		Log.i("Interestresponse", response);
		LinkedTreeMap<String, String> mapsTag;
		// The reply is read once as a map only to find its "flag" value, then read again for its
		// "entities" list; a reply with no flag is ignored.
		mapsTag = JsonUtils.fromJson(response, LinkedTreeMap.class);
		List<Map<String, Object>> mapsdatas;
		if (mapsTag != null && mapsTag.get("flag") != null) {
			switch (mapsTag.get("flag")) {
			case "stock":
				// A stock sort reply always sends a money-market sort, ascending by
				// latestNetPresentValue, whatever the money-market headers show; that reply then
				// closes the dialog and the refresh indicator.
				sortInterestedFundData(1, false, "latestNetPresentValue");// 继续请求货币基金排序
				mapsdatas = JsonUtils.jsonToList(response, "entities");
				// An empty or missing entity list leaves the current stock list and table
				// unchanged.
				if (mapsdatas != null && mapsdatas.size() > 0) {
					 stockfundListData.clear();
					for (int i = 0; i < mapsdatas.size(); i++) {
						CommonFundBean bean = new CommonFundBean();
						bean.setId((mapsdatas.get(i).get("id") != null) ? mapsdatas
								.get(i).get("id").toString() : "");
						bean.setAbbrName((mapsdatas.get(i).get("abbrName") != null) ? mapsdatas
								.get(i).get("abbrName").toString() : "");
						bean.setHbecRiskLevel((mapsdatas.get(i).get(
								"hbecRiskLevel") != null) ? mapsdatas.get(i)
								.get("hbecRiskLevel").toString() : "");
						bean.setHbecTypeTag((mapsdatas.get(i).get("hbecTypeTag") != null) ? mapsdatas
								.get(i).get("hbecTypeTag").toString()
								.replace("[", "").replace("]", "")
								: "");
						bean.setFrontPurchaseCode((mapsdatas.get(i).get("frontPurchaseCode") != null) ? mapsdatas
								.get(i).get("frontPurchaseCode").toString()
								: "");
						bean.setLatestNetPresentValue((mapsdatas.get(i).get("latestNetPresentValue") != null) ? mapsdatas
								.get(i).get("latestNetPresentValue").toString()
								: "");
						bean.setLatestYield((mapsdatas.get(i).get("latestYield") != null) ? mapsdatas
								.get(i).get("latestYield").toString() : "");
						 stockfundListData.add(bean);
					}
					
					// The sorted beans are written back to the table and the list is reloaded with
					// queryAll, so the order shown is the order queryAll returns after updateAll.
					StockFundDBHelper.getInstance(mActivity)
							.updateAll(stockfundListData);
					 stockfundListData.clear();
					stockfundListData.addAll(StockFundDBHelper
							.getInstance(mActivity).queryAll());
					HBECLog.i("stockfundListData_stock",stockfundListData.size()+"");
					if (stockListAdapter != null) {
						stockListAdapter.setListData(stockfundListData);
					} else {
						stockListAdapter = new InterestStockListAdapter(
								mActivity);
						stockListView.setAdapter(stockListAdapter);
						stockListAdapter.setListData(stockfundListData);
						stockHeadView.setVisibility(View.VISIBLE);
					}
				}
				break;
			case "currency":
				// Same rebuild as the stock case, but with the money-market fields and table.
				mapsdatas = JsonUtils.jsonToList(response, "entities");
				if (mapsdatas != null && mapsdatas.size() > 0) {
					currencyfundListData.clear();
					for (int i = 0; i < mapsdatas.size(); i++) {
						CommonFundBean bean = new CommonFundBean();
						bean.setId((mapsdatas.get(i).get("id") != null) ? mapsdatas
								.get(i).get("id").toString() : "");
						bean.setAbbrName((mapsdatas.get(i).get("abbrName") != null) ? mapsdatas
								.get(i).get("abbrName").toString() : "");
						bean.setHbecRiskLevel((mapsdatas.get(i).get(
								"hbecRiskLevel") != null) ? mapsdatas.get(i)
								.get("hbecRiskLevel").toString() : "");
						bean.setHbecTypeTag((mapsdatas.get(i).get("hbecTypeTag") != null) ? mapsdatas
								.get(i).get("hbecTypeTag").toString()
								.replace("[", "").replace("]", "")
								: "");
						bean.setFrontPurchaseCode((mapsdatas.get(i).get(
								"frontPurchaseCode") != null) ? mapsdatas
								.get(i).get("frontPurchaseCode").toString()
								: "");
						bean.setLatest10kAccrual((mapsdatas.get(i).get(
								"latest10kAccrual") != null) ? mapsdatas.get(i)
								.get("latest10kAccrual").toString() : "");// 最新万份收益
						bean.setLatest7daysYearsYield((mapsdatas.get(i).get(
								"latest7daysYearsYield") != null) ? mapsdatas
								.get(i).get("latest7daysYearsYield")
								.toString() : "");// 最新七日年化收益
						currencyfundListData.add(bean);
					}
					CurrencyFundDBHelper.getInstance(mActivity).updateAll(
							currencyfundListData);
					currencyfundListData.clear();
					currencyfundListData.addAll(CurrencyFundDBHelper
							.getInstance(mActivity).queryAll());
					HBECLog.i("stockfundListData_currency",currencyfundListData.size()+"");
					if (currencyListAdapter != null) {
						currencyListAdapter
								.setListData(currencyfundListData);
					} else {
						currencyListAdapter = new InterestCurrencyListAdapter(
								mActivity);
						currencyListView.setAdapter(currencyListAdapter);
						currencyListAdapter.setListData(currencyfundListData);
						currencyHeadView.setVisibility(View.VISIBLE);
					}
				}
				// Only the "currency" branch closes the refresh indicator and the dialog, since it
				// is the last reply of a stock-then-money-market chain.
				scrollViewScrollToTop();
				scrollView.onRefreshComplete();
				((Main)mActivity).dismissLoadingDialog();
				break;
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		if(scrollView != null){
			// Posted like scrollViewScrollToTop, then also ends the pull refresh and the dialog,
			// so a failed sort request still leaves the screen usable.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.getRefreshableView().scrollTo(0, 0);
					scrollView.onRefreshComplete();
					((Main)mActivity).dismissLoadingDialog();
				}
			});

		}
		
	}
	//关注基金指数的数据
	private List<Map<String,String>> mlist=new ArrayList<Map<String,String>>();
	/**
	 * isLoadFund is true for the first load and pull refresh, which also reload the fund lists,
	 * and false for the timer, which refreshes only the index grid.
	 */
	void getMarketDP(final boolean isLoadFund){
		String follow="?follow={'followType':'4','bondType':20}";
		CommonDao.postJson(new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				// The fund list load starts before this reply is parsed, so a malformed index
				// reply does not block it.
				if(isLoadFund)
				getFundList();
				mlist.clear();
				HBECLog.i("response",arg0);
				try {
					// A reply that is not a JSON array, or an item missing one of the five keys,
					// throws JSONException. mlist then keeps the items added so far and no new
					// adapter is attached.
					JSONArray jsonArray = new JSONArray(arg0);
					for (int i =0;i<jsonArray.length();i++){
						JSONObject sonjsonobject=(JSONObject)jsonArray.get(i);
						Map<String,String> gird_map = new HashMap<String,String>();
						// Prefixing "" turns each JSON value into its string form, so the map
						// holds only strings that getView parses.
						gird_map.put("code",""+sonjsonobject.get("code"));
						gird_map.put("name",""+sonjsonobject.get("name"));
						gird_map.put("currentPrice",""+sonjsonobject.get("currentPrice"));
						gird_map.put("changes",""+sonjsonobject.get("changes"));
						gird_map.put("changesPercent",""+sonjsonobject.get("changesPercent"));
						mlist.add(gird_map);
					}
					// A fresh adapter is attached on every successful reply.
					gridViewAdapter = new MyGridViewAdapter(mActivity);
					marketIndexGridView.setAdapter(gridViewAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				scrollView.onRefreshComplete();
				((Main)mActivity).dismissLoadingDialog();
			}
		},"/stockService.getMarketDP"+follow,"getMarketDP",mActivity,false);
	}
	class MyGridViewAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MyGridViewAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}
		@Override
		public int getCount() {
			return mlist.size();
		}
		@Override
		public Object getItem(int arg0) {
			return mlist.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when the grid has no view to recycle; the fields below are
			// reset on every call, so a recycled row shows no stale values.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.m_gridview_item_layout,null);
			}
			TextView txtTitle = (TextView) convertView.findViewById(R.id.stock_name_txt);
			txtTitle.setText(mlist.get(position).get("name")+"");
			ImageView stock_index_img = (ImageView) convertView.findViewById(R.id.image__shmet_index);// 上涨下跌icon
			boolean changeTag;
			// The "changes" value must be numeric text. Zero counts as a rise, so "0" gets the red
			// up arrow and rise colour, while "-3.2" gets the green down arrow and fall colour.
			if (Float.parseFloat(mlist.get(position).get("changes")) >= 0) {
				changeTag = true;
			} else {
				changeTag = false;
			}
			stock_index_img.setBackgroundResource(getChangeShowDrawableId(changeTag));// 显示箭头
			TextView stock_price = (TextView) convertView.findViewById(R.id.txt_shmet_index);
			// Price, change and change percent are each formatted to two decimals, and the percent
			// gets a "%" suffix.
			stock_price.setText(StringUtils.formatDouble(mlist.get(position).get("currentPrice")+"", 2));
			setTextColor(stock_price, changeTag);
			TextView stock_zhangdie_price = (TextView) convertView.findViewById(R.id.txt_price_change_value);
			stock_zhangdie_price.setText(StringUtils.formatDouble(mlist.get(position).get("changes")+"", 2));
			setTextColor(stock_zhangdie_price, changeTag);
			TextView fuquan_stock_price = (TextView) convertView.findViewById(R.id.txt_price_change_ratio);
			fuquan_stock_price.setText(StringUtils.formatDouble(mlist.get(position).get("changesPercent")+"", 2)+"%");
			setTextColor(fuquan_stock_price, changeTag);
			return convertView;
		}

	}
	/**
	 * 控制字体的颜色
	 * 
	 * @param textView
	 * @param levelTag
	 *            true 为涨,false 为跌
	 */
	void setTextColor(TextView textView, boolean levelTag) {
		// false selects the fall colour and true the rise colour, matching the arrow chosen by
		// getChangeShowDrawableId.
		if (!levelTag) {
			textView.setTextColor(getResources().getColor(
					R.color.list_section_fund_item_down_bg));
		} else {
			textView.setTextColor(getResources().getColor(
					R.color.list_section_fund_item_up_bg));
		}

	}
	private int getChangeShowDrawableId(boolean type) {
		// true gives the red up arrow and false the green down arrow.
		return type ? R.drawable.red_up_arrow : R.drawable.green_down_arrow;
	}
	// 指数行情定时刷新
	Handler handler = new Handler();
	/**
	 * The next run is scheduled before the fetch, so an exception thrown while starting the
	 * request does not stop the ten-second cycle.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
			HBECLog.i("Runnable", "Ready");
			// handler自带方法实现定时器
				handler.postDelayed(this, 10000L);
				HBECLog.i("Runnable", "start");
				getMarketDP(false);  //获取关注基金指数
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/***
	 * 启动定时器*
	 */
	void startRefresh() {
		HBECLog.i("Runnable", "Ready2");
		// handler自带方法实现定时器
		if (ChartRefreshHelper.isTradeTime()) {
			handler.postDelayed(runnable, 10000L);
			
		}

	}

	/**
	 * 关闭定时器
	 */
	void stopRefresh() {
		HBECLog.i("Runnable", "stopRefresh");
		// Called from onPause and onDestroy, so no index requests are scheduled while the page is
		// not shown.
		handler.removeCallbacks(runnable);

	}
	/**
	 * 延迟后通过UIHandler从本地数据库刷新列表，非联网，type 为1时另外请求股票基金排序
	 */
	void getFundDataFromDatabase(final int type) {
		// 开启一个子线程
		new Thread(new Runnable() {
			public void run() {
				try {
					// After a 500 ms wait on a background thread, the message is handed to
					// UIHandler, which does the view work on its own thread.
					Thread.sleep(500);// 延迟
					
					// msg.what carries type: 1 also requests a stock sort after the reload, and 0
					// only reloads from the database.
					Message msg = new Message();
					msg.what = type;
					// 发送消息
					UIHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 此方法接收基金更新列表异步操作处理,并显示数据
	 */
	private Handler UIHandler = new Handler() {
		public void dispatchMessage(Message msg) {

			super.dispatchMessage(msg);
			// Each message reloads both lists from the database and updates the views, whatever
			// its what value.
			getFundListDataFromDatabase();
			initDataViews();
			HBECLog.i("UIHandler", msg.what+"");
			switch (msg.what) {
			case 1:
				HBECLog.i("UIHandler", msg.arg1+"");
				// The stock sort reply starts the money-market sort in onResponse, so this single
				// request refreshes both lists' order from the server.
				sortInterestedFundData(0, false, "latestNetPresentValue");
				break;

			default:
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * 关注基金状态改变时需要重新加载列表
	 */
	public static void setInterestStateChanged(boolean state) {
		InterestStateChanged = state;
	}
	/**
	 * 
	 * 改变登录状态时需要重新加载列表
	 */
	public static void setLoginStateChanged(boolean state) {
		LoginStateChanged = state;
	}
	@Override
	public void onResume(){
		super.onResume();
		setPageName("InterestFragmentNew");
		// Re-enables list row taps, which are blocked after one opens the detail screen.
		isClick = true;
		HBECLog.i("onResume_Interestresponse", "onResume" + LoginStateChanged);
	}
	@Override
	public void onPause(){
		super.onPause();
		stopRefresh();
		HBECLog.i("onPause_Interestresponse", "onPause");
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		stopRefresh();
	}
	@Override
	public void onResumePage(){
		HBECLog.i("onResume_Interestresponse", "onResumePage");
		isClick = true;
		// The index timer restarts on each page resume because onPause stops it.
		startRefresh();
		// A login change takes priority; InterestStateChanged stays set in that case and is
		// handled on a later onResumePage. A logged-in user gets a server download, and otherwise
		// the local tables are shown without a sort request.
		if (LoginStateChanged) {
			HBECLog.i("onResume_Interestresponse", "onResume_LoginStateChanged"
					+ LoginStateChanged);
			setLoginStateChanged(false);
			if (UserHelper.getInstance(mActivity).isLogin()) {
				getFundList();
			} else {
				getFundDataFromDatabase(0);
			}

		} else if (InterestStateChanged) {
			HBECLog.i("onResume_Interestresponse",
					"onResume_InterestStateChanged" + InterestStateChanged);
			// Shows the local tables and then requests a stock sort, which also triggers the
			// money-market sort.
			getFundDataFromDatabase(1);
			setInterestStateChanged(false);
		}
	}
}
