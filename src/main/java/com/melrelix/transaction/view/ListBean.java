/*
 * Holds one section of a sectioned list: its title, the two column captions and its rows, each a
 * map from field name to value. It only stores what is set and checks nothing.
 */
package com.melrelix.transaction.view;

import java.util.List;
import java.util.Map;

/**
 * 分组列表的一组:标题、两列说明和该组的数据
 */
public class ListBean {

	private String headTitle;

	private String desc1Name;

	private String desc2Name;

	/**
	 * May stay null; the adapter then counts the section as having no rows.
	 */
	private List<Map<String, Object>> itemData;

	public String getHeadTitle() {
		return headTitle;
	}

	public void setHeadTitle(String headTitle) {
		this.headTitle = headTitle;
	}

	public String getDesc1Name() {
		return desc1Name;
	}

	public void setDesc1Name(String desc1Name) {
		this.desc1Name = desc1Name;
	}

	public String getDesc2Name() {
		return desc2Name;
	}

	public void setDesc2Name(String desc2Name) {
		this.desc2Name = desc2Name;
	}

	public List<Map<String, Object>> getItemData() {
		return itemData;
	}

	public void setItemData(List<Map<String, Object>> itemData) {
		this.itemData = itemData;
	}
}
