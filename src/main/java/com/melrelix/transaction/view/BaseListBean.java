/*
 * Holds all sections of a grouped list as one list of ListBean, set and read as a whole.
 */
package com.melrelix.transaction.view;

import java.util.List;

/**
 * 分组列表的全部分组
 */
public class BaseListBean {

	private List<ListBean> list;

	public List<ListBean> getList() {
		return list;
	}

	public void setList(List<ListBean> list) {
		this.list = list;
	}
}
