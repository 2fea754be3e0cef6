/*
 * Runs a fund search screen. On open it lists the stored search history from FundDataDBHelper.
 * Each text change either fuzzy-queries the local table, when it exists, or calls
 * FundDao.searchFund. Search results go into the shared list FundDataSet.getFundSearchResult(),
 * which the text watcher, the clear button and updateFundDataHandler all read or modify. The
 * handler then rebuilds or refreshes the list adapter according to the message code.
 */
package com.melrelix.transaction.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.ToastT;
import com.melrelix.transaction.R;
import com.melrelix.transaction.adapter.FundSearchListViewAdapter;
import com.melrelix.transaction.base.BaseActivity;
import com.melrelix.transaction.common.FundDao;
import com.melrelix.transaction.common.FundDataSet;
import com.melrelix.transaction.common.FundSearchComparison;
import com.melrelix.transaction.common.Utils;
import com.melrelix.transaction.dbhelper.FundDataDBHelper;
import com.melrelix.transaction.view.MyListView;
import com.melrelix.transaction.widget.ClearableEditText;

import java.util.List;
import java.util.Map;

public class FundSearch extends BaseActivity {
	private static final String TAG = FundSearch.class.getSimpleName();
	private ClearableEditText clearableEditText;
	private Button fundSearchCleanHistory;
	private TextView fundSearchHistory;
	private ImageView spaceBar2;
	private Button fundSearchCancl;
	private MyListView fundSearchLV;
	private Context context;
	private TextView noDataHint;
	private FundSearchListViewAdapter mFundSearchListViewAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the soft-input mode for the window according to the current orientation before the
		// layout is inflated.
		setActivity(this);
		setContentView(R.layout.fundsearch);
		context = this;
		clearableEditText = (ClearableEditText) findViewById(R.id.fundsearch_textedit);
		fundSearchCancl = (Button) findViewById(R.id.fundsearch_cancl);
		fundSearchCleanHistory = (Button) findViewById(R.id.fundsearch_cleanhistory);
		fundSearchHistory = (TextView) findViewById(R.id.fundsearch_history);
		noDataHint = (TextView) findViewById(R.id.fundsearch_noDataHint_txt);
		spaceBar2 = (ImageView) findViewById(R.id.fundsearch_spacebar2);
		FundSearchComparison.getIsSearchFundInterested(this);
		// This must run before setFundSearchListViewAdapter, because it is what assigns
		// fundSearchLV; setAdapter would otherwise be called on a null field.
		initFundSearchListView();
		setFundSearchListViewAdapter(FundDataDBHelper.getInstance(context)
				.queryAll_list());
		// Overrides initFundSearchListView, which shows this hint when both lists are empty, so
		// the hint starts hidden on open.
		noDataHint.setVisibility(View.GONE);
		// 搜索框的文本变化实时监听
		clearableEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text toggles the history controls and shows the stored history again.
				if (clearableEditText.getText().toString()
						.equalsIgnoreCase("")) {
					initFundSearchListView();
					setFundSearchListViewAdapter(FundDataDBHelper.getInstance(context)
							.queryAll_list());
				} else {
					// Local path: the fuzzy matches are filtered and copied into the shared list,
					// replacing its old contents, and then code 1 is posted. The adapter rebuild
					// therefore happens on a later pass of the message queue, after this callback
					// returns.
					if (FundDataDBHelper.getInstance(context).tabIsExist()) {
						FundDataSet.getFundSearchResult().clear();
						FundDataSet.getFundSearchResult().addAll(
								FundSearchComparison
										.filterFundType_Search(FundDataDBHelper
												.getInstance(context)
												.fuzzyQueryAll(s.toString())));
						HBECLog.i("FundDataSet.getFundSearchResult()",
								FundDataSet.getFundSearchResult().size() + "/"
										+ FundDataSet.getFundSearchResult());
						Message msg = updateFundDataHandler.obtainMessage();
						msg.arg1 = 1;
						updateFundDataHandler.sendMessage(msg);
					} else {
						// Remote path: passes the shared result list and the handler along with
						// the value 1, the same code the handler's rebuild case matches, plus the
						// typed text and three field names to match against.
						FundDao.searchFund(
								"Fund",
								0,
								20,
								"id,abbrName,pinYinAbbrName,frontPurchaseCode,lastModifiedDt,hbecTypeTag",
								"or", FundDataSet.getFundSearchResult(),
								updateFundDataHandler, 1, new String[] {
										"abbrName", "frontPurchaseCode",
										"pinYinAbbrName" }, s.toString(),
								FundSearch.this);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		fundSearchCancl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		fundSearchCleanHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties both the shared result list and the stored history, then hides the
				// history controls. This mirrors the empty branch of initFundSearchListView,
				// except that noDataHint is left as it is.
				FundDataSet.getFundSearchResult().clear();
				FundDataDBHelper.getInstance(context).clearHistory();
				mFundSearchListViewAdapter.notifyDataSetChanged();
				mFundSearchListViewAdapter
						.refreshListItem(FundDataSet.getFundSearchResult());
				fundSearchCleanHistory.setVisibility(View.INVISIBLE);
				fundSearchHistory.setVisibility(View.GONE);
				spaceBar2.setVisibility(View.GONE);
			}
		});

		Utils.onEvent(this, "searchProducts");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the adapter's item-click flag each time the activity returns to the foreground,
		// then redraws the list.
		if (null != mFundSearchListViewAdapter) {
			mFundSearchListViewAdapter.setItemClickStatus(false);
			mFundSearchListViewAdapter.notifyDataSetChanged();
		}
	}

	// 控制搜索历史相关控件显示与否
	private void initFundSearchListView() {
		fundSearchLV = (MyListView) findViewById(R.id.fundsearch_list);
		// The no-data hint appears only when both the shared results and the stored history are
		// empty. For example, 3 results and 0 history rows still show the history controls.
		if (FundDataSet.getFundSearchResult().size() <= 0
				&& FundDataDBHelper.getInstance(context).queryAll_list().size() <= 0) {
			fundSearchCleanHistory.setVisibility(View.INVISIBLE);
			fundSearchHistory.setVisibility(View.GONE);
			spaceBar2.setVisibility(View.GONE);
			noDataHint.setVisibility(View.VISIBLE);
		} else {
			fundSearchCleanHistory.setVisibility(View.VISIBLE);
			fundSearchHistory.setVisibility(View.VISIBLE);
			spaceBar2.setVisibility(View.VISIBLE);
			noDataHint.setVisibility(View.GONE);
		}
	}

	// 实例化基金搜索Adapter类
	private void setFundSearchListViewAdapter(List<Map<String, Object>> data) {
		HBECLog.i("setFundSearchListViewAdapter", data.toString());
		// Builds a new adapter on every call, replacing the previous one. Each row binds abbrName
		// to fundsearch_name and frontPurchaseCode to fundsearch_id.
		mFundSearchListViewAdapter = new FundSearchListViewAdapter(this, data,
				R.layout.list_fund_search_item, new String[] { "abbrName",
						"frontPurchaseCode" }, new int[] { R.id.fundsearch_name, R.id.fundsearch_id });
		fundSearchLV.setAdapter(mFundSearchListViewAdapter);
	}

	// 更新现有的基金数据
	Handler updateFundDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				FundSearchComparison.getIsSearchFundInterested(FundSearch.this);
				setFundSearchListViewAdapter(FundDataSet.getFundSearchResult());
				break;
			case 2:
				// Unlike case 1, this keeps the current adapter and only refreshes its items from
				// the shared list.
				mFundSearchListViewAdapter.notifyDataSetChanged();
				mFundSearchListViewAdapter.refreshListItem(FundDataSet
						.getFundSearchResult());
				break;
			case -1:
				ToastT.show(FundSearch.this, "基金搜索失败，请重试！", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	private void setActivity(Activity activity) {
		Window win = activity.getWindow();
		// Both orientations use pan mode; landscape keeps the keyboard hidden and any other
		// orientation requests it visible.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} else {
			win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
}
