/*
 * Tab entry with a name and a list index. The index can be set but has no getter in this class.
 */
package com.melrelix.hbmobiletools.bean;

/**
 * 栏目(标签页)
 */
public class ChannelItem {
	/** 在栏目列表中的序号 */
	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
