/*
 * Wraps the single result string of an interface response, read through its getter.
 */
package com.melrelix.transaction.bean;

/**
 * 接口返回结果
 */
public class ResponseBean {

	private String result;

	public String getResult() {
		return result;
	}
}
