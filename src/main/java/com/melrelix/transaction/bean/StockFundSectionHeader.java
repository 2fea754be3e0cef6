/*
 * Builds the header row for one section of a fund list and turns taps on its two column titles
 * into sort-order broadcasts. The constructors store the context, icon and display mode, then
 * reset the sort state with initHeaderStatus. getHeaderView inflates the layout, fills a
 * ViewHolder, shows or hides controls by mode and wires the click listeners. Those listeners,
 * setStockFundHeaderTag and setFundOrderStrategy share one set of fields: which column is sorted,
 * its state (0 unsorted, 1 paired with the increase arrow and the first strategy entry, 2 with the
 * decrease arrow and the second), the title texts and the period index.
 */
package com.melrelix.transaction.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelix.transaction.R;
import com.melrelix.transaction.common.Constants;

/**
 * 股票型基金的列表Header
 *
 */
public class StockFundSectionHeader extends FundSectionHeader {
	/**
	 * 当前的context
	 */
    private Context mContext;
    /**
     * 基金图标
     */
    private int fundIconId;
    /**
     * 基金类型
     */
    private int fundType;
    /**
     * 基金列表Header的状态（标示该列表展示哪类数据）
     */
    private int stockFundListHeaderStatus;
    /**
     * 当前最新净值的顺序状态，0为不按此排序，1为升序，2为降序
     */
    private int latestNetPresentValue_STATUS;
    /**
     * 当前涨跌幅的顺序状态，0为不按此排序，1为升序，2为降序
     */
    private int IncOrDec_STATUS;
    /**
     * 当前标签是否是最新净值标签的控制变量
     */
    private boolean isOrderByLatestNetPresentValue;
    /**
     * 当前标签是否是涨跌幅标签的控制变量
     */
    private boolean isOrderByIncOrDec;
    /**
     * 最新净值标签
     */
    private String currentLatestNetPresentValueTag;
    /**
     * 涨跌幅标签
     */
    private String currentIncOrDecTag;
    /**
     * 最新净值标签
     */
    private String mNetWorth;
    /**
     * 涨跌幅标签
     */
    private String mIncrease;
    /**
     * 当前的位置
     */
    private int mIndex;
    /**
     * 当前的ConvertView
     */
    private View mConvertView;
    /**
     * 当前的Parent ViewGroup
     */
    private ViewGroup mParent;
    /**
     * 当前的ViewHolder
     */
    private ViewHolder viewHolder;
    /**
     * 当前广播ACTION的字符串
     */
    private String BROADCAST_ACTION_STR;
    /**
     * 当前应该展示的是哪个时间段的基金
     */
    private int period;
    private int currentSelectedPeriod = 0;
    /**
     * 构造函数
     * @param context
     * @param caption
     * @param fundType
     * @param fundIconId
     * @param isShowFundIcon
     * @param fundListHeaderStatus
     */
    public StockFundSectionHeader(Context context, String caption, int fundType, int fundIconId, boolean isShowFundIcon, int fundListHeaderStatus){
        super(caption, fundType, isShowFundIcon);
        mContext = context;
        this.fundIconId = fundIconId;
        this.fundType = fundType;
        stockFundListHeaderStatus = fundListHeaderStatus;
        // Called last so the default state, with the change column sorted in state 1 and period 0,
        // is set no matter which constructor ran.
        initHeaderStatus();
    }
    /**
     * 构造函数
     * @param context
     * @param caption
     * @param fundType
     * @param fundIconId
     * @param isShowFundIcon
     * @param fundListHeaderStatus
     * @param broadcastActStr
     */
    public StockFundSectionHeader(Context context, String caption, int fundType, int fundIconId, boolean isShowFundIcon, int fundListHeaderStatus, String broadcastActStr){
        super(caption, fundType, isShowFundIcon, broadcastActStr);
        mContext = context;
        this.fundIconId = fundIconId;
        this.fundType = fundType;
        stockFundListHeaderStatus = fundListHeaderStatus;
        initHeaderStatus();
    }

    /**
     * Returns null until getHeaderView has run at least once.
     */
    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    /**
     * 设置广播ACTION的字符串
     * @param broadcastActionSTR
     */
    public void setBroadcastActionSTR(String broadcastActionSTR) {
        BROADCAST_ACTION_STR = broadcastActionSTR;
    }

