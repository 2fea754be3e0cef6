/*
 * Edits the followed-fund list. Stock and currency funds are read from their local database
 * helpers into two lists and shown with check states in two list views. Checked items are removed
 * together after a confirm dialog. Both onResume and deleteFocusStock reload through initData,
 * which refills the lists and messages UIHandler; UIHandler then runs initDataViews to show the
 * sections and bind the adapters. Row taps and the select-all icon share selectAllTag and
 * selectedCount, which drive the delete button's visibility and count label. For a logged-in user
 * the deletions also go to the server through FundDao, and the listener field repeats the local
 * delete when the server confirms.
 */
package com.melrelix.transaction.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.melrelix.hbmobiletools.common.DialogUtils;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.R;
import com.melrelix.transaction.adapter.FundEditCurrencyListAdapter;
import com.melrelix.transaction.adapter.FundEditStockListAdapter;
import com.melrelix.transaction.base.BaseActivity;
import com.melrelix.transaction.bean.ResponseBean;
import com.melrelix.transaction.common.FundDao;
import com.melrelix.transaction.dbhelper.CommonFundBean;
import com.melrelix.transaction.dbhelper.CurrencyFundDBHelper;
import com.melrelix.transaction.dbhelper.StockFundDBHelper;
import com.melrelix.transaction.view.MyListView;
import com.melrelix.transaction.view.PullRefreshView;

import java.util.ArrayList;

/**
 * 基金编辑界面
 */
