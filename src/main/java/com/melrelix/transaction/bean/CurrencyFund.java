/*
 * Holds a money-market fund record: it extends Fund with three annualized yield figures over 7, 14
 * and 28 days, each kept as a string with plain getters and setters.
 */
package com.melrelix.transaction.bean;

/**
 * 里面包含货币基金所拥有的属性
 * @className CurrencyFund
 *
 */
public class CurrencyFund extends Fund {
	protected String _7DaysOfYear;	//近7日年化收益率
	protected String _14DaysOfYear; //近14日年化收益率
	protected String _28DaysOfYear;	//近28日年化收益率

	/**
	 * Hands the four shared values to Fund first, then stores the three yield strings as given,
	 * with no parsing or null check.
	 */
	public CurrencyFund(String fundName, String fundID, String netWorth,
			String increase, String _7DaysOfYear, String _14DaysOfYear,
			String _28DaysOfYear) {
		super(fundName, fundID, netWorth, increase);
		this._7DaysOfYear = _7DaysOfYear;
		this._14DaysOfYear = _14DaysOfYear;
		this._28DaysOfYear = _28DaysOfYear;
	}

	public String get_7DaysOfYear() {
		return _7DaysOfYear;
	}

	public void set_7DaysOfYear(String _7DaysOfYear) {
		this._7DaysOfYear = _7DaysOfYear;
	}

	public String get_14DaysOfYear() {
		return _14DaysOfYear;
	}

	public void set_14DaysOfYear(String _14DaysOfYear) {
		this._14DaysOfYear = _14DaysOfYear;
	}

	public String get_28DaysOfYear() {
		return _28DaysOfYear;
	}

	public void set_28DaysOfYear(String _28DaysOfYear) {
		this._28DaysOfYear = _28DaysOfYear;
	}
}
