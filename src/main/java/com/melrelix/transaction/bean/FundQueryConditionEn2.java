/*
 * Holds the settings of a custom query as plain mutable state: an entity name, lists of field
 * names to return, a first-result offset, a restriction object and two untyped maps, each read and
 * written through a getter/setter pair with no checks.
 */
package com.melrelix.transaction.bean;

import java.util.HashMap;
import java.util.List;

/**
 * @Description: 自定义查询条件
 */

public class FundQueryConditionEn2 {
    private String entityName;
    /**
     * Setters keep the caller's list itself, not a copy, so later changes to that list show
     * through the getter; null is accepted as is.
     */
    private List<String> returnFieldNames;
    private List<String> timeSeriesReturnFieldNames;

    public List<String> getTimeSeriesReturnFieldNames() {
        return timeSeriesReturnFieldNames;
    }

    public void setTimeSeriesReturnFieldNames(List<String> timeSeriesReturnFieldNames) {
        this.timeSeriesReturnFieldNames = timeSeriesReturnFieldNames;
    }

    /**
     * Defaults to 0 when never set; no range is enforced, so negative values are stored unchanged.
     */
    private int firstResult;
    private RestrictionEn restriction;
    private HashMap orders;
    private HashMap maps;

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

    public HashMap getMaps() {
        return maps;
    }

    public void setMaps(HashMap maps) {
        this.maps = maps;
    }
}
