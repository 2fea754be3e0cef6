/*
 * Plain mutable query holder with no logic of its own: entity and field names, paging numbers, one
 * condition, an order field and direction, a flag, and three time-series values, each with a
 * getter and setter. Strings start as null, ints as 0 and orderIsDesc as false until set. No
 * setter checks its value.
 */
package com.melrelix.transaction.bean;

/**
 * 查询实体基类:查询的实体名、返回字段、分页、条件、排序、时序参数和请求标识,
 * 由 FundDao 组装为 FundQueryConditionEn
 */
public class BaseEn {

	//实体名
	private String entityName;

	//返回字段,逗号分隔
	private String returnFieldNames;

	//时序库返回字段,逗号分隔
	private String timeSeriesReturnFieldNames;

	/**
	 * 0 until set; no check keeps it non-negative.
	 */
	private int firstResult;

	private int maxResults;

	//条件:操作符、字段名、字段值
	private String op;

	private String fieldName;

	private String fieldValue;

	//排序字段及是否降序
	private String orderFieldName;

	/**
	 * The getter is isOrderIsDesc.
	 */
	private boolean orderIsDesc;

	//请求标识
	private String flag;

	//时序库使用的参数
	private String lastMode;

	/**
	 * n and skips both start at 0; no setter limits their range.
	 */
	private int n;

	private int skips;

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getReturnFieldNames() {
		return returnFieldNames;
	}

	public void setReturnFieldNames(String returnFieldNames) {
		this.returnFieldNames = returnFieldNames;
	}

	public String getTimeSeriesReturnFieldNames() {
		return timeSeriesReturnFieldNames;
	}

	public void setTimeSeriesReturnFieldNames(String timeSeriesReturnFieldNames) {
		this.timeSeriesReturnFieldNames = timeSeriesReturnFieldNames;
	}

	public int getFirstResult() {
		return firstResult;
	}

	public void setFirstResult(int firstResult) {
		this.firstResult = firstResult;
	}

	public int getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public String getOrderFieldName() {
		return orderFieldName;
	}

	public void setOrderFieldName(String orderFieldName) {
		this.orderFieldName = orderFieldName;
	}

	public boolean isOrderIsDesc() {
		return orderIsDesc;
	}

	public void setOrderIsDesc(boolean orderIsDesc) {
		this.orderIsDesc = orderIsDesc;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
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
}
