/*
 * Holds one category of the featured page as read from JSON: a name, two icon addresses, a remark
 * and its items, all read through getters only.
 */
package com.melrelix.transaction.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品页分类(字段名即 JSON 键)
 */
public class MallCategoryInfo {

	private String categoryName;

	private String iconUrl;

	private String iconGreyUrl;

	//基金类型
	private String remark;

	/**
	 * Starts as an empty list, so a category built without items returns an empty list rather than
	 * null.
	 */
	private List<MallItemInfo> itemInfoList = new ArrayList<MallItemInfo>();

	public String getCategoryName() {
		return categoryName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getIconGreyUrl() {
		return iconGreyUrl;
	}

	public String getRemark() {
		return remark;
	}

	public List<MallItemInfo> getItemInfoList() {
		return itemInfoList;
	}
}
