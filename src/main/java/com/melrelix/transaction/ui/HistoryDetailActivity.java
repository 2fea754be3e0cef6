/*
 * Shows a fund's recent history in a pull-to-refresh list: the fund code and type from the Intent
 * choose the query fields, the column headers and the adapter's row layout. onCreate must run
 * initWidget, initData, setWidget and addListeners in that order before the first refreshListView,
 * because the later steps use the views, adapter and URL that the earlier ones set. A refresh
 * fetches the newest rows and replaces dataList, and a load-more fetches a date range older than
 * the last row and appends to it. Both requests go through HttpUtils.get and are parsed by
 * parseData, and both share the same error listener.
 */
package com.melrelix.transaction.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.hbmobiletools.common.DateUtil;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.transaction.R;
import com.melrelix.transaction.adapter.HDListViewAdapter;
import com.melrelix.transaction.base.BaseActivity;
import com.melrelix.transaction.bean.HDFundBean;
import com.melrelix.transaction.view.PullRefreshListView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 基金历史明细
 */
public class HistoryDetailActivity extends BaseActivity {

    private TextView mainTitleTxt;
    private RelativeLayout backToFundPandectRL;

    private TextView titleTxt1;
    private TextView titleTxt2;
    private TextView titleTxt3;
    private PullRefreshListView mListView;

    private HDListViewAdapter mAdater;

    private StringBuilder urlSB;
    private String qJson;

    private List<HDFundBean> dataList;

