/*
 * A process-wide in-memory store of fund rows, where each row is a map from field name to value.
 * The rows are held in static lists grouped by fund type, followed funds and search. The getters
 * return the live lists, so callers fill and read them in place and every screen sees the same
 * contents. The two followed-fund setters instead replace the contents by clearing and copying.
 * getCurrentFundDS maps a fund-type code to its list.
 */
package com.melrelix.transaction.common;

import com.melrelix.hbmobiletools.common.HBECLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 所有的基金数据集对象定义
 * 
 * 
 */
public class FundDataSet {

	/**
	 * The lists are created once and never reassigned in this class. References handed out by the
	 * getters therefore stay valid for the life of the process.
	 */
	private static List<Map<String, Object>> DataSet_Pandect_StockFund = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> DataSet_Pandect_CurrencyFund = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> DataSet_Pandect_IndexFund = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> DataSet_Pandect_HybridFund = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> DataSet_Pandect_BondFund = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> DataSet_Pandect_QDIIFund = new ArrayList<Map<String, Object>>();
	
	private static List<Map<String, Object>> DataSet_List_StockFund = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> DataSet_List_CurrencyFund = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> DataSet_List_IndexFund = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> DataSet_List_HybridFund = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> DataSet_List_BondFund = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> DataSet_List_QDIIFund = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> DataSet_List_CAPFund = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> DataSet_List_FINFund = new ArrayList<Map<String, Object>>();
	
	private static List<Map<String, Object>> DataSet_Interest_StockFund = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> DataSet_Interest_CurrencyFund = new ArrayList<Map<String, Object>>();
	
	private static List<Map<String, Object>> DataSet_FundSearch_Result = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> DataSet_FundSearch_History = new ArrayList<Map<String, Object>>();
	
	
public static List<Map<String, Object>> getFundSearchResult(){
           // Returns the live search-result list itself, so adding to or clearing it changes what
           // every other caller sees.
           return DataSet_FundSearch_Result;
  }
    
    public static List<Map<String, Object>> getListStockFundDS(){
        // Like each list getter here, this returns the shared list rather than a copy.
        return DataSet_List_StockFund;
    } 
    
    public static List<Map<String, Object>> getListCurrencyFundDS(){
        return DataSet_List_CurrencyFund;
    } 

    public static List<Map<String, Object>> getListIndexFundDS(){
        return DataSet_List_IndexFund;
    } 

    public static List<Map<String, Object>> getListHybridFundDS(){
        return DataSet_List_HybridFund;
    }

    public static List<Map<String, Object>> getListBondFundDS(){
        return DataSet_List_BondFund;
    }
    
    public static List<Map<String, Object>> getListQDIIFundDS(){
        return DataSet_List_QDIIFund;
    }
    
    public static List<Map<String, Object>> getListFINFundDS(){
        return DataSet_List_FINFund;
    }
    
    public static List<Map<String, Object>> getListCAPFundDS(){
        return DataSet_List_CAPFund;
    }
    /**
     * 获取关注的股票型基金数据集合
     * 
     * @return List<Map<String, Object>>
     */
	public static List<Map<String, Object>> getInterestedStockFundDS() {
		return DataSet_Interest_StockFund;
	}
	/**
	 * 设置关注的股票型基金数据集合
	 */
	public static void setInterestedStockFundDS(List<Map<String, Object>> FundDS) {
		// Clearing and then copying keeps the same list object, so references taken earlier from
		// getInterestedStockFundDS see the new rows. If this same list is passed in, it ends up
		// empty, because clear runs before addAll. A null FundDS throws NullPointerException after
		// the list has been cleared.
		DataSet_Interest_StockFund.clear();
		DataSet_Interest_StockFund.addAll(FundDS);
		// Logs the whole contents at verbose level, so the cost grows with the list size.
		HBECLog.v("FundDataSet1:", DataSet_Interest_StockFund.toString());
	}
    /**
     * 获取关注的货币型基金数据集合
     * 
     * @return List<Map<String, Object>>
     */
	public static List<Map<String, Object>> getInterestedCurrencyFundDS() {
		return DataSet_Interest_CurrencyFund;
	}
	/**
	 * 设置关注的货币型基金数据集合
	 */
	public static void setInterestedCurrencyFundDS(List<Map<String, Object>> FundDS) {
		// Follows the same clear-then-copy rule and the same null and self-argument behaviour as
		// the stock setter.
		DataSet_Interest_CurrencyFund.clear();
		DataSet_Interest_CurrencyFund.addAll(FundDS);
		HBECLog.v("FundDataSet1:", DataSet_Interest_CurrencyFund.toString());
	}
	/**
	 * 获取当前基金数据集合，包括除关注外的其他基金类别
	 * 
	 * @return List<Map<String, Object>>
	 */
	public static List<Map<String, Object>> getCurrentFundDS(int FundType) {
		// Codes follow FUND_TYPE_INT order: 0 stock, 1 index, 2 hybrid, 3 QDII, 4 CAP, 5 bond, 6
		// currency, 7 FIN. For example, 5 returns the bond list. Any other code, such as -1 or 8,
		// returns null, so callers must check the result. The followed-fund lists cannot be
		// reached through this method.
		return FundType == 0 ? 
				getListStockFundDS() :
				   FundType == 1 ? getListIndexFundDS()
							: FundType == 2 ? getListHybridFundDS()
									          : FundType == 5 ? getListBondFundDS()
									        		  			: FundType == 3 ? getListQDIIFundDS()
									        		  											: FundType == 6 ? getListCurrencyFundDS()
									        		  																			: FundType == 7 ? getListFINFundDS()
									        		  																							: FundType == 4 ? getListCAPFundDS() : null ;
	}	
	

}