    /**
     * Only resets fields and touches no view, so a header already on screen keeps its old titles
     * until getHeaderView or setFundOrderStrategy writes them again.
     */
    public void initHeaderStatus(){
        isOrderByLatestNetPresentValue = false;
        isOrderByIncOrDec = true;
        latestNetPresentValue_STATUS = 0;
        IncOrDec_STATUS = 1;
        period = 0;
        currentLatestNetPresentValueTag = "\u51c0\u503c";
        // The increase arrow is appended here to match IncOrDec_STATUS being 1, so the title and
        // the state agree from the start.
        currentIncOrDecTag = "\u6da8\u5e45"+Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;
    }

    /**
     * Each call inflates a fresh view and replaces the viewHolder field, and mContext must be an
     * Activity or the cast throws. The listeners reach their views through that field, so taps on
     * an older view update the texts of the newest holder.
     */
    @Override
    public View getHeaderView(){
        viewHolder = new ViewHolder();
        mConvertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.list_section_currencyfund_header, mParent, false);
        viewHolder.stockFundIcon = (ImageView)mConvertView.findViewById(R.id.currencyfund_header_icon);
        viewHolder.stockFundCaption = (TextView)mConvertView.findViewById(R.id.currencyfund_header_caption);
        viewHolder.stockFundNetWorth = (TextView)mConvertView.findViewById(R.id.currencyfund_header_incomeofmillion_title);
        viewHolder.stockFundIncrease = (TextView)mConvertView.findViewById(R.id.currencyfund_header_xdaysofyear_title);
        viewHolder.stockFundMore = (Button)mConvertView.findViewById(R.id.currencyfund_header_more);

        viewHolder.stockFundCaption.setText(super.getFundCaption());

        super.getFundCaption();
        viewHolder.stockFundNetWorth.getText().toString();
        viewHolder.stockFundIncrease.getText().toString();
        viewHolder.stockFundMore.getText().toString();

        // A fundIconId of 0 is treated as no icon, so the icon is hidden even when the superclass
        // flag asks for it.
        if(super.isShowFundIcon()&&fundIconId!=0){
            viewHolder.stockFundIcon.setBackgroundResource(fundIconId);
            viewHolder.stockFundIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.stockFundIcon.setVisibility(View.GONE);
        }
        // Mode 33 hides both titles and the more button, 34 shows only the titles, 35 shows only
        // the button; any other value leaves the layout's own visibility.
        if(stockFundListHeaderStatus == 33){
            viewHolder.stockFundNetWorth.setVisibility(View.GONE);
            viewHolder.stockFundIncrease.setVisibility(View.GONE);
            viewHolder.stockFundMore.setVisibility(View.GONE);
        }else if(stockFundListHeaderStatus == 34){
            // Titles come from the stored tag fields, so a header inflated again shows the sort
            // state reached before.
            viewHolder.stockFundNetWorth.setText(currentLatestNetPresentValueTag);
            viewHolder.stockFundIncrease.setText(currentIncOrDecTag);
            viewHolder.stockFundMore.setVisibility(View.GONE);
            viewHolder.stockFundNetWorth.setVisibility(View.VISIBLE);
            viewHolder.stockFundIncrease.setVisibility(View.VISIBLE);
        }else if(stockFundListHeaderStatus == 35){
            viewHolder.stockFundNetWorth.setVisibility(View.GONE);
            viewHolder.stockFundIncrease.setVisibility(View.GONE);
            viewHolder.stockFundMore.setVisibility(View.VISIBLE);
        }

