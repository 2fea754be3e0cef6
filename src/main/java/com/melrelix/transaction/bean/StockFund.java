/*
 * Fund subtype adding no members; its constructor passes all four strings to Fund's.
 */
package com.melrelix.transaction.bean;

/**
 * 股票基金
 */
public class StockFund extends Fund {

    public StockFund(String fundName, String fundID, String netWorth, String increase) {
        super(fundName, fundID, netWorth, increase);
    }

}