    private String fundCode;
    private String fundType;
    /**
     * True only when the type extra is exactly one of the two currency or wealth-management type
     * strings; the query, the headers and HDListViewAdapter all depend on it.
     */
    private boolean isCurrencyFund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);

        initWidget();
        initData();
        setWidget();
        addListeners();

        refreshListView();
    }

    private void initWidget() {

        mainTitleTxt = (TextView) findViewById(R.id.main_head_title);
        backToFundPandectRL = (RelativeLayout) findViewById(R.id.main_head_back_rl);
        titleTxt1 = (TextView) findViewById(R.id.hd_title_txt1);
        titleTxt2 = (TextView) findViewById(R.id.hd_title_txt2);
        titleTxt3 = (TextView) findViewById(R.id.hd_title_txt3);

        mListView = (PullRefreshListView) findViewById(R.id.hd_listView);

    }

    private void initData() {
        Intent intent = getIntent();
        fundCode = intent.getStringExtra("code");
        fundType = intent.getStringExtra("type");
        isCurrencyFund = (fundType.equals("货币型") || fundType.equals("理财型"));
        mAdater = new HDListViewAdapter(this, getLayoutInflater(), isCurrencyFund);
        // Holds only the fixed endpoint prefix, and every request builds its full URL from it as a
        // new string.
        urlSB = new StringBuilder(HttpUtils.service_path + "/financeDataTimeSeries.queryTimeSeriesEntites?qJson=");
        // qJson is left without its closing brace so that each request can finish it: refresh
        // appends "}", and load-more appends a from/to range before its own "}".
        if (isCurrencyFund) {
            // 理财型或者货币型：万份收益、七日年化
            qJson = "{'entityName':'FundTimeSeries','timeSeriesReturnFieldNames':"
                    + "['id','fundId','frontPurchaseCode','theDate','mobileTheDate','the10kAccrual','the7daysYearsYield'],"
                    + "'restriction':{'fieldName':'frontPurchaseCode','op':'eq','value':'" + fundCode
                    + "'},'fieldName':theDate,'isDesc':true,'maxResults': 15";
        } else {
            qJson = "{'entityName':'FundTimeSeries','timeSeriesReturnFieldNames':"
                    + "['id','fundId','frontPurchaseCode','theDate','mobileTheDate','yield','netPresentValue','cumulativeNetPresentValue'],"
                    + "'restriction':{'fieldName':'frontPurchaseCode','op':'eq','value':'" + fundCode
                    + "'},'fieldName':theDate,'isDesc':true,'maxResults': 15";
        }
        dataList = new ArrayList<>();
    }

    private void setWidget() {
        mainTitleTxt.setText("历史明细");
        backToFundPandectRL.setVisibility(View.VISIBLE);
        if (isCurrencyFund) {
            // 货币型
            titleTxt1.setText("万份收益");
            // Currency funds have only two values per row, so the middle column is hidden, not
            // left blank.
            titleTxt2.setVisibility(View.GONE);
            titleTxt3.setText("七日年化");
        } else {
            // 净值型
            titleTxt1.setText("净值");
            titleTxt2.setText("累计净值");
            titleTxt3.setText("涨跌幅");
        }
        // The adapter is empty here; rows arrive only through setListData in the success
        // listeners.
        mListView.setAdapter(mAdater);
    }

    private void addListeners() {

        backToFundPandectRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshListView();
            }

            @Override
            public void onLoadMore() {
                loadMoreListView();
            }
        });


    }

    /**
     * 解析得到的json数据，只取第一个非空的时间序列
     */
    private List<HDFundBean> parseData(String response) {
        // ResponseEntity reads only the timeSeries object; any other fields in the reply are
        // ignored.
        ResponseEntity entity = JsonUtils.fromJson(response, ResponseEntity.class);
        Map<String, Map<String, HDFundBean>> map = entity.getTimeSeries();
        List<HDFundBean> list = new ArrayList<>();
        // A reply without timeSeries gives an empty list, not null, so the listeners can use the
        // result directly.
        if (map != null) {
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                Map<String, HDFundBean> subMap = map.get(it.next());
                if (subMap != null) {
                    // Only the first non-null inner map is used, and its values keep whatever
                    // order that map yields; the break stops any later series from being merged
                    // in.
                    list.addAll(subMap.values());
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Declared only as a target shape for JsonUtils.fromJson, with an outer map of series, each a
     * map of HDFundBean rows.
     */
    private class ResponseEntity {

        Map<String, Map<String, HDFundBean>> timeSeries;

        public Map<String, Map<String, HDFundBean>> getTimeSeries() {
            return timeSeries;
        }
    }

    /**
     * 刷新列表——下拉刷新
     */
    private void refreshListView() {

        // The plain refresh has no date range, so the server's 'isDesc' and 'maxResults' settings
        // decide which rows come back.
        final String url = urlSB.toString() + qJson + "}";
        Log.i("HistoryDetailActivity", "http==>url=" + url);
        HttpUtils.getInstance(this).get(url, null, refreshSuccListener, mErrorListener);
    }

    /**
     * 刷新列表——上拉加载更多
     */
    private void loadMoreListView() {

        // The range is based on the date of the last row in dataList, so load-more expects at
        // least one row from an earlier refresh.
        String time = dataList.get(dataList.size() - 1).getTheDate();
        // For a last row dated 2014-03-05 00:00:00 the range runs from 2013-03-05 00:00:00 to the
        // day before, 2014-03-04, as formatted by DateUtil.dateFormat.
        String url = urlSB.toString() + qJson + ",'from':'" + getFromTime(time) + "','to':'" + getToTime(time) + "'}";
        Log.i("HistoryDetailActivity", "http==>loadmore  url=" + url);
        HttpUtils.getInstance(this).get(url, null, loadMoreSuccListener, mErrorListener);
    }

    /**
     * Worked example: "2016-02-29 00:00:00" becomes "2015-02-29 00:00:00" and then "2015-02-28
     * 00:00:00".
     */
    private String getFromTime(String baseTime) {
        // The year is read from the first four characters and then lowered by one; the rest of the
        // string is kept as it is, but February 29, which the year before lacks, becomes the 28th.
        String yearString = baseTime.substring(0, 4);// 2014-01-01 00:00:00
        int year = Integer.parseInt(yearString);
        year--;
        return baseTime.replace(yearString, year + "").replace("-02-29", "-02-28");
    }

    /**
     * Parses the full yyyy-MM-dd HH:mm:ss form with a Calendar, so stepping back a day also
     * crosses month and year ends, as in 2014-01-01 to 2013-12-31.
     */
    private String getToTime(String baseTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = formatter.parse(baseTime, new ParsePosition(0));
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, -1);
        return DateUtil.dateFormat.format(c.getTime());
    }

    private Response.Listener<String> refreshSuccListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {

            if (response == null) {
                Log.i("HistoryDetailActivity", "loadMoreSuccListener==>response=null");
            } else {
                Log.i("HistoryDetailActivity", "refreshSuccListener==>response=" + response);
                // 解析获得的json数据
                dataList.clear();
                // A refresh replaces the list object itself; the new list is the one later
                // load-more calls append to.
                dataList = parseData(response);
                if (dataList != null) {
                    mAdater.setListData(dataList);
                }
                // The refresh spinner is stopped only when a non-null response arrives; a null
                // response leaves it running.
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
            }
        }
    };

    private Response.Listener<String> loadMoreSuccListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {

            if (response == null) {
                Log.e("HistoryDetailActivity", "loadMoreSuccListener==>response=null");
            } else {
                Log.i("HistoryDetailActivity", "loadMoreSuccListener==>response=" + response);
                // 解析获得的json数据
                List<HDFundBean> list = parseData(response);
                // New rows go after the old ones, and the whole list is handed to the adapter
                // again.
                dataList.addAll(list);
                if (dataList != null) {
                    mAdater.setListData(dataList);
                }
                // Passes true when the page brought rows and false when it came back empty.
                if (list.size() > 0) {
                    mListView.onLoadMoreComplete(true);
                } else {
                    mListView.onLoadMoreComplete(false);
                }
            }
        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Ends whichever pull failed, so the list can be pulled again.
            mListView.onRefreshComplete();
            mListView.onLoadMoreComplete(true);
        }
    };
}
