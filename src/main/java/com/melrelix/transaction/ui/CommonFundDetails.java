package com.melrelix.transaction.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garnobex.androidcharts.entity.DateValueEntity;
import cn.garnobex.androidcharts.entity.LineEntity;
import cn.garnobex.androidcharts.view.LineChart4CommonFund;
import cn.garnobex.androidcharts.view.LineChart4CommonFund2;
import cn.garnobex.androidcharts.view.LineChart4CurrencyFund;
import cn.garnobex.androidcharts.view.LineChartUnitNetWorth;

import com.android.volley.Response;
import com.melrelix.hbmobiletools.common.DateUtil;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.StringUtils;
import com.melrelix.hbmobiletools.common.Tools;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.R;
import com.melrelix.transaction.bean.FundEntity;
import com.melrelix.transaction.bean.FundViewEn;
import com.melrelix.transaction.common.FundDao;
import com.melrelix.transaction.common.FundSearchComparison;
import com.melrelix.transaction.dbhelper.CommonFundBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基金详情
 * 
 * Started with a Bundle under the extra "StockFundInfo": abbrName, frontPurchaseCode, hbecTypeTag
 * and, from some callers, id and hbecRiskLevel. Money funds show the 7-day yield chart
 * (LineChart4CommonFund2) and financing funds the 7-day yield against deposit rates
 * (LineChart4CurrencyFund), both with the 10k accrual in the readout; other funds show the fund's
 * cumulative change against the 沪深300 index (LineChart4CommonFund) and its net values
 * (LineChartUnitNetWorth).
 */
public class CommonFundDetails extends BaseFundDetails {

	/**
	 * True while a time-series load is in progress. The charts clear it at the end of onDraw and
	 * FundDao clears it when a time-series request fails; period clicks are ignored meanwhile.
	 */
	public static boolean isClick = false;

	/**
	 * A vertical move past this many pixels cancels the charts' long press. Recomputed from the
	 * touch slop in onCreate.
	 */
	public static float spacing = 10;

	/** The screen alive now, for the charts' static readout calls; null when there is none. */
	private static CommonFundDetails current;

	/** 对比指数: 沪深300 */
	private static final String INDEX_CODE = "000300";

	/** 走势周期: 近1月, 近3月, 近6月, 近1年 (lastMode "month", n months, every point) */
	private static final int[] PERIOD_MONTHS = { 1, 3, 6, 12 };
	private static final int[] PERIOD_TAB_IDS = { R.id.fund_details_period1, R.id.fund_details_period2,
			R.id.fund_details_period3, R.id.fund_details_period4 };

	private String abbrName;
	private String fundCode;
	private String fundId = "";
	private String riskLevel;
	private ArrayList<String> fundTypeTags;
	private boolean isCurrencyFund;
	private boolean isFinancingFund;
	private Map<String, Object> fundInfo;

	private TextView titleTxt;
	private TextView codeTxt;
	private TextView desc1NameTxt;
	private TextView desc1ValueTxt;
	private TextView desc2NameTxt;
	private TextView desc2ValueTxt;
	private TextView chartValue1Txt;
	private TextView chartValue2Txt;
	private TextView chartDateTxt;
	private TextView[] periodTabs = new TextView[PERIOD_TAB_IDS.length];
	private Button followBtn;

	private LineChart4CommonFund commonChart;
	private LineChart4CommonFund2 currencyChart;
	private LineChart4CurrencyFund financingChart;
	private LineChartUnitNetWorth netWorthChart;
	private View netWorthBox;

