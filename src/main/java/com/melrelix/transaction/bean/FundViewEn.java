/*
 * Plain holder of int chart bounds, a line count and a point count, all 0 until set; no setter
 * checks its value.
 */
package com.melrelix.transaction.bean;

/**
 * 走势图的取值范围:纵轴最大/最小值、纬线数和点数
 */
public class FundViewEn {

	/**
	 * Stored as int, so fractional bounds cannot be kept.
	 */
	private int maxValue;

	private int minValue;

	private int latitudeNum;

	private int maxPointNum;

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public int getLatitudeNum() {
		return latitudeNum;
	}

	public void setLatitudeNum(int latitudeNum) {
		this.latitudeNum = latitudeNum;
	}

	/**
	 * maxPointNum can be set, but this class has no getter for it.
	 */
	public void setMaxPointNum(int maxPointNum) {
		this.maxPointNum = maxPointNum;
	}
}
