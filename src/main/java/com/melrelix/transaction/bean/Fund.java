/*
 * Fund record holding name, code, net worth and change as the strings given. The fields are
 * protected and have no getters, so only subclasses and code in the same package read them.
 */
package com.melrelix.transaction.bean;

/**
 * 基金:名称、代码、净值和涨幅
 */
public class Fund {
	protected String fundName;
	protected String fundID;
	protected String netWorth;
	protected String increase;

	public Fund(String fundName, String fundID, String netWorth, String increase) {
		this.fundName = fundName;
		this.fundID = fundID;
		this.netWorth = netWorth;
		this.increase = increase;
	}
}