        viewHolder.stockFundCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Net-value taps run a three-step cycle. From the default state, the first tap takes over
        // sorting and broadcasts the first net-value strategy with the increase arrow, the second
        // switches to the decrease arrow and the second strategy, and the third gives sorting back
        // to the change column in state 1.
        viewHolder.stockFundNetWorth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands sorting over from the change column; the state checks below run in the
                // same click, so one tap both switches column and sorts.
                if(!isOrderByLatestNetPresentValue){
                    isOrderByLatestNetPresentValue = true;
                    isOrderByIncOrDec = false;
                    currentIncOrDecTag = "\u6da8\u8dcc\u5e45";
                    viewHolder.stockFundIncrease.setText(currentIncOrDecTag);
                    IncOrDec_STATUS = 0;
                }
                if(latestNetPresentValue_STATUS == 0){
                    currentLatestNetPresentValueTag = "\u51c0\u503c"+ Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;
                    viewHolder.stockFundNetWorth.setText(currentLatestNetPresentValueTag);
                    latestNetPresentValue_STATUS = 1;

                    // The qualified super call is needed inside the anonymous listener to reach
                    // the superclass getter for the broadcast action.
                    Intent intent = new Intent(StockFundSectionHeader.super.getBroadcastActStr());
                    intent.putExtra("STOCKFUND_ORDER_STRATEGY", Constants.STOCKFUND_ORDER_STRATEGY_lATESTNETPRESENTVALUE[0]);
                    mContext.sendBroadcast(intent);
                }else if(latestNetPresentValue_STATUS == 1){
                    currentLatestNetPresentValueTag = "\u51c0\u503c"+ Constants.FUND_ARROW_TAG.FUND_ARROW_DECREASE;
                    viewHolder.stockFundNetWorth.setText(currentLatestNetPresentValueTag);
                    latestNetPresentValue_STATUS = 2;

                    Intent intent = new Intent(StockFundSectionHeader.super.getBroadcastActStr());
                    intent.putExtra("STOCKFUND_ORDER_STRATEGY", Constants.STOCKFUND_ORDER_STRATEGY_lATESTNETPRESENTVALUE[1]);
                    mContext.sendBroadcast(intent);
                }else if(latestNetPresentValue_STATUS == 2){
                    currentLatestNetPresentValueTag = "\u51c0\u503c";
                    viewHolder.stockFundNetWorth.setText(currentLatestNetPresentValueTag);
                    latestNetPresentValue_STATUS = 0;

                    // Leaving state 2 does not make the list unsorted: control returns to the
                    // change column, which is why its title and state are reset too.
                    isOrderByLatestNetPresentValue = false;
                    isOrderByIncOrDec = true;

                    currentIncOrDecTag = "\u6da8\u5e45"+ Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;
                    viewHolder.stockFundIncrease.setText(currentIncOrDecTag);
                    IncOrDec_STATUS = 1;

                    Intent intent = new Intent(StockFundSectionHeader.super.getBroadcastActStr());
                    // period picks the row of the two-dimensional strategy table, so that table
                    // needs a row for every period value the setters store (0 to 2).
                    intent.putExtra("STOCKFUND_ORDER_STRATEGY", Constants.STOCKFUND_ORDER_STRATEGY_INCORDEC[period][0]);
                    mContext.sendBroadcast(intent);
                }
            }
        });

        // When this column is not yet sorted it takes over in state 1 and resets the net-value
        // column; otherwise each tap flips between states 1 and 2. IncOrDec_STATUS is only 0 while
        // the net-value column is sorted, and the first branch catches that case.
        viewHolder.stockFundIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isOrderByIncOrDec){
                    isOrderByIncOrDec = true;
                    // Resets the change title to the increase arrow, replacing the arrowless text
                    // the net-value listener put there.
                    if(isOrderByLatestNetPresentValue){
                        isOrderByLatestNetPresentValue = false;
                        currentIncOrDecTag = "\u6da8\u5e45"+Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;
                        viewHolder.stockFundIncrease.setText(currentIncOrDecTag);
                    }
                    currentLatestNetPresentValueTag = "\u51c0\u503c";
                    viewHolder.stockFundNetWorth.setText(currentLatestNetPresentValueTag);
                    latestNetPresentValue_STATUS = 0;
                    IncOrDec_STATUS = 1;

                    Intent intent = new Intent(StockFundSectionHeader.super.getBroadcastActStr());
                    intent.putExtra("STOCKFUND_ORDER_STRATEGY", Constants.STOCKFUND_ORDER_STRATEGY_INCORDEC[period][0]);
                    mContext.sendBroadcast(intent);
                }else if(IncOrDec_STATUS == 1){
                    // State 2 uses a different leading text from state 1 and the decrease arrow,
                    // and sends the second strategy of the current period's row.
                    currentIncOrDecTag = "\u8dcc\u5e45"+ Constants.FUND_ARROW_TAG.FUND_ARROW_DECREASE;
                    viewHolder.stockFundIncrease.setText(currentIncOrDecTag);
                    IncOrDec_STATUS = 2;

                    Intent intent = new Intent(StockFundSectionHeader.super.getBroadcastActStr());
                    intent.putExtra("STOCKFUND_ORDER_STRATEGY", Constants.STOCKFUND_ORDER_STRATEGY_INCORDEC[period][1]);
                    mContext.sendBroadcast(intent);
                }else if(IncOrDec_STATUS == 2){
                    currentIncOrDecTag = "\u6da8\u5e45"+ Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;
                    viewHolder.stockFundIncrease.setText(currentIncOrDecTag);
                    IncOrDec_STATUS = 1;

                    Intent intent = new Intent(StockFundSectionHeader.super.getBroadcastActStr());
                    intent.putExtra("STOCKFUND_ORDER_STRATEGY", Constants.STOCKFUND_ORDER_STRATEGY_INCORDEC[period][0]);
                    mContext.sendBroadcast(intent);
                }
            }
        });

        // Sends a broadcast with a fixed action, not the superclass action, flagging
        // GO_TO_STOCKFUND and carrying fundType.
        viewHolder.stockFundMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("com.melrelix.transaction.ui.Main.MainBroadcastReciever");
                //通知MainBroadcastReciever GO_TO_STOCKFUND为true
                intent.putExtra("GO_TO_STOCKFUND", true);
                // fundType goes inside a Bundle stored under the extra "fundType", so a receiver
                // must read a Bundle and then the int from it.
                Bundle bundle=new Bundle();
                bundle.putInt("fundType", fundType);
                intent.putExtra("fundType", bundle);
                mContext.sendBroadcast(intent);
            }
        });
        return mConvertView;
    }

    public String getmNetWorth() {
        return mNetWorth;
    }

    public void setmNetWorth(String mNetWorth) {
        this.mNetWorth = mNetWorth;
    }

    public String getmIncrease() {
        return mIncrease;
    }

    public void setmIncrease(String mIncrease) {
        this.mIncrease = mIncrease;
    }

    /**
     * Resets the sort state as initHeaderStatus does but keeps the given period. Only 0, 1 and 2
     * change it; other values keep the previous period. Unlike setFundOrderStrategy it neither
     * updates views nor broadcasts.
     */
    @Override
    public void setStockFundHeaderTag(int currentTag){
        isOrderByIncOrDec = true;
        isOrderByLatestNetPresentValue = false;
        latestNetPresentValue_STATUS = 0;
        IncOrDec_STATUS = 1;

        currentLatestNetPresentValueTag = "\u51c0\u503c";
        currentIncOrDecTag = "\u6da8\u5e45"+Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;

        switch (currentTag){
            case 0:
                period = 0;break;
            case 1:
                period = 1;break;
            case 2:
                period = 2;break;
            default:break;
        }
    }

    /**
     * Resets to the change column in state 1, writes both titles at once, then stores the period
     * and broadcasts its first strategy entry. getHeaderView must have run first or viewHolder is
     * null. Example: setFundOrderStrategy(1) sets period to 1 and sends
     * STOCKFUND_ORDER_STRATEGY_INCORDEC[1][0].
     */
    @Override
    public void setFundOrderStrategy(int period) {
        // Built before the switch but sent only from the cases 0 to 2; any other period still
        // resets the titles but sends nothing and leaves period unchanged.
        Intent intent = new Intent(super.getBroadcastActStr());

        isOrderByIncOrDec = true;
        isOrderByLatestNetPresentValue = false;
        latestNetPresentValue_STATUS = 0;
        IncOrDec_STATUS = 1;

        currentLatestNetPresentValueTag = "\u51c0\u503c";
        currentIncOrDecTag = "\u6da8\u5e45"+Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;

        viewHolder.stockFundNetWorth.setText(currentLatestNetPresentValueTag);
        viewHolder.stockFundIncrease.setText(currentIncOrDecTag);

        switch (period) {
            case 0:
                this.period = 0;
                intent.putExtra("STOCKFUND_ORDER_STRATEGY", Constants.STOCKFUND_ORDER_STRATEGY_INCORDEC[this.period][0]);
                mContext.sendBroadcast(intent);
                break;
            case 1:
                this.period = 1;
                intent.putExtra("STOCKFUND_ORDER_STRATEGY", Constants.STOCKFUND_ORDER_STRATEGY_INCORDEC[this.period][0]);
                mContext.sendBroadcast(intent);
                break;
            case 2:
                this.period = 2;
                intent.putExtra("STOCKFUND_ORDER_STRATEGY", Constants.STOCKFUND_ORDER_STRATEGY_INCORDEC[this.period][0]);
                mContext.sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Inner class holding the five views found in getHeaderView, so listeners and
     * setFundOrderStrategy can change them without looking them up again.
     */
    public class ViewHolder {
        public ImageView stockFundIcon;

        public TextView stockFundCaption;

        public TextView stockFundNetWorth;

        public TextView stockFundIncrease;

        public  Button stockFundMore;
    }
}
