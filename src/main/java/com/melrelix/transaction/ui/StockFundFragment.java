/*
 * Shows a pageable, pull-to-refresh list of funds of one type, ordered by the return over a period
 * the user picks from a horizontal tab strip. Taps on the tabs, pulls on the list, page resumes
 * and outside refresh calls all go through updateStockFundData. That method asks FundDao for one
 * page and names this fragment as both reply and error listener. onResponse then replaces or
 * extends listData, depending on the "flag" field in the reply. The shared state is pageNum, cycle
 * (which picks the sort field through getFieldNameTag) and isLoaded, which keeps resumes from
 * fetching again once rows have arrived.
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
import com.melrelix.transaction.adapter.StockFundListAdapter;
import com.melrelix.transaction.common.Constants;
import com.melrelix.transaction.common.FundDao;
import com.melrelix.transaction.common.FundDataSet;
import com.melrelix.transaction.common.Utils;
import com.melrelix.transaction.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockFundFragment extends BaseFragment implements
        Response.ErrorListener, Response.Listener<String> ,FundFragment.OnFundFragmentListener{
    private String TAG = "StockFundFragment";

    private UserHabitHelper uher;
    /**
     * Rows per request; a request starts at row pageNum * pageSize, so with 20 the third page
     * (pageNum 2) starts at row 40.
     */
    private int pageSize = 20;
    /**
     * Zero-based page index; refreshes set it to 0, load-more raises it by one, and
     * onErrorResponse lowers it again.
     */
    private int pageNum = 0;
    private long updateStartTime = 0;

    List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    LayoutInflater mInflater;
    PullToRefreshListView mListView;
    private StockFundListAdapter adapter;

    private LinearLayout mainLinearLayout;

    private ImageView mTenThousandArrow;
    private ImageView mDaysArrow;
    private LinearLayout mTenThousandLL;
    private LinearLayout mDaysLL;
    private TextView mDesc1Txt;
    private TextView mDesc2Txt;
    /**
     * Index of the selected period tab, which is also the key getFieldNameTag maps to a sort
     * field; it starts at 4 (the half-year field).
     */
    private int cycle = 4;
    private boolean decTag = true;    //降序 true  升序 false
    private boolean DaysDecTag = true;
    private String DaysFieldNameTag = "latestYield";
    int currentFundCount = 0;
    Activity mContext;
    private int currentFundType;

    FundFragment fundFragment;
    ApplicationController applicationController;

    /**
     * Static, so all instances share this list; initColumnData_Cycle rebuilds it each time a view
     * is created.
     */
    protected static ArrayList<ChannelItem> channelLists_cycle;
    protected ColumnHorizontalScrollView mColumnHorizontalScrollView_cycle;

    protected LinearLayout mRadioGroup_content_cycle;
    protected RelativeLayout rl_column;
    protected ImageView shade_left;
    protected ImageView shade_right;
    protected boolean isCreated = false;
    private static int currentRBTag = 0;
    private View frameStockFund;
    /**
     * Becomes true only when a reply carries at least one entity; while it is false, onResumePage
     * fetches again, and setChange clears it.
     */
    private boolean isLoaded = false;

    private int mScreenWidth = 0;
    private int mItemWidth = 0;
    private int lastScrollX = 0;
    View netErrorView;

    /**
     * Every later step uses the activity kept here, as context, as application source and to start
     * the detail page.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflater is kept because inflateNetErrorView uses it later, when the error view is
        // first needed.
        mInflater = inflater;
        uher = UserHabitHelper.getInstance(mContext);
        fundFragment = FundFragment.newInstance(mContext);
        fundFragment.setFundFragmentListener(StockFundFragment.this);

        applicationController = (ApplicationController) mContext.getApplication();
        mScreenWidth = Tools.getWidthPixels(mContext);
        frameStockFund = inflater.inflate(
                R.layout.fragment_stockfund, container, false);
        frameStockFund.findViewById(R.id.main_head_search_rl).setVisibility(View.VISIBLE);
        mColumnHorizontalScrollView_cycle = (ColumnHorizontalScrollView) frameStockFund.findViewById(R.id.mColumnHorizontalScrollView_cycle);
        mRadioGroup_content_cycle = (LinearLayout) frameStockFund.findViewById(R.id.mRadioGroup_content_cycle);
        rl_column = (RelativeLayout) frameStockFund.findViewById(R.id.rl_column);
        shade_left = (ImageView) frameStockFund.findViewById(R.id.shade_left);
        shade_right = (ImageView) frameStockFund.findViewById(R.id.shade_right);

        // The scroll view and tab container must already be looked up, since building the tabs
        // adds views to them.
        initColumnData_Cycle(currentFundType);
        initHeadView(frameStockFund);

        mainLinearLayout = (LinearLayout) frameStockFund.findViewById(R.id.main_content_layout);
        initMainLinearLayout();

        // When offline at creation time, the list is hidden in favour of the error view. No
        // request is sent here; loading starts from onResumePage or startRefresh.
        if (!isNetworkConnected()) {
            mainLinearLayout.setVisibility(View.GONE);
            showErrorView();
        }

        HBECLog.e(TAG, "onCreateView");
        return frameStockFund;
    }

    /**
     * 初始化栏目的数据
     */
    private void initColumnData_Cycle(int tid){
        // One ChannelItem per entry of FUND_CHANGERATE_TYPE1, with the array index as its id, so a
        // tab's position is also its period index.
        channelLists_cycle = new ArrayList<ChannelItem>();

        String[] cycles = Constants.FUND_CHANGERATE_TYPE1;
        for (int i = 0; i < cycles.length; i++) {
            ChannelItem item = new ChannelItem();
            item.setId(i);
            item.setName(cycles[i]);
            channelLists_cycle.add(item);
        }
        // Builds the tab views and then marks the tab at cycle as selected, which also fires that
        // tab's analytics event.
        initTabColumn(2);
        updateTabStyles(2,cycle,cycles.length);
        // The strip is scrolled by half a screen width after a 200 ms delay instead of at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mColumnHorizontalScrollView_cycle.scrollTo(mScreenWidth / 2, 0);
            }
        }, 200);
    }

    private void initTabColumn(int type) {
        // Each tab is a fifth of the screen wide, e.g. 216 px on a 1080 px screen, plus 5 px
        // margins on each side.
        mItemWidth = mScreenWidth / 5;

        int count = channelLists_cycle.size();
        mRadioGroup_content_cycle.removeAllViews();
        mColumnHorizontalScrollView_cycle.setParam(mContext, mScreenWidth, mRadioGroup_content_cycle, shade_left, shade_right, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            TextView columnTextView = new TextView(mContext);

            columnTextView.setTextAppearance(mContext, R.style.top_category_scroll_view_item_text);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            columnTextView.setId(i);
            columnTextView.setTextColor(getResources().getColorStateList(R.color.lightblue2));
            columnTextView.setText(channelLists_cycle.get(i).getName());
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked tab's index is found by comparing view references among the
                    // container's children. That index becomes the new cycle, and the list is
                    // reloaded from page 0 with a dialog.
                    for (int i = 0; i < mRadioGroup_content_cycle.getChildCount(); i++) {
                        View child = mRadioGroup_content_cycle.getChildAt(i);
                        if (child == v) {
                            cycle = i;
                            refreshListview(true);
                            updateTabStyles(2,cycle,Constants.FUND_CHANGERATE_TYPE1.length);
                        }
                    }
                }
            });
            mRadioGroup_content_cycle.addView(columnTextView, i, params);
        }
    }

    /**
     * 选择的Column里面的Tab
     */
    private void updateTabStyles(int type,int p, int count) {
        // count must not exceed the number of tab views, since each child is cast to TextView and
        // used. The tab at p gets the lightblue3 colour and all others lightblue2.
        for (int j = 0; j < count; j++) {
            TextView checkView = (TextView) mRadioGroup_content_cycle.getChildAt(j);
            boolean ischeck;
            // For the selected tab only, one of eight analytics events is sent, fundPeriod1 for p
            // 0 through fundPeriod8 for p 7; any other p sends none.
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
                }

            } else {
                ischeck = false;
            }

            checkView.setTextColor(ischeck?
                    getResources().getColor(R.color.lightblue3) : getResources().getColor(R.color.lightblue2)
            );
        }
    }

    private boolean isNetworkConnected() {
        ApplicationController controller = (ApplicationController) mContext.getApplication();
        return controller.isNetworkConnected();
    }

    String flag;
    /**
     * flag must already be set, which onResponse does before calling this.
     */
    private void setAdapter(){

        // A refresh reply, or a first reply, builds a new adapter so that it uses the current sort
        // field. A load-more reply keeps the adapter and only tells it that rows were appended to
        // listData.
        if(flag.equals("refreshListview")||adapter==null){
            ListView actualListView = mListView.getRefreshableView();
            adapter = new StockFundListAdapter(listData, getFieldNameTag(), mContext);
            actualListView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    private void initHeadView(View view) {
        mTenThousandLL = (LinearLayout) view.findViewById(R.id.stockfund_head_desc1_ll);
        mDaysLL = (LinearLayout) view.findViewById(R.id.stockfund_head_desc2_ll);
        mDesc1Txt = (TextView) view.findViewById(R.id.stockfund_head_desc1);
        mDesc2Txt = (TextView) view.findViewById(R.id.stockfund_head_desc2);
        mTenThousandArrow = (ImageView) view.findViewById(R.id.stockfund_head_desc1_img);
        mDaysArrow = (ImageView) view.findViewById(R.id.stockfund_head_desc2_img);

        // At the start only the second header column shows an arrow, pointing down, matching the
        // descending default of decTag. The labels read net value and change.
        mTenThousandArrow.setVisibility(View.GONE);
        mDaysArrow.setVisibility(View.VISIBLE);
        mDaysArrow.setImageResource(R.drawable.icon_arrow_down);

        mDesc1Txt.setText("净值");
        mDesc2Txt.setText("涨跌幅");
    }

    private void initMainLinearLayout() {
        mListView = (PullToRefreshListView) frameStockFund
                .findViewById(R.id.pull_refresh_list);
        // BOTH enables pull-down, which reloads from page 0, and pull-up, which fetches the next
        // page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The label shows the current date and time in abbreviated form as the last update
                // time, before the refresh request is sent.
                String label = DateUtils.formatDateTime(mContext,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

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
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The first list position is not a data row, so subtracting 1 maps the tapped
                // position to its index in listData. The first eight rows each send their own
                // analytics event.
                int i = position - 1;
                switch (i) {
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
                }
                HBECLog.i("position", i + "");
                Intent intent = new Intent();//页面跳转到基金详情页
                Bundle bundle = new Bundle();
                bundle.putCharSequence("abbrName", (String) listData.get(i).get("abbrName"));
                // The cast to double requires the map to hold id as a Double; any other type
                // throws ClassCastException.
                bundle.putDouble("id", (double) listData.get(i).get("id"));
                bundle.putCharSequence("frontPurchaseCode", (String) listData.get(i).get("frontPurchaseCode"));
                bundle.putStringArrayList("hbecTypeTag", (ArrayList<String>) listData.get(i).get("hbecTypeTag"));
                bundle.putCharSequence("hbecRiskLevel", (String) listData.get(i).get("hbecRiskLevel"));
                intent.putExtra("StockFundInfo", bundle);
                intent.setClass(mContext, CommonFundDetails.class);
                mContext.startActivity(intent);
            }
        });
    }

    private void inflateNetErrorView() {
        // The error view is inflated once and laid over the whole fragment root. showErrorView
        // only makes it visible again after that.
        netErrorView = mInflater.inflate(R.layout.net_error_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) frameStockFund).addView(netErrorView, params);
        netErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A tap retries only while connected, with no dialog, from the first page; the
                // "refreshListview" flag makes the reply replace the list.
                if (isNetworkConnected()) {
                    netErrorView.setVisibility(View.GONE);
                    mainLinearLayout.setVisibility(View.VISIBLE);
                    pageNum = 0;
                    updateStockFundData("id,abbrName,pinYinAbbrName,frontPurchaseCode,latestYield,"
                                    + "latest1weekYield,latest1monthsYield,latest3monthsYield,latestHalfYearYield,"
                                    + "latestYearYield,latest2YearYield,latest3YearYield,latestNetPresentValue,"
                                    + "latestNetPresentValueChange,latest10kAccrual,latest7daysYearsYield,"
                                    + "latest14daysYearsYield,latest28daysYearsYield,hbecTypeTag,hbecRiskLevel,applyState,classificationFundType,monetaryFundType",
                            getFieldNameTag(), decTag, 1, false, "refreshListview");
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    private void showErrorView() {
        // Lazily creates the error view on first use, so later calls reuse the same view and
        // listener.
        if (netErrorView == null) {
            inflateNetErrorView();
        }
        netErrorView.setVisibility(View.VISIBLE);
    }

    private void showNetErrorToast() {
        ToastT.show(mContext, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT);
    }

    /**
     * 更新数据
     *
     * @param orderFieldName  排序字段
     * @param orderIsDesc     排序方式
     */
    private void updateStockFundData(String returnFieldNams, String orderFieldName,
                                        boolean orderIsDesc, int updateHandlerType) {
        // Sends without a dialog and with the flag "updateCurrencyFundData". That flag is not
        // "refreshListview", so onResponse appends its rows instead of replacing the list.
        updateStockFundData(returnFieldNams, orderFieldName, orderIsDesc, updateHandlerType, false, "updateCurrencyFundData");
    }

    private void updateStockFundData(String returnFieldNams, String orderFieldName,
                                        boolean orderIsDesc, int updateHandlerType, boolean isShowDialog, String flag) {
        // With no connection nothing is sent; it ends as a failed request does.
        if (applicationController.isNetworkConnected()) {
            HBECLog.i("currentFundType",String.valueOf(currentFundType));
            // Fund types 0 and 2 pass the user's IsMerge_GH setting to FundDao. All other types
            // pass false in that position; the rest of the call is the same in both branches.
            if(currentFundType!=0&&currentFundType!=2){
                // The offset is pageNum * pageSize and the type name comes from FUND_TYPE_NAME_EN,
                // so currentFundType must be a valid index into that array. Replies and errors
                // come back to this fragment through onResponse and onErrorResponse.
                FundDao.findSingleTypeFund("Fund", pageNum * pageSize, pageSize,
                        Constants.FUND_TYPE_NAME_EN[currentFundType],
                        "id,abbrName,pinYinAbbrName,frontPurchaseCode,latestYield,"
                                + "latest1weekYield,latest1monthsYield,latest3monthsYield,latestHalfYearYield,"
                                + "latestYearYield,latest2YearYield,latest3YearYield,latestNetPresentValue,"
                                + "latestNetPresentValueChange,latest10kAccrual,latest7daysYearsYield,"
                                + "latest14daysYearsYield,latest28daysYearsYield,hbecTypeTag,hbecRiskLevel,applyState,classificationFundType,monetaryFundType",
                        orderFieldName, orderIsDesc, FundDataSet.getCurrentFundDS(currentFundType), this, this, updateHandlerType,mContext,
                        false, uher.IsBuy(), false, uher.IsConceal_F(), flag, isShowDialog);
            }else{
                FundDao.findSingleTypeFund("Fund", pageNum * pageSize, pageSize,
                        Constants.FUND_TYPE_NAME_EN[currentFundType],
                        "id,abbrName,pinYinAbbrName,frontPurchaseCode,latestYield,"
                                + "latest1weekYield,latest1monthsYield,latest3monthsYield,latestHalfYearYield,"
                                + "latestYearYield,latest2YearYield,latest3YearYield,latestNetPresentValue,"
                                + "latestNetPresentValueChange,latest10kAccrual,latest7daysYearsYield,"
                                + "latest14daysYearsYield,latest28daysYearsYield,hbecTypeTag,hbecRiskLevel,applyState,classificationFundType,monetaryFundType",
                        orderFieldName, orderIsDesc, FundDataSet.getCurrentFundDS(currentFundType), this, this, updateHandlerType,mContext,
                        false, uher.IsBuy(), uher.IsMerge_GH(), uher.IsConceal_F(), flag, isShowDialog);
            }

        } else {
            onErrorResponse(null);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(String response) {
        HBECLog.i(TAG, response);
        // The pull animation is stopped first, so it ends whether or not the reply holds rows.
        mListView.onRefreshComplete();
        LinkedTreeMap<String, Object> jsonMap = JsonUtils.fromJson(response, LinkedTreeMap.class);
        // A missing or unparsable flag becomes the empty string, so the reply is treated as an
        // append.
        flag = jsonMap != null && jsonMap.get("flag") != null ? jsonMap.get("flag").toString() : "";

        // A refresh reply clears the list before new rows are added. If it then holds no entities,
        // the list stays empty and the "no more data" toast is shown.
        if (flag.equals("refreshListview")) {
            listData.clear();
        }
        @SuppressWarnings("unchecked")
        ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) JsonUtils
                .jsonToList(response, "entities");
        // Rows are added only when entities is non-empty. Otherwise the existing adapter is just
        // notified, which matters after a refresh cleared listData, and the user is told there is
        // no more data.
        if (data != null && data.size() > 0) {
            isLoaded = true;
            listData.addAll(data);

            HBECLog.i("getView", listData.toString());
            setAdapter();

        } else {
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
            ToastT.show(mContext, "没有更多数据了", Toast.LENGTH_SHORT);
        }

    }

    private void refreshListview(boolean isShowDialog) {
        // Starting from page 0 with the "refreshListview" flag makes the reply replace the list.
        // isShowDialog lets a tab tap show a progress dialog that a pull-down does not.
        pageNum = 0;
        updateStockFundData("id,abbrName,pinYinAbbrName,frontPurchaseCode,latestYield,"
                        + "latest1weekYield,latest1monthsYield,latest3monthsYield,latestHalfYearYield,"
                        + "latestYearYield,latest2YearYield,latest3YearYield,latestNetPresentValue,"
                        + "latestNetPresentValueChange,latest10kAccrual,latest7daysYearsYield,"
                        + "latest14daysYearsYield,latest28daysYearsYield,hbecTypeTag,hbecRiskLevel,applyState,classificationFundType,monetaryFundType",
                getFieldNameTag(), decTag, 1, isShowDialog, "refreshListview");
    }

    private void refreshListview() {
        // Same as the one-argument form, but it always shows the dialog; both handlers in this
        // class use it.
        pageNum = 0;
        updateStockFundData("id,abbrName,pinYinAbbrName,frontPurchaseCode,latestYield,"
                        + "latest1weekYield,latest1monthsYield,latest3monthsYield,latestHalfYearYield,"
                        + "latestYearYield,latest2YearYield,latest3YearYield,latestNetPresentValue,"
                        + "latestNetPresentValueChange,latest10kAccrual,latest7daysYearsYield,"
                        + "latest14daysYearsYield,latest28daysYearsYield,hbecTypeTag,hbecRiskLevel,applyState,classificationFundType,monetaryFundType",
                getFieldNameTag(), decTag, 1, true, "refreshListview");
    }

    private void loadMoreListView() {
        // The page index is raised before the request so that the offset points at the next block.
        // onErrorResponse undoes this if the request fails or no connection exists.
        pageNum += 1;
        updateStockFundData("id,abbrName,pinYinAbbrName,frontPurchaseCode,latestYield,"
                        + "latest1weekYield,latest1monthsYield,latest3monthsYield,latestHalfYearYield,"
                        + "latestYearYield,latest2YearYield,latest3YearYield,latestNetPresentValue,"
                        + "latestNetPresentValueChange,latest10kAccrual,latest7daysYearsYield,"
                        + "latest14daysYearsYield,latest28daysYearsYield,hbecTypeTag,hbecRiskLevel,applyState,classificationFundType,monetaryFundType",
                getFieldNameTag(), decTag, 1, false, "loadMoreListView");
    }

    /**
     * 请求失败时结束刷新状态，并退回加载更多已前进的页码
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Tolerates being called before the list view exists; updateStockFundData also calls it
        // with a null error when offline.
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
        // Only a load-more request is sent with pageNum above 0, so the next pull-up asks for the
        // same page again.
        if (pageNum > 0) {
            pageNum -= 1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        HBECLog.e(TAG, "onResume");
        setPageName(TAG);
        super.onResume();
    }

    @Override
    public void onResumePage() {
        HBECLog.i(TAG, "onResumePage");
        // The handler is bound to the looper of the thread that calls onResumePage, so the refresh
        // and view changes run there. The worker thread only waits 500 ms and then posts.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Fetches only while no rows have been received, so repeated resumes do not reload
                // a filled list unless setChange has cleared isLoaded.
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
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    mHandler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        HBECLog.i(TAG, "setUserVisibleHint"+isVisibleToUser);

   }


    /**
     * The value indexes FUND_TYPE_NAME_EN and FundDataSet for every later request, so it must be
     * set before the first load.
     */
    public void setCurrentFundType(int mcurrentFundType) {
        currentFundType = mcurrentFundType;
        HBECLog.e(TAG, "setCurrentFundType");
    }



    /**
     * Clearing isLoaded makes the next onResumePage fetch page 0 again.
     */
    public void setChange() {
        isLoaded = false;
    }

    /**
     * Posts to mHandler_Refresh, so the reload runs on the handler's thread whichever thread calls
     * this; any exception from posting is only printed.
     */
    public void startRefresh() {
        try {
            mHandler_Refresh.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs the
     * fragment. When connected it reloads from page 0 with a dialog; otherwise it hides the list
     * and shows the error view.
     */
    final Handler mHandler_Refresh = new Handler() {
        public void handleMessage(Message msg) {
            if (isNetworkConnected())
            {
                refreshListview();
            } else {
                mainLinearLayout.setVisibility(View.GONE);
                showErrorView();
            }
        }

    };

    /**
     * Maps the selected tab to the field used both as the sort order of the request and by the
     * adapter. cycle 0 gives latestYield and 7 gives latest3YearYield; any value outside 0 to 7
     * yields the empty string.
     */
    String getFieldNameTag() {
        HBECLog.e(TAG, "getFieldNameTag");
        HBECLog.i(TAG, cycle + "/" + currentFundType);
        String mFieldNameTag = "";
        switch (cycle) {
            case 0: {
                mFieldNameTag = "latestYield";
                break;
            }
            case 1: {
                mFieldNameTag = "latest1weekYield";
                break;
            }
            case 2: {
                mFieldNameTag = "latest1monthsYield";
                break;
            }
            case 3: {
                mFieldNameTag = "latest3monthsYield";
                break;
            }
            case 4: {
                mFieldNameTag = "latestHalfYearYield";
                break;
            }
            case 5: {
                mFieldNameTag = "latestYearYield";
                break;
            }
            case 6: {
                mFieldNameTag = "latest2YearYield";
                break;
            }
            case 7: {
                mFieldNameTag = "latest3YearYield";
                break;
            }
        }
        return mFieldNameTag;
    }
}
