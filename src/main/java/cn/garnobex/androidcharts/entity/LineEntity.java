/*
 * Holds one chart series: a generic list of points, a title, a colour int and a display flag. The
 * list is kept as the reference the caller passed in, so later changes to that list show up in the
 * series. Nothing in this class changes display after it starts as true, so isDisplay returns
 * true.
 */
package cn.garnobex.androidcharts.entity;

import java.util.List;

/**
 * 折线图中的一条线：数据、标题、颜色、是否显示。
 */
public class LineEntity<T> {

	private List<T> lineData;
	private String title;
	private int lineColor;
	/** 是否显示，默认显示 */
	private boolean display = true;

	/**
	 * Leaves lineData and title null and lineColor 0 until the setters run.
	 */
	public LineEntity() {
	}

	public LineEntity(List<T> lineData, String title, int lineColor) {
		this.lineData = lineData;
		this.title = title;
		this.lineColor = lineColor;
	}

	public List<T> getLineData() {
		return lineData;
	}

	public void setLineData(List<T> lineData) {
		this.lineData = lineData;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public boolean isDisplay() {
		return display;
	}
}
