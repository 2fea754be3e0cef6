/*
 * Shared constants for the fund screens: arrow suffixes, tables of sort-strategy codes, spinner
 * label arrays, per-type names and header icons. It also holds two mutable statics for the
 * followed-fund state and the query batch size.
 */
package com.melrelix.transaction.common;

import com.melrelix.transaction.R;

/**
 * 存放静态常量的类
 * 
 * 
 */
public class Constants {

	/**
	 * 货币型基金涨跌标记
	 *
	 */
	public static final class FUND_ARROW_TAG{
		public static String FUND_ARROW_INCREASE = " ↓";
		public static String FUND_ARROW_DECREASE = " ↑";
	}
	
	/**
	 * 货币型基金排序规则
	 */
	public static final int[][] CURRENCYFUND_ORDER_STRATEGY = {
    	/* 按7日年化从高到低 */			{81,82,83,84},
    	/* 按万份收益从高到低 */			{85,86,87,88},
    	/* 按7日净值从高到低 */			{89,96,97,98},
    };
	/**
	 * 股票型基金排序规则--上涨，下跌，不变，最新净值
	 */
	public static final int[][] STOCKFUND_ORDER_STRATEGY_INCORDEC = {
    	/* 按上涨幅度排序(按7日年化从高到低和从低到高) */			{99,100},
    	/* 按下跌幅度排序(按7日年化从高到低和从低到高) */			{101,102},
    	/* 按不变幅度排序(按7日年化从高到低和从低到高) */			{103,104},
    };
	/**
	 * A single pair of codes for sorting by latest net value, in contrast to the tables of pairs
	 * above.
	 */
	public static final int[] STOCKFUND_ORDER_STRATEGY_lATESTNETPRESENTVALUE = {105,112};
	
	/**
	 * 
	 * 应用程序常用枚举类1 为了直观实现弱类型 全部写为spinner选择项的select字符串数组
	 * 当前默认语言中文，可选默认语言为英文
	 * 
	 */

	public static final String[] FUND_CHANGERATE_TYPE1 = { "近1日", "近1周", "近1月",
			"近3月", "近6月", "近1年", "近2年", "近3年",
	};

	public static final String[] FUND_CHANGERATE_TYPE2 = { "7日年化", "万份收益", "近1月",
			"近3月", "近6月", "近1年", "近2年", "近3年"

	};
	/**
	 * FUND_TYPE_NAME_CN, FUND_TYPE_NAME_EN and FUND_TYPE_INT are parallel, so index i holds the
	 * same fund type in each. For example, index 5 is 债券型基金 / Bond, and
	 * FundDataSet.getCurrentFundDS uses the same codes.
	 */
	public static final String[] FUND_TYPE_NAME_CN = { "股票型基金", "指数型基金", "混合型基金",
			"QDII型基金", "保本型基金", "债券型基金", "货币型基金", "理财型基金" 
	};
	/**
	 * This array has nine entries because it starts with the followed-funds tab. Type i from
	 * FUND_TYPE_INT sits at index i+1 here, so 股票型 is at 1.
	 */
	public static final String[] FUND_TYPE_NAME_CN_EASY = { "关注", "股票型", "指数型", "混合型",
			"QDII型", "保本型", "债券型", "货币型", "理财型" 
	};
	public static final String[] FUND_TYPE_NAME_EN = { "Stock", "Index", "Hybrid",
			"QDII", "CapitalGuaranteed", "Bond", "Monetary", "Financing" 
	};
	public static final int[] FUND_TYPE_INT = { 0, 1, 2, 3, 4, 5, 6, 7 
	};
	/**
	 * Eight entries, the same count as the other per-type arrays; several types share the
	 * currency-fund icon.
	 */
	public static final int[] FUND_TYPE_HEADER_ICON_INT = {
			R.drawable.main_head_stockfund, R.drawable.main_head_indexfund,
			R.drawable.main_head_hybridfund, R.drawable.main_head_bondfund,
			R.drawable.main_head_qd2fund, R.drawable.main_head_currencyfund,
			R.drawable.main_head_currencyfund,
			R.drawable.main_head_currencyfund };
	
	// 标记关注基金列表是否为空
	public static Boolean isHasInterestedFund = false;
	// 后台一次查询的基金数量
	public static int fundSearchAmount = 20;
}