	private int currentPeriod = 0;
	private String indexName = "沪深300";
	private List<DateValueEntity> fundSeries;
	private List<DateValueEntity> indexSeries;
	private FundViewEn fundView;
	private FundViewEn indexView;
	/** The two series shown now (line 1 and line 2 of the readout); null while no chart is shown. */
	private List<DateValueEntity> shownLine1;
	private List<DateValueEntity> shownLine2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fund_details);
		current = this;
		isClick = false;
		spacing = ViewConfiguration.get(this).getScaledTouchSlop();

		Bundle bundle = getIntent().getBundleExtra("StockFundInfo");
		abbrName = bundle.getCharSequence("abbrName") != null ? bundle.getCharSequence("abbrName").toString() : null;
		fundCode = bundle.getCharSequence("frontPurchaseCode") != null ? bundle.getCharSequence("frontPurchaseCode").toString() : "";
		riskLevel = bundle.getCharSequence("hbecRiskLevel") != null ? bundle.getCharSequence("hbecRiskLevel").toString() : null;
		if ("null".equals(riskLevel)) {
			riskLevel = null;
		}
		if (bundle.containsKey("id")) {
			fundId = (int) bundle.getDouble("id") + "";
		}
		// Some callers hand over untrimmed or bracketed tags, so they are split again.
		ArrayList<String> tags = bundle.getStringArrayList("hbecTypeTag");
		fundTypeTags = Tools.getHbecTypeTagArrayList(tags != null ? tags.toString() : null);

		initWidget();
		addListeners();
		updateFollowState();

		// Without a type tag the chart waits for the fund's own tags from findFundInfo.
		if (fundTypeTags.size() > 0) {
			initFundType();
		}
		findFundInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (current == this) {
			current = null;
		}
	}

	private void initWidget() {
		// 标题栏 (same ids as BaseActivity.initHeaderView)
		titleTxt = (TextView) findViewById(R.id.header_1p1_title);
		ImageView backImg = (ImageView) findViewById(R.id.header_1p1_back);
		titleTxt.setText(abbrName);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		codeTxt = (TextView) findViewById(R.id.fund_details_code);
		desc1NameTxt = (TextView) findViewById(R.id.fund_details_desc1_name);
		desc1ValueTxt = (TextView) findViewById(R.id.fund_details_desc1_value);
		desc2NameTxt = (TextView) findViewById(R.id.fund_details_desc2_name);
		desc2ValueTxt = (TextView) findViewById(R.id.fund_details_desc2_value);
		chartValue1Txt = (TextView) findViewById(R.id.fund_details_chart_value1);
		chartValue2Txt = (TextView) findViewById(R.id.fund_details_chart_value2);
		chartDateTxt = (TextView) findViewById(R.id.fund_details_chart_date);
		for (int i = 0; i < PERIOD_TAB_IDS.length; i++) {
			periodTabs[i] = (TextView) findViewById(PERIOD_TAB_IDS[i]);
		}
		followBtn = (Button) findViewById(R.id.fund_details_follow_btn);

		float density = getResources().getDisplayMetrics().density;
		commonChart = (LineChart4CommonFund) findViewById(R.id.fund_details_chart_common);
		currencyChart = (LineChart4CommonFund2) findViewById(R.id.fund_details_chart_currency);
		commonChart.setDensity(density);
		currencyChart.setDensity(density);
		financingChart = (LineChart4CurrencyFund) findViewById(R.id.fund_details_chart_financing);
		netWorthChart = (LineChartUnitNetWorth) findViewById(R.id.fund_details_chart_networth);
		netWorthBox = findViewById(R.id.fund_details_networth_box);

		showCodeLine();
		showFundValues();
	}

	private void addListeners() {
		for (int i = 0; i < periodTabs.length; i++) {
			final int period = i;
			periodTabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadTimeSeries(period);
				}
			});
		}

		followBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FundSearchComparison.isFundInterested(fundCode, CommonFundDetails.this)) {
					unfollowFund();
				} else {
					followFund();
				}
				updateFollowState();
			}
		});

		// 历史明细
		findViewById(R.id.fund_details_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("code", fundCode);
				intent.putExtra("type", getHistoryType());
				intent.setClass(CommonFundDetails.this, HistoryDetailActivity.class);
				startActivity(intent);
			}
		});

		// 购买
		findViewById(R.id.fund_details_buy_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", HttpUtils.PAGE_BUYFUND + fundCode);
				intent.setClass(CommonFundDetails.this, WebViewActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Picks the chart and the header labels from the type tags, then loads the first period.
	 */
	private void initFundType() {
		for (String tag : fundTypeTags) {
			if (tag.contains("货币型") || tag.contains("理财型")) {
				isCurrencyFund = true;
			}
			if (tag.contains("理财型")) {
				isFinancingFund = true;
			}
		}
		if (isCurrencyFund) {
			desc1NameTxt.setText("万份收益");
			desc2NameTxt.setText("七日年化");
		} else {
			desc1NameTxt.setText("单位净值");
			desc2NameTxt.setText("日涨幅");
			// 对比指数的名称
			FundDao.findIndexTimeSeries(listener, INDEX_CODE, this);
		}
		showCodeLine();
		showFundValues();
		loadTimeSeries(0);
	}

	/**
	 * The "type" extra of HistoryDetailActivity: the money/financing tag of such a fund, else the
	 * first tag.
	 */
	private String getHistoryType() {
		for (String tag : fundTypeTags) {
			if (tag.contains("货币型") || tag.contains("理财型")) {
				return tag;
			}
		}
		return fundTypeTags.size() > 0 ? fundTypeTags.get(0) : "";
	}

	private void findFundInfo() {
		FundEntity model = new FundEntity();
		model.setEntityName("Fund");
		model.setReturnFieldNames("id,abbrName,frontPurchaseCode,hbecTypeTag,hbecRiskLevel,latestNetPresentValue,latestYield,latest10kAccrual,latest7daysYearsYield");
		model.setOp("eq");
		model.setFieldName("frontPurchaseCode");
		model.setFieldValue(fundCode);
		model.setFlag("findFundInfo");
		FundDao.findFundInfo(listener, model, this, null, true);
	}

	/**
	 * Loads one period's series. The fund's comes back under the flag "FundTimeSeries" + period,
	 * the index's under "IndexTimeSeries" + period.
	 */
	private void loadTimeSeries(int period) {
		if (isClick) {
			return;
		}
		isClick = true;
		currentPeriod = period;
		for (int i = 0; i < periodTabs.length; i++) {
			periodTabs[i].setTextColor(getResources().getColor(i == period ? R.color.lightblue3 : R.color.lightblue2));
		}
		fundSeries = null;
		indexSeries = null;
		FundDao.findTimeSeries(listener, fundCode, "month", PERIOD_MONTHS[period], 0, "FundTimeSeries" + period, this);
		if (!isCurrencyFund) {
			FundDao.findIndexTimeSeries(listener, INDEX_CODE, "month", PERIOD_MONTHS[period], 0, this, period);
		}
	}

	Response.Listener<String> listener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			HBECLog.i("CommonFundDetails", response);
			if (!JsonUtils.isGoodJson(response) || !response.startsWith("{")) {
				return;
			}
			Map map = JsonUtils.fromJson(response, Map.class);
			String flag = map.get("flag") != null ? map.get("flag").toString() : "";
			if ("findFundInfo".equals(flag)) {
				setFundInfo(response);
			} else if ("IndexTimeSeriesAll".equals(flag)) {
				List<Map<String, Object>> list = JsonUtils.jsonToList(response, "entities");
				if (list != null && list.size() > 0 && list.get(0).get("abbrName") != null) {
					indexName = list.get(0).get("abbrName").toString();
					setTextValue();
				}
			} else if (("FundTimeSeries" + currentPeriod).equals(flag)) {
				fundView = new FundViewEn();
				if (isCurrencyFund) {
					FundViewEn accrualView = new FundViewEn();
					List<DateValueEntity> yield7days = FundDao.parseSeriesResponse(response, "timeSeries", "the7daysYearsYield", "mobileTheDate", fundView);
					List<DateValueEntity> accrual10k = FundDao.parseSeriesResponse(response, "timeSeries", "the10kAccrual", "mobileTheDate", accrualView);
					showCurrencyChart(yield7days, accrual10k);
				} else {
					fundSeries = FundDao.parseSeriesResponse(response, "timeSeries", "timeWeightedCumulativeNetPresentValue", "mobileTheDate", fundView);
					if (fundSeries == null) {
						fundSeries = new ArrayList<DateValueEntity>();
					}
					FundViewEn navView = new FundViewEn();
					showNetWorthChart(FundDao.parseSeriesResponse(response, "timeSeries", "netPresentValue", "mobileTheDate", navView), navView);
					showCommonChart();
				}
			} else if (("IndexTimeSeries" + currentPeriod).equals(flag)) {
				indexView = new FundViewEn();
				indexSeries = FundDao.parseSeriesResponse(response, "timeSeries", "cumulativePercentagewiseValueChange", "mobileTheDate", indexView);
				if (indexSeries == null) {
					indexSeries = new ArrayList<DateValueEntity>();
				}
				showCommonChart();
			} else if ("uploadingFund".equals(flag) || "deleteFund".equals(flag)) {
				// As in FundEdit: the followed page reloads once the server holds the change.
				if ("1".equals(String.valueOf(map.get("result")))) {
					InterestFragmentNew.setInterestStateChanged(true);
				}
			}
		}
	};

	private void setFundInfo(String response) {
		List<Map<String, Object>> list = JsonUtils.jsonToList(response, "entities");
		if (list == null || list.size() == 0) {
			return;
		}
		fundInfo = list.get(0);
		if (fundInfo.get("id") != null && StringUtils.isNum(fundInfo.get("id").toString())) {
			fundId = (int) Double.parseDouble(fundInfo.get("id").toString()) + "";
		}
		if (abbrName == null && fundInfo.get("abbrName") != null) {
			abbrName = fundInfo.get("abbrName").toString();
			titleTxt.setText(abbrName);
		}
		if (StringUtils.isBlank(riskLevel) && fundInfo.get("hbecRiskLevel") != null) {
			riskLevel = fundInfo.get("hbecRiskLevel").toString();
		}
		if (fundTypeTags.size() == 0 && fundInfo.get("hbecTypeTag") != null) {
			fundTypeTags = Tools.getHbecTypeTagArrayList(fundInfo.get("hbecTypeTag").toString());
			if (fundTypeTags.size() > 0) {
				initFundType();
			}
		}
		showCodeLine();
		showFundValues();
	}

	private void showCodeLine() {
		String text = fundCode + "  " + TextUtils.join(",", fundTypeTags);
		if (StringUtils.isNotBlank(riskLevel)) {
			text = text + "  " + riskLevel;
		}
		codeTxt.setText(text);
	}

	/**
	 * 最新净值与涨幅 (货币型: 万份收益与七日年化)
	 */
	private void showFundValues() {
		Object value1 = null;
		Object value2 = null;
		if (fundInfo != null) {
			value1 = fundInfo.get(isCurrencyFund ? "latest10kAccrual" : "latestNetPresentValue");
			value2 = fundInfo.get(isCurrencyFund ? "latest7daysYearsYield" : "latestYield");
		}
		desc1ValueTxt.setText(value1 != null ? StringUtils.formatDouble(value1.toString(), 4) : "--");
		if (value2 == null) {
			desc2ValueTxt.setText("--");
			desc2ValueTxt.setTextColor(getResources().getColor(R.color.black));
		} else if (isCurrencyFund) {
			desc2ValueTxt.setText(StringUtils.formatDouble(value2.toString(), 3) + "%");
		} else {
			double yield = Double.parseDouble(value2.toString());
			desc2ValueTxt.setText((yield > 0 ? "+" : "") + StringUtils.formatDouble(yield, 2) + "%");
			if (yield > 0) {
				desc2ValueTxt.setTextColor(getResources().getColor(R.color.list_section_fund_item_up_bg));
			} else if (yield < 0) {
				desc2ValueTxt.setTextColor(getResources().getColor(R.color.list_section_fund_item_down_bg));
			} else {
				desc2ValueTxt.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	/**
	 * Fund against index, both as cumulative change in %. Drawn once both series of the period
	 * are in; both lines keep their last n points so that they end on the same day.
	 */
	private void showCommonChart() {
		if (fundSeries == null || indexSeries == null) {
			return;
		}
		int n = Math.min(fundSeries.size(), indexSeries.size());
		if (n == 0) {
			hideChart();
			return;
		}
		List<LineEntity<DateValueEntity>> lines = new ArrayList<LineEntity<DateValueEntity>>();
		lines.add(newLine(lastPoints(fundSeries, n), abbrName, Color.RED));
		lines.add(newLine(lastPoints(indexSeries, n), indexName, Color.BLUE));
		commonChart.setLinesData(lines);
		commonChart.setMaxPointNum(n);
		int max = Math.max(fundView.getMaxValue(), indexView.getMaxValue());
		int min = Math.min(fundView.getMinValue(), indexView.getMinValue());
		// An all-zero period gives max == min, and the charts divide by max - min.
		commonChart.setMaxValue(max == min ? min + 1 : max);
		commonChart.setMinValue(min);
		shownLine1 = lines.get(0).getLineData();
		shownLine2 = lines.get(1).getLineData();
		commonChart.setVisibility(View.VISIBLE);
		commonChart.reDraw();
		setTextValue();
	}

	/**
	 * 七日年化走势, with the 10k accrual of the same days for the readout.
	 */
	private void showCurrencyChart(List<DateValueEntity> yield7days, List<DateValueEntity> accrual10k) {
		int n = (yield7days == null || accrual10k == null) ? 0 : Math.min(yield7days.size(), accrual10k.size());
		if (n == 0) {
			hideChart();
			return;
		}
		List<LineEntity<DateValueEntity>> lines = new ArrayList<LineEntity<DateValueEntity>>();
		lines.add(newLine(lastPoints(yield7days, n), "七日年化", Color.RED));
		List<LineEntity<DateValueEntity>> lines10k = new ArrayList<LineEntity<DateValueEntity>>();
		lines10k.add(newLine(lastPoints(accrual10k, n), "万份收益", Color.BLUE));
		int max = fundView.getMaxValue();
		int min = fundView.getMinValue();
		if (isFinancingFund) {
			financingChart.setLinesData(lines);
			financingChart.setLinesData10k(lines10k);
			financingChart.setMaxPointNum(n);
			financingChart.setMaxValue(max == min ? min + 1 : max);
			financingChart.setMinValue(min);
			financingChart.setVisibility(View.VISIBLE);
			financingChart.reDraw();
		} else {
			currencyChart.setLinesData(lines);
			currencyChart.setLinesData10k(lines10k);
			currencyChart.setMaxPointNum(n);
			currencyChart.setMaxValue(max == min ? min + 1 : max);
			currencyChart.setMinValue(min);
			currencyChart.setVisibility(View.VISIBLE);
			currencyChart.reDraw();
		}
		shownLine1 = lines.get(0).getLineData();
		shownLine2 = lines10k.get(0).getLineData();
		setTextValue();
	}

	/**
	 * 单位净值走势 of the period; it has no readout.
	 */
	private void showNetWorthChart(List<DateValueEntity> values, FundViewEn navView) {
		if (values == null || values.size() == 0) {
			netWorthBox.setVisibility(View.GONE);
			return;
		}
		List<LineEntity<DateValueEntity>> lines = new ArrayList<LineEntity<DateValueEntity>>();
		lines.add(newLine(values, "单位净值", Color.RED));
		netWorthChart.setLinesData(lines);
		netWorthChart.setMaxPointNum(values.size());
		int max = navView.getMaxValue();
		int min = navView.getMinValue();
		netWorthChart.setMaxValue(max == min ? min + 1 : max);
		netWorthChart.setMinValue(min);
		netWorthBox.setVisibility(View.VISIBLE);
		netWorthChart.invalidate();
	}

	/** No data for the period: no chart, no readout, and the period tabs are free again. */
	private void hideChart() {
		commonChart.setVisibility(View.GONE);
		currencyChart.setVisibility(View.GONE);
		financingChart.setVisibility(View.GONE);
		shownLine1 = null;
		shownLine2 = null;
		setTextValue();
		isClick = false;
	}

	private static LineEntity<DateValueEntity> newLine(List<DateValueEntity> data, String title, int color) {
		LineEntity<DateValueEntity> line = new LineEntity<DateValueEntity>();
		line.setLineData(data);
		line.setTitle(title);
		line.setLineColor(color);
		return line;
	}

	private static List<DateValueEntity> lastPoints(List<DateValueEntity> list, int n) {
		return new ArrayList<DateValueEntity>(list.subList(list.size() - n, list.size()));
	}

	/**
	 * Readout of the touched point: v1 and v2 are the two series' values, date its day.
	 */
	private void showChartValue(String v1, String v2, String date) {
		// LineChart4CurrencyFund hands the day over as yyyyMMdd.
		if (date.indexOf('-') < 0) {
			date = DateUtil.parseDateStr("yyyy-MM-dd", "yyyyMMdd", date);
		}
		if (isCurrencyFund) {
			chartValue1Txt.setText("七日年化 " + StringUtils.formatDouble(v1, 3) + "%");
			chartValue2Txt.setText("万份收益 " + StringUtils.formatDouble(v2, 4));
		} else {
			chartValue1Txt.setText("本基金 " + StringUtils.formatDouble(v1, 2) + "%");
			chartValue2Txt.setText(indexName + " " + StringUtils.formatDouble(v2, 2) + "%");
		}
		chartDateTxt.setText(date);
	}

	/** Readout of the latest point, or empty while no chart is shown. */
	private void showLatestChartValue() {
		if (shownLine1 == null || shownLine1.size() == 0) {
			chartValue1Txt.setText("");
			chartValue2Txt.setText("");
			chartDateTxt.setText("");
			return;
		}
		DateValueEntity last1 = shownLine1.get(shownLine1.size() - 1);
		DateValueEntity last2 = shownLine2.get(shownLine2.size() - 1);
		showChartValue(last1.getValue() + "", last2.getValue() + "", DateUtil.parseDateStr("yyyy-MM-dd", "yyyyMMdd", last1.getDate() + ""));
	}

	/**
	 * Called by the charts while a finger holds a point. Does nothing when no details screen is
	 * alive.
	 */
	public static void setTextValue(String v1, String v2, String date) {
		if (current != null) {
			current.showChartValue(v1, v2, date);
		}
	}

	/**
	 * Called by the charts when the finger lifts: back to the latest values.
	 */
	public static void setTextValue() {
		if (current != null) {
			current.showLatestChartValue();
		}
	}

	private void updateFollowState() {
		if (FundSearchComparison.isFundInterested(fundCode, this)) {
			followBtn.setText("取消关注");
		} else {
			followBtn.setText("+关注");
		}
	}

	/**
	 * 关注: saved locally; a logged-in user's follow also goes to the server.
	 */
	private void followFund() {
		String hbecTypeTag = fundTypeTags.toString();
		CommonFundBean bean = new CommonFundBean();
		bean.setId(fundId);
		bean.setAbbrName(abbrName != null ? abbrName : "");
		bean.setFrontPurchaseCode(fundCode);
		bean.setHbecTypeTag(hbecTypeTag);
		bean.setHbecRiskLevel(riskLevel != null ? riskLevel : "");
		if (fundInfo != null) {
			bean.setLatestNetPresentValue(fundInfo.get("latestNetPresentValue") != null ? fundInfo.get("latestNetPresentValue").toString() : "");
			bean.setLatestYield(fundInfo.get("latestYield") != null ? fundInfo.get("latestYield").toString() : "");
			bean.setLatest10kAccrual(fundInfo.get("latest10kAccrual") != null ? fundInfo.get("latest10kAccrual").toString() : "");
			bean.setLatest7daysYearsYield(fundInfo.get("latest7daysYearsYield") != null ? fundInfo.get("latest7daysYearsYield").toString() : "");
		}
		FundDao.saveFund(bean, this);
		if (UserHelper.getInstance(this).isLogin()) {
			FundDao.uploadingFund(listener, this, UserHelper.getInstance(this).getUserUid(), hbecTypeTag, fundCode);
		} else {
			InterestFragmentNew.setInterestStateChanged(true);
		}
	}

	/**
	 * 取消关注: removed locally; a logged-in user's follow is also removed on the server.
	 */
	private void unfollowFund() {
		FundDao.deleteNativeFund(fundCode, fundTypeTags.toString(), this);
		if (UserHelper.getInstance(this).isLogin()) {
			FundDao.deleteFund(listener, this, UserHelper.getInstance(this).getUserUid(), new String[] { fundCode });
		} else {
			InterestFragmentNew.setInterestStateChanged(true);
		}
	}
}
