/*
 * Hard-coded sample fund lists for testing, shaped as lists of string-keyed maps. Each getter
 * builds a new list on every call and stores it in a private static field, replacing the previous
 * one. Entries repeat a small set of names with one shared ID value, so the ID cannot tell entries
 * apart.
 */
package com.melrelix.transaction.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供股票基金和货币基金的测试数据
 */
public class FundTestDataProvider {
    /**
     * Public, static and mutable, so every caller sees and changes the same list; it starts empty
     * and nothing here fills it.
     */
    public static  List<Map<String,Object>> resultData=new ArrayList<Map<String, Object>>();
    /**
     * Holds only the list built by the latest getStockFundData call.
     */
    private static List<Map<String,Object>> stockFundDataSet;
    /**
     * Holds only the list built by the latest getCurrencyFundData call.
     */
    private static List<Map<String,Object>> currencyFundDataSet;

    /**
     * Twenty-eight values for chart tests, each one greater than the one before.
     */
    public static int[] testChartDate = new int[]{20140601,20140602,20140603,20140604,20140605,20140606,20140607,20140608,20140609, 20140610, 20140611, 20140612, 20140613, 20140614, 20140615, 20140616, 20140617, 20140618, 20140619, 20140620, 20140621, 20140622, 20140623, 20140624, 20140625, 20140626, 20140627, 20140628};



    public static List<Map<String,Object>> getStockFundData(){
        // A new list on each call, so a list returned earlier is not changed by later calls.
        stockFundDataSet = new ArrayList<Map<String,Object>>();
        // One HashMap per entry, so no two entries share a map.
        Map<String ,Object> mapData1 = new HashMap<String ,Object>();
        Map<String ,Object> mapData2 = new HashMap<String ,Object>();
        Map<String ,Object> mapData3 = new HashMap<String ,Object>();
        Map<String ,Object> mapData4 = new HashMap<String ,Object>();
        Map<String ,Object> mapData5 = new HashMap<String ,Object>();
        Map<String ,Object> mapData6 = new HashMap<String ,Object>();
        Map<String ,Object> mapData7 = new HashMap<String ,Object>();
        Map<String ,Object> mapData8 = new HashMap<String ,Object>();
        Map<String ,Object> mapData9 = new HashMap<String ,Object>();
        Map<String ,Object> mapData10 = new HashMap<String ,Object>();
        Map<String ,Object> mapData11 = new HashMap<String ,Object>();
        Map<String ,Object> mapData12 = new HashMap<String ,Object>();
        // Twelve entries under the keys "stockFundName" and "stockFundID"; four distinct names
        // cycle three times, and every ID is the same.
        mapData1.put("stockFundName","中银基金");
        mapData1.put("stockFundID","12345");
        stockFundDataSet.add(mapData1);
        mapData2.put("stockFundName","建行基金");
        mapData2.put("stockFundID","12345");
        stockFundDataSet.add(mapData2);
        mapData3.put("stockFundName","农行基金");
        mapData3.put("stockFundID","12345");
        stockFundDataSet.add(mapData3);
        mapData4.put("stockFundName","工行基金");
        mapData4.put("stockFundID","12345");
        stockFundDataSet.add(mapData4);
        mapData5.put("stockFundName","中银基金");
        mapData5.put("stockFundID","12345");
        stockFundDataSet.add(mapData5);
        mapData6.put("stockFundName","建行基金");
        mapData6.put("stockFundID","12345");
        stockFundDataSet.add(mapData6);
        mapData7.put("stockFundName","农行基金");
        mapData7.put("stockFundID","12345");
        stockFundDataSet.add(mapData7);
        mapData8.put("stockFundName","工行基金");
        mapData8.put("stockFundID","12345");
        stockFundDataSet.add(mapData8);
        mapData9.put("stockFundName","中银基金");
        mapData9.put("stockFundID","12345");
        stockFundDataSet.add(mapData9);
        mapData10.put("stockFundName","建行基金");
        mapData10.put("stockFundID","12345");
        stockFundDataSet.add(mapData10);
        mapData11.put("stockFundName","农行基金");
        mapData11.put("stockFundID","12345");
        stockFundDataSet.add(mapData11);
        mapData12.put("stockFundName","工行基金");
        mapData12.put("stockFundID","12345");
        stockFundDataSet.add(mapData12);
        // Returns the same list now held in stockFundDataSet, so changes made by the caller show
        // in that field.
        return stockFundDataSet;

    }

    public static List<Map<String,Object>> getCurrencyFundData(){
        // Same pattern as the stock data, with keys "currencyFundName" and "currencyFundID": eight
        // entries, four names twice, one shared ID.
        currencyFundDataSet = new ArrayList<Map<String,Object>>();
        Map<String ,Object> mapData1 = new HashMap<String ,Object>();
        Map<String ,Object> mapData2 = new HashMap<String ,Object>();
        Map<String ,Object> mapData3 = new HashMap<String ,Object>();
        Map<String ,Object> mapData4 = new HashMap<String ,Object>();
        Map<String ,Object> mapData5 = new HashMap<String ,Object>();
        Map<String ,Object> mapData6 = new HashMap<String ,Object>();
        Map<String ,Object> mapData7 = new HashMap<String ,Object>();
        Map<String ,Object> mapData8 = new HashMap<String ,Object>();
        mapData1.put("currencyFundName","交行基金");
        mapData1.put("currencyFundID","12345");
        currencyFundDataSet.add(mapData1);
        mapData2.put("currencyFundName","招行基金");
        mapData2.put("currencyFundID","12345");
        currencyFundDataSet.add(mapData2);
        mapData3.put("currencyFundName","浦发基金");
        mapData3.put("currencyFundID","12345");
        currencyFundDataSet.add(mapData3);
        mapData4.put("currencyFundName","华夏基金");
        mapData4.put("currencyFundID","12345");
        currencyFundDataSet.add(mapData4);
        mapData5.put("currencyFundName","交行基金");
        mapData5.put("currencyFundID","12345");
        currencyFundDataSet.add(mapData5);
        mapData6.put("currencyFundName","招行基金");
        mapData6.put("currencyFundID","12345");
        currencyFundDataSet.add(mapData6);
        mapData7.put("currencyFundName","浦发基金");
        mapData7.put("currencyFundID","12345");
        currencyFundDataSet.add(mapData7);
        mapData8.put("currencyFundName","华夏基金");
        mapData8.put("currencyFundID","12345");
        currencyFundDataSet.add(mapData8);
        // Returns the list now held in currencyFundDataSet.
        return currencyFundDataSet;

    }

}
