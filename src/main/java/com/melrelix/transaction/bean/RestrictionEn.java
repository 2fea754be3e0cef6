/*
 * Builds one query condition field by field through setters only, with no getters. Fields left
 * unset stay null, so serialization leaves them out.
 */
package com.melrelix.transaction.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 查询条件,由 Gson 序列化到 qJson 的 restriction(字段名即 JSON 键);
 * 未设置的字段为 null 不输出,新建的对象序列化为 {}
 */
public class RestrictionEn {

	private String op;

	private String fieldName;

	private String value;

	/**
	 * Several values for one field, kept beside the single value.
	 */
	private String[] values;

	//子条件
	private List<HashMap> restrictions;

	private String includeFrom;

	private String includeTo;

	public void setOp(String op) {
		this.op = op;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	/**
	 * Sub-conditions are plain maps rather than RestrictionEn objects, so each carries whatever
	 * keys it was given.
	 */
	public void setRestrictions(List<HashMap> restrictions) {
		this.restrictions = restrictions;
	}

	public void setIncludeFrom(String includeFrom) {
		this.includeFrom = includeFrom;
	}

	public void setIncludeTo(String includeTo) {
		this.includeTo = includeTo;
	}
}
