/*
 * Carries a wider set of custom query settings than FundQueryConditionEn2: besides the entity
 * name, returned field lists, first-result offset, restriction and two untyped maps, it adds a
 * result cap, a skip count, a mode string and a count flag. Every field is plain mutable state
 * behind a getter/setter pair that stores values without checks or copies, so what the values mean
 * rests entirely on the code that reads them.
 */
package com.melrelix.transaction.bean;

import java.util.HashMap;
import java.util.List;

/**
 * @Description 自定义查询条件
 */

public class FundQueryConditionEns {
    /**
     * Primitive int fields such as this one default to 0, and the boolean withCountStar defaults
     * to false, until a setter runs; no bounds are checked.
     */
    private int skips;
    private int n;
    private String lastMode;
    private String entityName;
    private List<String> returnFieldNames;
    private List<String> timeSeriesReturnFieldNames;
    private int maxResults;
    private int firstResult;
    private RestrictionEns restriction;
    /**
     * Raw HashMap, so keys and values are untyped and any casts fall to the code that reads them.
     */
    private HashMap orders;
    private boolean withCountStar;
    private HashMap maps;

    public List<String> getTimeSeriesReturnFieldNames() {
        return timeSeriesReturnFieldNames;
    }

    public void setTimeSeriesReturnFieldNames(List<String> timeSeriesReturnFieldNames) {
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

    public RestrictionEns getRestriction() {
        return restriction;
    }

    public void setRestriction(RestrictionEns restriction) {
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
