/*
 * Bundles the parts of one query request: an entity name, field names to return plus a separate
 * list for the time-series store, and extra request parameters. It also holds first-result and
 * max-results values, a RestrictionEn, orderings, a count flag, and the time-series values
 * lastMode, n and skips. Every part has a plain getter and setter with no checks. A caller fills
 * only what a request needs, and the rest stays null, 0 or false.
 */
package com.melrelix.transaction.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 查询条件组合
 */
public class FundQueryConditionEn {

    private String entityName;

    private List<String> returnFieldNames;

    private List<String> timeSeriesReturnFieldNames; //时序库返回的字段名

    /**
     * Raw HashMap, so keys and values are untyped Objects and readers must cast what they take
     * out.
     */
    private HashMap maps; //请求除帧头参数外的参数

    /**
     * Both paging ints start at 0 and accept any value, negatives included.
     */
    private int firstResult;

    private int maxResults;

    private RestrictionEn restriction;

    /**
     * Also a raw HashMap, stored and returned by reference.
     */
    private HashMap orders;

    /**
     * False unless set.
     */
    private boolean withCountStar;

    private String lastMode; //时序库使用的参数

    private int n; //时序库使用的参数

    private int skips; //时序库使用的参数

    public List<String> getTimeSeriesReturnFieldNames() {
        return timeSeriesReturnFieldNames;
    }

    public void setTimeSeriesReturnFieldNames(
            List<String> timeSeriesReturnFieldNames) {
        this.timeSeriesReturnFieldNames = timeSeriesReturnFieldNames;
    }

    public String getLastMode() {
        return lastMode;
    }

    public void setLastMode(String lastMode) {
        this.lastMode = lastMode;
    }

    public int getN() {
        return n;
    }

    public void setN(int n) {
        this.n = n;
    }

    public int getSkips() {
        return skips;
    }

    public void setSkips(int skips) {
        this.skips = skips;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public List<String> getReturnFieldNames() {
        return returnFieldNames;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list change this query too.
     */
    public void setReturnFieldNames(List<String> returnFieldNames) {
        this.returnFieldNames = returnFieldNames;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public int getFirstResult() {
        return firstResult;
    }

    public void setFirstResult(int firstResult) {
        this.firstResult = firstResult;
    }

    public RestrictionEn getRestriction() {
        return restriction;
    }

    public void setRestriction(RestrictionEn restriction) {
        this.restriction = restriction;
    }

    public HashMap getOrders() {
        return orders;
    }

    public void setOrders(HashMap orders) {
        this.orders = orders;
    }

    public boolean isWithCountStar() {
        return withCountStar;
    }

    public void setWithCountStar(boolean withCountStar) {
        this.withCountStar = withCountStar;
    }

    public HashMap getMaps() {
        return maps;
    }

    public void setMaps(HashMap maps) {
        this.maps = maps;
    }
}
