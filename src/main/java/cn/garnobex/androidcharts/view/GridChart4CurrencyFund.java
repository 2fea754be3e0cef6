package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 货币型基金图表的网格基类：在GridChart之上保存Y轴的取值范围。
 * LineChart4CurrencyFund passes its range here and sets its own reference-rate titles
 * (银行活期 / 1年定期 / 5年定期), which the grid spreads evenly from bottom to top.
 */
public class GridChart4CurrencyFund extends GridChart {

	/** Y轴显示的最小值 */
	private double minValue;
	/** Y轴显示的最大值 */
	private double maxValue;

	public GridChart4CurrencyFund(Context context) {
		super(context);
	}

	public GridChart4CurrencyFund(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridChart4CurrencyFund(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}
}
