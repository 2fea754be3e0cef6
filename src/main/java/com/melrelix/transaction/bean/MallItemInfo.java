/*
 * Holds one entry of the featured page as read from JSON: a name and code, two label and value
 * pairs for income figures, a remark, an image address and the address opened on a click, all
 * read-only through getters.
 */
package com.melrelix.transaction.bean;

/**
 * 精品页条目(字段名即 JSON 键)
 */
public class MallItemInfo {

	private String itemName;

	//基金代码
	private String itemCode;

	/**
	 * itemIncomeName1 is the label shown with itemIncome1, and the second pair works the same way;
	 * values stay strings as sent.
	 */
	private String itemIncomeName1;

	private String itemIncome1;

	private String itemIncomeName2;

	private String itemIncome2;

	//基金类型
	private String remark;

	//图片地址
	private String imageUrl;

	//点击跳转地址
	private String clickUrl;

	public String getItemName() {
		return itemName;
	}

	public String getItemCode() {
		return itemCode;
	}

	public String getItemIncomeName1() {
		return itemIncomeName1;
	}

	public String getItemIncome1() {
		return itemIncome1;
	}

	public String getItemIncomeName2() {
		return itemIncomeName2;
	}

	public String getItemIncome2() {
		return itemIncome2;
	}

	public String getRemark() {
		return remark;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}
}