public class FundEdit extends BaseActivity implements Response.Listener<String>,
        PullRefreshView.OnFooterRefreshListener,
        PullRefreshView.OnHeaderRefreshListener {

    // 股票标题
    private View stockHeadView;
    // 货币基金标题
    private View currencyHeadView;
    // 股票列表
    private MyListView stockListView;
    // 货币基金列表
    private MyListView currencyListView;
    // 股票Adapter
    private FundEditStockListAdapter stockListAdapter;
    // 货币Adapter
    private FundEditCurrencyListAdapter currencyListAdapter;

    // 底部删除按钮
    private Button clearBtn;
    // 全选按钮
    private ImageView selectAllImg;
    // 股票型关注基金集合
    private ArrayList<CommonFundBean> stockfundListData = new ArrayList<CommonFundBean>();
    // 货币型关注基金集合
    private ArrayList<CommonFundBean> currencyfundListData = new ArrayList<CommonFundBean>();
    // 全选标识
    private boolean selectAllTag = false;

    // 删除数据集合
    private ArrayList<CommonFundBean> delFunds = new ArrayList<CommonFundBean>();

    // 选中个数
    private int selectedCount = 0;
    // 滚动视图
    private ScrollView scrollView;

    // 编辑容器
    private View editView;
    // 搜索容器
    private View searchView;


    /**
     * Wires the header, the select-all icon, the delete dialog and the row taps. The lists
     * themselves are first filled by onResume, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fundedit);

        ((TextView) findViewById(R.id.main_head_title)).setText("基金关注");
        ((Button) findViewById(R.id.main_head_edit)).setText("完成");

        scrollView = (ScrollView) findViewById(R.id.fund_edit_scrollview);

        selectAllImg = (ImageView) findViewById(R.id.fund_edit_checkbox_all);
        clearBtn = (Button) findViewById(R.id.fund_edit_del_btn);

        selectAllImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllImgClick();
            }
        });
        // 底部删除
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder adb = DialogUtils.getAlertDialog(FundEdit.this);

                adb.setTitle("温馨提示");

                adb.setMessage("确定删除所选关注基金？");

                adb.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Collects the checked items from both lists, currency first.
                                delFunds.clear();
                                if (currencyfundListData != null) {
                                    for (int i = 0; i < currencyfundListData
                                            .size(); i++) {
                                        if (currencyfundListData.get(i)
                                                .getCheckState()) {
                                            delFunds.add(currencyfundListData
                                                    .get(i));
                                        }
                                    }
                                }
                                if (stockfundListData != null) {
                                    for (int i = 0; i < stockfundListData
                                            .size(); i++) {
                                        if (stockfundListData.get(i)
                                                .getCheckState()) {
                                            delFunds.add(stockfundListData
                                                    .get(i));
                                        }
                                    }
                                }
                                // Logged in: nothing happens when no item is checked. Otherwise
                                // the local rows go first and the server receives the purchase
                                // codes, and the interest page is flagged only once the server
                                // answers "1". Logged out: the local delete and reload run even
                                // with an empty delFunds, and the interest page is flagged at
                                // once.
                                if (UserHelper.getInstance(FundEdit.this)
                                        .isLogin()) {//调用接口
                                    if (delFunds.size() > 0) {
                                        String[] delIds = new String[delFunds.size()];
                                        for (int i = 0; i < delFunds.size(); i++) {
                                            // Each fund is identified by its front purchase code,
                                            // the same key deleteFocusStock uses for the database
                                            // rows.
                                            delIds[i] = delFunds.get(i).getFrontPurchaseCode();
                                        }
                                        // Local rows are removed first, so the list updates at
                                        // once. The server call carries the same codes, in the
                                        // same order as delFunds.
                                        deleteFocusStock();
                                        FundDao.deleteFund(listener, FundEdit.this, UserHelper.getInstance(FundEdit.this).getUserUid(), delIds);
                                    }
                                } else {
                                    deleteFocusStock();
                                    // 通知消息中心，关注变更
                                    InterestFragmentNew.setInterestStateChanged(true);
                                }
                            }
                        });
                // Cancel only closes the dialog; the check states stay as they were.
                adb.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });

                adb.create().show();

            }
        });

        editView = findViewById(R.id.main_head_edit_rl);
        editView.setVisibility(View.VISIBLE);
        searchView = findViewById(R.id.main_head_search_rl);
        searchView.setVisibility(View.VISIBLE);

        // The header's edit area is labelled 完成 here and closes the screen without deleting
        // anything.
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the search screen. On return, onResume reloads both lists from the database, so
        // funds added there appear here.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FundEdit.this, FundSearch.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });

        // 列表区域
        stockHeadView = findViewById(R.id.fund_edit_listView_title);
        currencyHeadView = findViewById(R.id.fund_edit_listView2_title);
        stockListView = (MyListView) findViewById(R.id.fund_edit_listView);
        currencyListView = (MyListView) findViewById(R.id.fund_edit_listView2);

        // ListView Item 点击切换选中状态
        stockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Toggles the tapped row's check state in the backing list, then redraws the list
                // so the row's box follows.
                boolean state = stockfundListData.get(i).getCheckState();
                stockfundListData.get(i).setCheckState(!state);
                stockListAdapter.notifyDataSetChanged();
                checkSelectedAll();
                // 判断底部全选、删除按钮的显示与否
                if (checkSelectedAll()) {
                    // Reached when at least one item in either list is checked. checkSelectedAll
                    // hid the button unless every item was checked, so this makes it visible for
                    // any selection.
                    clearBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        currencyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                boolean state = currencyfundListData.get(i).getCheckState();
                currencyfundListData.get(i).setCheckState(!state);
                currencyListAdapter.notifyDataSetChanged();
                // 判断底部全选、删除按钮的显示与否
                if (checkSelectedAll()) {
                    // As in the stock list, the button is shown when any item in either list is
                    // checked.
                    clearBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 从数据库删除选中的关注基金股本与更新UI
     */
    private void deleteFocusStock() {
        // Only entries that are still checked are deleted. Each code is tried against the currency
        // table first; when that call does not return 1, the same code is deleted from the stock
        // table instead. So a stock fund's code is handled by the second call.
        if (delFunds != null) {
            int loopCount = delFunds.size();
            for (int i = 0; i < loopCount; i++) {
                if (delFunds.get(i).getCheckState()) {
                    HBECLog.i("deleteFocusStock", "[FundEdit]-->deleteFocusStock() code = " + delFunds.get(i).getFrontPurchaseCode());
                    int result = CurrencyFundDBHelper.getInstance(FundEdit.this)
                            .deleteById(delFunds.get(i).getFrontPurchaseCode());
                    if (result != 1) {
                        StockFundDBHelper.getInstance(FundEdit.this).deleteById(delFunds.get(i).getFrontPurchaseCode());
                    }
                }
            }
        }
        // Resets the selection UI. initData then reloads both lists from the database, so removed
        // rows disappear.
        selectAllImg.setImageResource(R.drawable.icon_checkbox_bg);
        clearBtn.setVisibility(View.GONE);
        // -------重新查询，更新UI---------------
        initData();
    }

    /**
     * 检查是否要全选
     */
    private boolean checkSelectedAll() {
        // selectAllTag starts true and any unchecked item clears it, so two empty lists count as
        // all selected. selectedCount counts checked items across both lists. Example: 3 stock and
        // 2 currency funds with 2 checked give selectAllTag false, a hidden button labelled 删除（2）,
        // and a return value of true.
        selectedCount = 0;
        boolean hasOneSelected = false;
        selectAllTag = true;
        if (stockfundListData != null) {
            for (int i = 0; i < stockfundListData.size(); i++) {
                if (!stockfundListData.get(i).getCheckState()) {
                    selectAllTag = false;
                } else {
                    hasOneSelected = true;
                    selectedCount++;
                }

            }
        }
        if (currencyfundListData != null) {
            for (int i = 0; i < currencyfundListData.size(); i++) {
                if (!currencyfundListData.get(i).getCheckState()) {
                    selectAllTag = false;
                } else {
                    hasOneSelected = true;
                    selectedCount++;
                }

            }
        }

        if (selectAllTag) {
            clearBtn.setVisibility(View.VISIBLE);
            selectAllImg.setImageResource(R.drawable.icon_checkbox_gou);
        } else {
            clearBtn.setVisibility(View.GONE);
            selectAllImg.setImageResource(R.drawable.icon_checkbox_bg);
        }

        // With no selection, the label keeps its previous text.
        if (selectedCount != 0) {
            clearBtn.setText("删除（" + selectedCount + "）");
        }

        return hasOneSelected;
    }

    /**
     * 全选、单选按钮处理
     */
    private void selectAllImgClick() {
        // Toggles on selectAllTag, not on the icon. Turning on checks every item and sets the
        // count to the sum of both list sizes; for example, 3 + 2 gives 删除（5）. Turning off
        // unchecks all items and resets the label to plain 删除.
        if (!selectAllTag) {
            selectAllTag = true;
            clearBtn.setVisibility(View.VISIBLE);
            selectedCount = 0;
            selectAllImg.setImageResource(R.drawable.icon_checkbox_gou);
            if (stockfundListData != null) {
                selectedCount += stockfundListData.size();
                for (CommonFundBean item : stockfundListData) {
                    item.setCheckState(true);
                }
            }
            if (currencyfundListData != null) {
                selectedCount += currencyfundListData.size();
                for (CommonFundBean item : currencyfundListData) {
                    item.setCheckState(true);
                }
            }
            clearBtn.setText("删除" + "（" + selectedCount + "）");
        } else {
            selectAllTag = false;
            clearBtn.setVisibility(View.GONE);
            clearBtn.setText("删除");

            selectAllImg.setImageResource(R.drawable.icon_checkbox_bg);
            if (stockfundListData != null) {
                for (CommonFundBean item : stockfundListData) {
                    item.setCheckState(false);
                }
            }
            if (currencyfundListData != null) {
                for (CommonFundBean item : currencyfundListData) {
                    item.setCheckState(false);
                }
            }
        }

        // The adapters stay null until initDataViews first finds their list non-empty, hence the
        // checks.
        if (stockListAdapter != null) {
            stockListAdapter.notifyDataSetChanged();
        }
        if (currencyListAdapter != null) {
            currencyListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lists are refilled on the UI thread, where their adapters read them; the view update
        // goes through UIHandler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    /**
     * 显示本地数据，用于数据刷新初始化用
     */
    private void initData() {
        // -------重新查询，更新UI---------------
        stockfundListData.clear();
        // The lists are cleared and refilled in place rather than replaced, so they remain the
        // same objects that were handed to the adapters in initStockLocalList and
        // initCurrencyLocalList.
        stockfundListData.addAll(StockFundDBHelper.getInstance(FundEdit.this).queryAll());
        currencyfundListData.clear();
        currencyfundListData.addAll(CurrencyFundDBHelper.getInstance(FundEdit.this).queryAll());
        // The message is only queued, so initDataViews runs from the main looper after this method
        // returns.
        UIHandler.sendEmptyMessage(1001);
    }

    /**
     * Created on the main thread along with the activity, so initDataViews runs on the UI thread.
     * Every message refreshes the views; the 1001 code is never checked.
     */
    private Handler UIHandler = new Handler() {

        /*
         * (non-Java doc)
         *
         * @see android.os.Handler#dispatchMessage(android.os.Message)
         */
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            initDataViews();
        }

    };

    private void initDataViews() {
        // 显示
        initStockLocalList();
        initCurrencyLocalList();
        // 如果没有关注基金不显示底部栏
        if (stockfundListData.size() == 0 && currencyfundListData.size() == 0) {
            findViewById(R.id.fund_edit_bottom).setVisibility(View.GONE);
        } else {
            findViewById(R.id.fund_edit_bottom).setVisibility(View.VISIBLE);
            // Posted so the scroll runs after the pending layout of the refreshed lists.
            if (scrollView != null) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 滚动到顶部
                        scrollView.scrollTo(0, 0);
                    }
                });
            }
        }


    }

    private void initStockLocalList() {
        if (stockfundListData == null || stockfundListData.size() == 0) {
            stockHeadView.setVisibility(View.GONE);
            stockListView.setVisibility(View.GONE);
        } else {
            stockHeadView.setVisibility(View.VISIBLE);
            stockListView.setVisibility(View.VISIBLE);

            // The adapter is made once, on the first reload that finds stock funds; later reloads
            // only notify it. An empty list hides the title and the list view but keeps any
            // existing adapter.
            if (stockListAdapter == null) {
                stockListAdapter = new FundEditStockListAdapter(
                        stockfundListData, FundEdit.this);
                stockListView.setAdapter(stockListAdapter);
            } else {
                stockListAdapter.notifyDataSetChanged();
            }
        }

    }

    private void initCurrencyLocalList() {
        if ((currencyfundListData == null || currencyfundListData.size() == 0)) {
            currencyHeadView.setVisibility(View.GONE);
            currencyListView.setVisibility(View.GONE);
        } else {
            currencyHeadView.setVisibility(View.VISIBLE);
            currencyListView.setVisibility(View.VISIBLE);

            // Same pattern as the stock list: the adapter is created on the first non-empty load
            // and notified afterwards.
            if (currencyListAdapter == null) {
                currencyListAdapter = new FundEditCurrencyListAdapter(
                        currencyfundListData, FundEdit.this);
                currencyListView.setAdapter(currencyListAdapter);
            } else {
                currencyListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Delete results go to the listener field, which is what deleteFund receives. This interface
     * method and the two refresh callbacks below have empty bodies.
     */
    @Override
    public void onResponse(String response) {

    }

    @Override
    public void onFooterRefresh(PullRefreshView view) {

    }

    @Override
    public void onHeaderRefresh(PullRefreshView view) {

    }

    /**
     * Handles the server's reply to FundDao.deleteFund; the raw body is logged before parsing.
     */
    Response.Listener<String> listener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            Log.i("[FundDao]response", response);
            if (response != null) {
                // Parsed into ResponseBean; only its result field is read.
                ResponseBean head = JsonUtils.fromJson(response, ResponseBean.class);
                if (head != null) {
                    if (head.getResult() != null && head.getResult().equals("1")) {
                        // A server result of "1" runs the local delete again over the same
                        // delFunds and then flags the interest page. Any other result, a body
                        // that does not parse, or a null response does nothing.
                        deleteFocusStock();
                        //更新关注界面
                        InterestFragmentNew.setInterestStateChanged(true);
                    }
                }
            }
        }
    };
}
