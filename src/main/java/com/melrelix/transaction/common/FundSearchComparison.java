/*
 * Decides which funds the user already follows by comparing fund purchase codes from search
 * results with codes in the stock and currency fund tables. Search codes come from FundDataSet's
 * search result maps under "frontPurchaseCode", and followed codes come from each table's queryAll
 * through getFrontPurchaseCode. getIsSearchFundInterested joins the two into one flag per search
 * result in the shared isSearchFundInterested array. isFundInterested checks a single code
 * directly, and the two filter methods drop entries lacking "hbecTypeTag" from the list they are
 * given.
 */
package com.melrelix.transaction.common;

import android.content.Context;

import com.melrelix.transaction.dbhelper.CommonFundBean;
import com.melrelix.transaction.dbhelper.CurrencyFundDBHelper;
import com.melrelix.transaction.dbhelper.StockFundDBHelper;

import java.util.List;
import java.util.Map;

/**
 * 基金代码比较
 */
public class FundSearchComparison {
	/**
	 * Holds the result of the latest getIsSearchFundInterested call, which replaces it with a new
	 * array each time; it is null until that method first runs.
	 */
	public static boolean[] isSearchFundInterested;
    /**
     * Reads FundDataSet's in-memory lists, not the databases, and returns false only when both the
     * stock and currency lists are empty.
     */
    public static boolean isHasInterestedFund() {
        if (FundDataSet.getInterestedStockFundDS().size() == 0 &&
                FundDataSet.getInterestedCurrencyFundDS().size() == 0) {
            return false;
        } else {
            return true;
        }

    }

    // 获取已存在数据库中的基金codes
    public static String[] getInterestedStockFundCodes(Context context) {
        // A null or empty query result gives a zero-length array rather than null, so callers can
        // read length directly; otherwise index i holds the code of row i in query order.
        List<CommonFundBean> interestedStockFundDS;
        interestedStockFundDS = StockFundDBHelper.getInstance(context).queryAll();
        String[] fundCodes;
        String fundCode = "";
        if (interestedStockFundDS != null && interestedStockFundDS.size() > 0) {
            int InterestedStockFundNum = interestedStockFundDS.size();
            fundCodes = new String[InterestedStockFundNum];
            for (int i = 0; i < InterestedStockFundNum; i++) {
            	fundCode = interestedStockFundDS.get(i).getFrontPurchaseCode();
                fundCodes[i] = fundCode;
            }
        } else {
            fundCodes = new String[0];
        }

        return fundCodes;
    }

    // 获取已存在数据库中的基金codes
    public static String[] getInterestedCurrencyFundCodes(Context context) {
        // Same steps as the stock version, over the currency table.
        List<CommonFundBean> interestedCurrencyFundDS;
        interestedCurrencyFundDS = CurrencyFundDBHelper.getInstance(context).queryAll();
        String[] fundCodes;
        String fundCode ="";
        if (interestedCurrencyFundDS != null && interestedCurrencyFundDS.size() > 0) {
            int InterestedCurrencyFundNum = interestedCurrencyFundDS.size();
            fundCodes = new String[InterestedCurrencyFundNum];
            for (int i = 0; i < InterestedCurrencyFundNum; i++) {
                fundCode = interestedCurrencyFundDS.get(i).getFrontPurchaseCode();
                fundCodes[i] = fundCode;
            }
        } else {
            fundCodes = new String[0];
        }

        return fundCodes;
    }

    // 获取检索结果中的基金codes
    public static String[] getSearchFundCodes() {
        // A result map without "frontPurchaseCode" leaves a null slot, and a value that is not a
        // String throws ClassCastException.
        List<Map<String, Object>> searchFundDS = FundDataSet.getFundSearchResult();
        int SearchFundNum = searchFundDS.size();
        String[] searchFundCodes = new String[SearchFundNum];
        String fundCode = "";
        for (int i = 0; i < SearchFundNum; i++) {
            fundCode = (String) searchFundDS.get(i).get("frontPurchaseCode");
            searchFundCodes[i] = fundCode;
        }

        return searchFundCodes;
    }

    // 判断基金是否已在股票或货币基金数据库中
    public static boolean isFundInterested(String purchaseCode, Context context) {
        // The stock table is checked first; the currency table is queried only when the stock
        // check is false.
        if (StockFundDBHelper.getInstance(context).checkByCode(new String[]{purchaseCode}) || CurrencyFundDBHelper.getInstance(context).checkByCode(new String[]{purchaseCode})) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loop bounds and the codes compared both come from the databases. Codes match
     * case-insensitively. Example: results [A, B], stock [a], currency [b] give [true,
     * true]. With both lists empty, every flag stays at the Java default of false.
     */
    public static boolean[] getIsSearchFundInterested(Context context) {
        // The outer loop bound is the size of FundDataSet's search result, so the flag array has
        // one slot per search result.
        int SearchFundResultNum = FundDataSet.getFundSearchResult().size();
        String[] interestedStockFundCodes = getInterestedStockFundCodes(context);
        String[] interestedCurrencyFundCodes = getInterestedCurrencyFundCodes(context);
        int InterestedStockFundNum = interestedStockFundCodes.length;
        int InterestedCurrencyFundNum = interestedCurrencyFundCodes.length;

        FundDataSet.getFundSearchResult();
        isSearchFundInterested = new boolean[SearchFundResultNum];
        for (int i = 0; i < SearchFundResultNum; i++) {
            for (int j = 0; j < InterestedStockFundNum; j++) {
                // Each comparison rebuilds the search code array from FundDataSet; break keeps the
                // first stock match.
                if (getSearchFundCodes()[i].equalsIgnoreCase(interestedStockFundCodes[j])) {
                    isSearchFundInterested[i] = true;
                    break;
                } else {
                    isSearchFundInterested[i] = false;
                }
            }
        }

        // Only results not matched in the stock pass are compared with currency codes, so a stock
        // match is never overwritten.
        for (int i = 0; i < SearchFundResultNum; i++) {
            if (isSearchFundInterested[i] == false) {
                for (int j = 0; j < InterestedCurrencyFundNum; j++) {
                    if (getSearchFundCodes()[i].equalsIgnoreCase(interestedCurrencyFundCodes[j])) {
                        isSearchFundInterested[i] = true;
                        break;
                    } else {
                        isSearchFundInterested[i] = false;
                    }
                }
            }
        }
        return isSearchFundInterested;
    }

    public static List<Map<String, Object>> filterFundType_Search(List<Map<String, Object>> tmpList) {
        // Walking backwards keeps remove(i) from shifting entries not yet visited, and the list
        // passed in is itself changed and returned. Example: [x without tag, y with tag] keeps y
        // at index 1, then removes x at 0, giving [y].
        for (int i = tmpList.size()-1; i >= 0; i--) {
            if(tmpList.get(i).get("hbecTypeTag") == null) {
                tmpList.remove(i);
            }
        }
        return tmpList;
    }

    public static List<Map<String, Object>> filterFundType(List<Map<String, Object>> tmpList) {
        for(int i = tmpList.size()-1; i >= 0; i--) {
            // Same filter, but the cast is checked at runtime, so a non-null tag that is not a
            // List throws ClassCastException instead of being kept.
            if((List<String>)tmpList.get(i).get("hbecTypeTag") == null) {
                tmpList.remove(i);
            }
        }
        return tmpList;
    }
}
