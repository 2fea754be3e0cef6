/*
 * Immutable chart point: the constructor stores a float value and an int date, and the two getters
 * only read them back.
 */
package cn.garnobex.androidcharts.entity;

/**
 * 折线图上的一个点：日期（yyyyMMdd整数）和数值。
 */
public class DateValueEntity {

	private float value;
	private int date;

	public DateValueEntity(float value, int date) {
		this.value = value;
		this.date = date;
	}

	public float getValue() {
		return value;
	}

	public int getDate() {
		return date;
	}
}
